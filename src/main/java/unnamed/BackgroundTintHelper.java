/*
 * Keeps and applies a background tint for one view from three sources: a tint list the manager
 * derives from the background resource (frameworkTint), a tint set through the support setters
 * (supportTint), and the view's own tint read through ViewCompat (compatTint). loadFromAttributes
 * reads the XML attributes once. Each setter updates its source and calls applyBackgroundTint,
 * which picks one source and tints the current background drawable.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.view.View;

public final class BackgroundTintHelper {
    private final View view;
    private final TintManager drawableManager;
    /**
     * Non-null only while the last background resource had a tint list, and set back to null
     * otherwise.
     */
    private TintInfo frameworkTint;
    private TintInfo supportTint;
    /**
     * Scratch holder that applyCompatBackgroundTint reuses and clears on each call.
     */
    private TintInfo compatTint;

    public BackgroundTintHelper(View view) {
        // -1 means no background resource; the field is declared further down.
        this.backgroundResId = -1;
        this.view = view;
        this.drawableManager = TintManager.get();
    }

    public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Only defStyleAttr is passed, with no default style resource.
        TypedArrayWrapper array = TypedArrayWrapper.obtain(this.view.getContext(), attrs, R.styleable.ViewBackgroundHelper, defStyleAttr, 0);

        try {
            if (array.hasValue(R.styleable.ViewBackgroundHelper_android_background)) {
                this.backgroundResId = array.getResourceId(R.styleable.ViewBackgroundHelper_android_background, -1);
                ColorStateList tintList = this.drawableManager.getTintList(this.view.getContext(), this.backgroundResId);
                if (tintList != null) {
                    this.setInternalBackgroundTint(tintList);
                }
            }

            if (array.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                // An explicit backgroundTint attribute is stored on the view itself, where
                // applyCompatBackgroundTint later reads it.
                ViewCompat.setBackgroundTintList(this.view, array.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint));
            }

            if (array.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                // The raw int is mapped to a PorterDuff.Mode by parseTintMode, with null passed as
                // the fallback.
                ViewCompat.setBackgroundTintMode(this.view, TintModeUtil.parseTintMode(array.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), (PorterDuff.Mode) null));
            }
        } finally {
            // Recycled in finally, so the array is released even if a lookup throws.
            array.typedArray.recycle();
        }

    }

    private int backgroundResId;

    public final void setBackgroundResource(int resId) {
        this.backgroundResId = resId;
        TintManager manager = this.drawableManager;
        ColorStateList tintList;
        // With no manager, or no tint list for the id, frameworkTint ends up cleared.
        if (manager != null) {
            Context context = this.view.getContext();
            tintList = manager.getTintList(context, resId);
        } else {
            tintList = null;
        }

        this.setInternalBackgroundTint(tintList);
        this.applyBackgroundTint();
    }

    public final void clearBackgroundResource() {
        this.backgroundResId = -1;
        this.setInternalBackgroundTint((ColorStateList) null);
        this.applyBackgroundTint();
    }

    public final void setSupportBackgroundTintList(ColorStateList tintList) {
        if (this.supportTint == null) {
            this.supportTint = new TintInfo();
        }

        TintInfo tint = this.supportTint;
        tint.tintList = tintList;
        // hasTintList is set even for a null list, so the support tint stays in place and keeps
        // priority over frameworkTint from then on.
        tint.hasTintList = true;
        this.applyBackgroundTint();
    }

    public final ColorStateList getSupportBackgroundTintList() {
        TintInfo tint = this.supportTint;
        return tint != null ? tint.tintList : null;
    }

    public final void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (this.supportTint == null) {
            this.supportTint = new TintInfo();
        }

        TintInfo tint = this.supportTint;
        tint.tintMode = tintMode;
        tint.hasTintMode = true;
        this.applyBackgroundTint();
    }

    public final PorterDuff.Mode getSupportBackgroundTintMode() {
        TintInfo tint = this.supportTint;
        return tint != null ? tint.tintMode : null;
    }

    /**
     * Order of priority: when shouldUseFrameworkTint holds and the view has its own list or mode,
     * that tint is applied. Otherwise supportTint is used, then frameworkTint. With no background
     * drawable nothing happens.
     */
    public final void applyBackgroundTint() {
        Drawable background = this.view.getBackground();
        if (background != null) {
            if (this.shouldUseFrameworkTint() && this.applyCompatBackgroundTint(background)) {
                return;
            }

            TintInfo support = this.supportTint;
            if (support != null) {
                TintManager.applyDrawableTint(background, support, this.view.getDrawableState());
                return;
            }

            TintInfo framework = this.frameworkTint;
            if (framework != null) {
                TintManager.applyDrawableTint(background, framework, this.view.getDrawableState());
            }
        }

    }

    private void setInternalBackgroundTint(ColorStateList tintList) {
        if (tintList != null) {
            if (this.frameworkTint == null) {
                this.frameworkTint = new TintInfo();
            }

            TintInfo tint = this.frameworkTint;
            tint.tintList = tintList;
            tint.hasTintList = true;
        } else {
            this.frameworkTint = null;
        }

        this.applyBackgroundTint();
    }

    private boolean shouldUseFrameworkTint() {
        int sdk = Build.VERSION.SDK_INT;
        // Example: on API 21 this is always true; on API 23 it is true only while a frameworkTint
        // exists; below 21 it is false.
        return sdk > Build.VERSION_CODES.LOLLIPOP ? this.frameworkTint != null : sdk == Build.VERSION_CODES.LOLLIPOP;
    }

    private boolean applyCompatBackgroundTint(Drawable background) {
        if (this.compatTint == null) {
            this.compatTint = new TintInfo();
        }

        TintInfo tint = this.compatTint;
        tint.clear();
        ColorStateList tintList = ViewCompat.getBackgroundTintList(this.view);
        if (tintList != null) {
            tint.hasTintList = true;
            tint.tintList = tintList;
        }

        PorterDuff.Mode tintMode = ViewCompat.getBackgroundTintMode(this.view);
        if (tintMode != null) {
            tint.hasTintMode = true;
            tint.tintMode = tintMode;
        }

        // Returns false when there is neither a list nor a mode, so applyBackgroundTint falls
        // through to the support and framework sources.
        if (!tint.hasTintList && !tint.hasTintMode) {
            return false;
        } else {
            TintManager.applyDrawableTint(background, tint, this.view.getDrawableState());
            return true;
        }
    }
}
