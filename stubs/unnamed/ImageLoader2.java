// Stand-in for the Intercom composer gallery's image loader interface (the Intercom SDK is not served).
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.intercom.input.gallery.GalleryImage;

public interface ImageLoader2 {
    Bitmap getBitmapFromView(View view);

    void loadImageIntoView(GalleryImage image, ImageView view);

    void clear(ImageView view);
}
