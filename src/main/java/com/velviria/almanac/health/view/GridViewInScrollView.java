package com.velviria.almanac.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewInScrollView extends GridView {

	private int verticalCount = 3;//垂直方向个数
	private int cellSize;//cell的宽高
	private int scale = 2;//一个横向cell可以填充的cell的个数
	private int count = 9;

	public GridViewInScrollView(Context context) {
		super(context);
	}

	public GridViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVerticalCount(int verticalCount) {
		this.verticalCount = verticalCount;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// This is integer division, so a count below verticalCount*scale gives zero and the divisor
		// is kept at least 1. With 9, 3 and 2, 9/3/2 = 1, so a 1080px content width gives cellSize 1080.
		cellSize = (int) ((contentWidth / Math.max(1, count / verticalCount / scale))+0.5f);
		// Height is capped at verticalCount rows of cellSize.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(cellSize * verticalCount, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
