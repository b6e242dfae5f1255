package oms.mmc.liba_login.util.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.AppCompatImageView;

/** The picture being cropped (CorpActivity); the crop's shape is its CropMode. */
public class CropImageView extends AppCompatImageView {

    /** The width : height of the crop. */
    public enum CropMode {
        RATIO_1_1(1, 1);

        public final int width;
        public final int height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
