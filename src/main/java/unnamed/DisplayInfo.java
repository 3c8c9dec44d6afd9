package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of the display in pixels and its density, read once from the context's resources.
 */
public final class DisplayInfo {
    public final int width;
    public final int height;
    public final float density;

    public DisplayInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
        this.density = metrics.density;
    }

    @Override
    public String toString() {
        return "DisplayInfo{" + width + "x" + height + ", density=" + density + "}";
    }
}
