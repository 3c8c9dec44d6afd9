// Stand-in for the Intercom composer's annotation view (the Intercom SDK, a messaging service, is
// not served): an image view the user draws paths on.
package com.intercom.input.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class AnnotatedImageView extends ImageView {
    private final List<Path> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnnotatedImageView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
    }

    public void addPath(Path path) {
        paths.add(path);
        invalidate();
    }

    public int getPathCount() {
        return paths.size();
    }

    /** The drawn paths alone, at the view's size. */
    public Bitmap getAnnotationsBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Path path : paths) canvas.drawPath(path, paint);
        return bitmap;
    }

    /** Clears the drawn paths. */
    public void b() {
        paths.clear();
        invalidate();
    }
}
