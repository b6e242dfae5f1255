/*
 * Lays a dimmed mask over the target's whole root view, cuts a rounded hole around a target view
 * and places a tip view under that hole. The builder setters only store values. show adds the tip
 * as a child and joins the root view. After that, each layout works out the hole in this view's
 * coordinates and places the tip, dispatchDraw paints the mask and the hole, and onTouchEvent
 * removes the view. All setters should run before show, since layout and drawing read the fields
 * whenever they happen.
 */
package oms.mmc.lib_highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide over the whole window: the window is dimmed except for a rounded frame around the target
 * view (grown by the highlight padding), and the tip view stands below that frame. A touch on the
 * frame, or anywhere when outside touches are allowed, takes the guide away.
 */
public class HighLightView extends FrameLayout {

    /** Where the tip stands: below the frame, centred, or below it reaching left from its right edge. */
    public enum LOCATIONTYPE {
        BOTTOM, BOTTOM_LEFT
    }

    public enum MASK_TYPE {
        ROUNDRECT
    }

    /**
     * The mask colour as an ARGB int; it is painted over the whole view before the hole is
     * cleared.
     */
    private static final int MASK_COLOR = 0xB3000000;

    /**
     * With CLEAR mode, anything this paint draws erases the mask's pixels back to transparent
     * inside the offscreen layer.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF highlight = new RectF();
    private View targetView;
    private View tipView;
    private boolean outsideTouchable;
    private LOCATIONTYPE locationType = LOCATIONTYPE.BOTTOM;
    private MASK_TYPE maskType = MASK_TYPE.ROUNDRECT;
    private int highlightPadding;
    private int cornerRadius;
    private int tipOffsetX;

    public HighLightView(Context context) {
        super(context);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public HighLightView setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public HighLightView setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public HighLightView setTipView(View tipView) {
        this.tipView = tipView;
        return this;
    }

    public HighLightView setLocationType(LOCATIONTYPE locationType) {
        this.locationType = locationType;
        return this;
    }

    public HighLightView setMaskType(MASK_TYPE maskType) {
        this.maskType = maskType;
        return this;
    }

    public HighLightView setHighlightPadding(int highlightPadding) {
        this.highlightPadding = highlightPadding;
        return this;
    }

    public HighLightView setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /** Moves the tip sideways (negative: to the left). */
    public HighLightView setTipOffsetX(int tipOffsetX) {
        this.tipOffsetX = tipOffsetX;
        return this;
    }

    /** Puts the guide over the target's window. */
    public void show() {
        // The tip is a WRAP_CONTENT child so that FrameLayout measures it; onLayout later reads
        // its measured size. The target must already be attached, because its root view is cast to
        // ViewGroup and gets this view at full size.
        if (tipView != null) {
            addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        ((ViewGroup) targetView.getRootView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both positions are window coordinates, and subtracting this view's own position puts the
        // target in this view's coordinates. For example, a target at (100, 300), this view at (0,
        // 0), padding 10 and a 200 by 50 target give a hole from (90, 290) to (310, 360).
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationInWindow(self);
        targetView.getLocationInWindow(target);
        int x = target[0] - self[0];
        int y = target[1] - self[1];
        highlight.set(x - highlightPadding, y - highlightPadding, x + targetView.getWidth() + highlightPadding,
                y + targetView.getHeight() + highlightPadding);
        if (tipView != null) {
            int width = tipView.getMeasuredWidth();
            // With a tip 120 wide, that hole puts BOTTOM's left edge at 200 - 60 = 140 and
            // BOTTOM_LEFT's at 310 - 120 = 190. The offset is added after either one, and the top
            // is the hole's bottom edge.
            int tipLeft = locationType == LOCATIONTYPE.BOTTOM_LEFT ? (int) highlight.right - width
                    : (int) highlight.centerX() - width / 2;
            tipLeft += tipOffsetX;
            int tipTop = (int) highlight.bottom;
            tipView.layout(tipLeft, tipTop, tipLeft + width, tipTop + tipView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask goes into an offscreen layer so the CLEAR paint erases only the mask, not what
        // the window drew beneath it. Restoring the layer composites the holed mask onto the
        // screen, and the children draw afterwards, so the tip stays above the mask.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(MASK_COLOR);
        if (maskType == MASK_TYPE.ROUNDRECT) {
            canvas.drawRoundRect(highlight, cornerRadius, cornerRadius, clearPaint);
        }
        canvas.restoreToCount(layer);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finished tap (ACTION_UP) removes the guide, and only inside the padded hole
        // unless outside touches are allowed.
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && (outsideTouchable || highlight.contains(event.getX(), event.getY()))) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Every touch is consumed, so nothing beneath the guide receives taps while it is shown.
        return true;
    }
}
