/*
 * Animates a view's layout height between two pixel values over 200 ms by rewriting its
 * LayoutParams on every frame.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class HeightAnimation extends Animation {
    private View targetView;
    private float startHeight;
    private float endHeight;

    public HeightAnimation(View targetView, float startHeight, float endHeight) {
        this.endHeight = endHeight;
        this.startHeight = startHeight;
        this.targetView = targetView;
        this.setDuration(200);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear interpolation: a start of 100 and an end of 300 at interpolatedTime 0.5 give 200,
        // which is truncated to int when stored.
        float newHeight =
                (endHeight - startHeight) * interpolatedTime + startHeight;

        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        layoutParams.height = (int) (newHeight);
        targetView.setLayoutParams(layoutParams);
        targetView.requestLayout();
    }
}
