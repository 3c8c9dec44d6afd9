/*
 * A RelativeLayout that, once given a non-zero width-to-height ratio, measures itself again so
 * that its size matches that ratio inside the box from the normal measure.
 */
package com.welvatro.gammasspsdk.external;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GammaAspectRatioLayout extends RelativeLayout {
    private float aspectRatio;

    public GammaAspectRatioLayout(Context context) {
        super(context);
    }

    public GammaAspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // A ratio of zero means no ratio is set, so the normal measurement stands.
        if (aspectRatio != 0.0f) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int targetHeight;
            int targetWidth;
            // A ratio within 1% of the measured one is left alone. A wider target keeps the width
            // and cuts the height; otherwise the height is kept and the width cut. For example,
            // 1080x1920 with ratio 2.0 becomes 1080x540.
            if (Math.abs((aspectRatio / (((float) width) / ((float) height))) - 1.0f) > 0.01f) {
                if ((aspectRatio / (((float) width) / ((float) height))) - 1.0f > 0.0f) {
                    targetHeight = (int) (((float) width) / aspectRatio);
                    targetWidth = width;
                } else {
                    targetWidth = (int) (aspectRatio * ((float) height));
                    targetHeight = height;
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    public void setAspectRatio(float aspectRatio) {
        // Only a changed ratio triggers requestLayout.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }
}
