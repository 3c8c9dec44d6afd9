/*
 * Applies tinting to the button image of a CompoundButton. loadFromAttributes reads the button
 * drawable and its tint attributes from styled XML attributes, and passes them on through the
 * compat setters. setTintList and setTintMode record a value and reapply it. applyTint wraps and
 * mutates whatever drawable the button currently has, tints it, and sets it back. The tint
 * settings live here, while the drawable lives on the button.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.appcompat.R;
import android.support.v7.widget.DrawableUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public final class CompoundButtonHelper {
    private final CompoundButton button;
    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = null;
    /**
     * Separate from tintList, so a tint explicitly set to null still counts as set and is applied.
     * Only a tint that was never set leaves the drawable untouched.
     */
    private boolean hasTintList = false;
    private boolean hasTintMode = false;
    /**
     * Flips on each toggleSkip call, so only every other call reaches applyTint.
     */
    private boolean skipNextToggle;

    public CompoundButtonHelper(CompoundButton button) {
        this.button = button;
    }

    /**
     * Resolves attributes from the XML set, then from defStyleAttr, with no default style
     * resource. Each of the three attributes is applied only when present, so anything left out
     * keeps the button's current value.
     */
    public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = this.button.getContext().obtainStyledAttributes(attrs, R.styleable.CompoundButton, defStyleAttr, 0);

        try {
            if (ta.hasValue(R.styleable.CompoundButton_android_button)) {
                int resourceId = ta.getResourceId(R.styleable.CompoundButton_android_button, 0);
                // A resource id of 0 cannot be loaded, so the current button drawable is kept.
                if (resourceId != 0) {
                    this.button.setButtonDrawable(AppCompatResources.getDrawable(this.button.getContext(), resourceId));
                }
            }

            if (ta.hasValue(R.styleable.CompoundButton_buttonTint)) {
                CompoundButtonCompat.setButtonTintList(this.button, ta.getColorStateList(R.styleable.CompoundButton_buttonTint));
            }

            if (ta.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
                // The stored int is mapped to a PorterDuff.Mode, with null as the fallback when it
                // does not map.
                CompoundButtonCompat.setButtonTintMode(this.button, DrawableUtils.parseTintMode(ta.getInt(R.styleable.CompoundButton_buttonTintMode, -1), null));
            }
        } finally {
            // Runs in finally, so the TypedArray is returned even when one of the setters throws.
            ta.recycle();
        }

    }

    public final void setTintList(ColorStateList tint) {
        this.tintList = tint;
        this.hasTintList = true;
        this.applyTint();
    }

    public final void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        this.hasTintMode = true;
        this.applyTint();
    }

    /**
     * Alternates between two outcomes. Starting from false, the first call sets the flag and
     * applies tint. The second call only clears the flag. The third call applies tint again.
     */
    public final void toggleSkip
            () {
        if (this.skipNextToggle) {
            this.skipNextToggle = false;
        } else {
            this.skipNextToggle = true;
            this.applyTint();
        }

    }

    private void applyTint
            () {
        Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(this.button);
        if (buttonDrawable != null) {
            // With neither flag set, the drawable is not wrapped or replaced at all.
            if (this.hasTintList || this.hasTintMode) {
                // mutate() gives this drawable its own state, so the tint does not reach other
                // drawables loaded from the same resource.
                buttonDrawable = DrawableCompat.wrap(buttonDrawable).mutate();
                if (this.hasTintList) {
                    DrawableCompat.setTintList(buttonDrawable, this.tintList);
                }

                if (this.hasTintMode) {
                    DrawableCompat.setTintMode(buttonDrawable, this.tintMode);
                }

                // Copies the button's current drawable state onto the tinted drawable, so a
                // state-based tint matches the button straight away instead of waiting for the
                // next state change.
                if (buttonDrawable.isStateful()) {
                    buttonDrawable.setState(this.button.getDrawableState());
                }

                this.button.setButtonDrawable(buttonDrawable);
            }
        }
    }

    /**
     * Below API 17 the button drawable's intrinsic width is added. For example, width 100 with a
     * 32-pixel drawable gives 132. On API 17 and above, or with no drawable, 100 is returned
     * unchanged.
     */
    public final int adjustWidthForLegacy
            (int width) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(this.button);
            if (buttonDrawable != null) {
                width += buttonDrawable.getIntrinsicWidth();
            }
        }

        return width;
    }
}
