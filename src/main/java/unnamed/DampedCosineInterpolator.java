/*
 * An animation interpolator computing 1 − e^(−t/0.15)·cos(15t), a damped oscillation that starts
 * at 0, overshoots and settles near 1.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class DampedCosineInterpolator implements Interpolator {
    private double decay = 1.0;
    private double frequency = 10.0;

    public DampedCosineInterpolator() {
        decay = 0.15;
        frequency = 15.0;
    }

    // 1 - e^(-t / decay) * cos(frequency * t)
    @Override
    public float getInterpolation(float input) {
        // At t = 0.2: e^−1.33 ≈ 0.264 and cos 3 ≈ −0.99, giving about 1.26, a 26% overshoot. At t
        // = 1 the result is about 1.001.
        return (float)(-1.0 * Math.pow(Math.E, -input / decay) * Math.cos(frequency * input) + 1);
    }
}
