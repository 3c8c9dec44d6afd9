/*
 * Flattens the drawing layer of an annotated image view onto the view's bitmap and saves the
 * result as a JPEG, returning a new GalleryImage that points at it. When there is nothing to draw
 * or saving fails, the caller gets the original image back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.intercom.input.gallery.AnnotatedImageView;
import com.intercom.input.gallery.GalleryImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AnnotatedImageSaver {
    private final File outputDir;

    private final ImageLoader2 bitmapSource;

    public AnnotatedImageSaver(File outputDir, ImageLoader2 bitmapSource) {
        this.outputDir = outputDir;
        this.bitmapSource = bitmapSource;
    }

    /**
     * Returns original unchanged when the view yields no bitmap or has no paths, and also when the
     * file cannot be created or written.
     */
    public final GalleryImage compositeImage(AnnotatedImageView annotatedImageView, GalleryImage original) {
        Bitmap annotations = annotatedImageView.getAnnotationsBitmap();
        Bitmap bitmap = this.bitmapSource.getBitmapFromView(annotatedImageView);
        if (bitmap == null) {
            return original;
        }
        if (annotatedImageView.getPathCount() == 0) {
            return original;
        }
        // Draws onto a mutable copy in the same config, so the bitmap from the loader is not
        // modified.
        Bitmap fullSizeComposite = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(fullSizeComposite);
        // Maps the annotation layer's full bounds onto the base bitmap's full bounds, so a size
        // mismatch is scaled; for example, 500x500 annotations over a 1000x1000 image are drawn at
        // twice their size.
        canvas.drawBitmap(annotations, boundsOf(annotations), boundsOf(bitmap), null);
        annotatedImageView.b();

        FileOutputStream imageStream = null;
        try {
            // The millisecond suffix keeps repeated annotations of one image apart, and the fixed
            // "_anno_" part keeps the prefix above the three characters createTempFile requires.
            String newOriginalName = original.a + "_anno_" + System.currentTimeMillis();
            // createTempFile adds its own random digits between prefix and ".jpg", so the file
            // name differs from newOriginalName.
            File annotatedFile = File.createTempFile(newOriginalName, ".jpg", this.outputDir);

            imageStream = new FileOutputStream(annotatedFile);
            // Quality 90 on the 0–100 JPEG scale.
            fullSizeComposite.compress(Bitmap.CompressFormat.JPEG, 90, imageStream);

            // Fields are copied from the original unchanged except c, which gets the new file's
            // absolute path, a, which gets the generated name, and i, set to true.
            GalleryImage.a builder = new GalleryImage.a();
            builder.e = original.e;
            builder.f = original.f;
            builder.g = original.g;
            builder.h = original.h;
            builder.b = original.b;
            builder.c = annotatedFile.getAbsolutePath();
            builder.a = newOriginalName;
            builder.d = original.d;
            builder.i = true;
            return builder.a();
        } catch (IOException e) {
            new StringBuilder("Couldn't composite images: ").append(e.getMessage());
            return original;
        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    new StringBuilder("Couldn't close stream: ").append(e.getMessage());
                }
            }
        }
    }

    private static Rect boundsOf(Bitmap bitmap) {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
