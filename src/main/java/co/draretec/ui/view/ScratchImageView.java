/*
 * Image view covered by a scratch layer that the user erases with a finger to reveal the image.
 * onSizeChanged builds an off-screen bitmap the size of the view and paints a gradient plus the
 * scratch drawable into it. Touches build a smoothed path that finishStroke burns into that bitmap
 * with a clearing paint, and onDraw draws the bitmap over the image. After each stroke or
 * clearScratch, a background task measures how much of the bitmap inside the image bounds is
 * transparent and reports changes to a RevealListener. setScratchBitmap must be called before the
 * first size change, because onSizeChanged reads the drawable.
 */
package co.draretec.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import co.draretec.R;

import unnamed.DraretecPreferences;
import unnamed.BitmapLoader;

public class ScratchImageView extends ImageView {

  public interface RevealListener {
    void onRevealProgress(float percent);
  }

  /**
   * Minimum movement in pixels on either axis before a move extends the path; e.g. from (10,10), a
   * move to (12,13) is ignored but one to (15,10) adds a curve.
   */
  private static final float TOUCH_TOLERANCE = 4;
  private Bitmap scratchBitmap;
  private Paint erasePaint;
  private Paint gradientPaint;
  private Paint bitmapPaint;
  private BitmapDrawable scratchDrawable;
  private Path scratchPath;
  private Canvas canvas;
  private Path circlePath;
  private float lastX;
  private float lastY;
  private RevealListener revealListener;
  /**
   * Count of reveal tasks in flight, guarded by this view's monitor; startRevealCheck lets at most
   * two run at once.
   */
  private int runningTasks = 0;
  /**
   * Last measured transparent fraction from 0 to 1; exactly 1 marks the view as revealed and stops
   * further checks.
   */
  private float revealProgress;

  public ScratchImageView(Context context) {
    super(context);
    init();
  }

  public ScratchImageView(Context context, int placeholder) {
    super(context);
    init();
    setScratchBitmap(placeholder);
  }

  public ScratchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ScratchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void setStrokeWidth(int width) {
    // Scales by 12, so the default call setStrokeWidth(12) in init gives a 144-pixel stroke.
    erasePaint.setStrokeWidth(width * 12f);
  }

  private void init() {
    circlePath = new Path();

    erasePaint = new Paint();
    erasePaint.setAntiAlias(true);
    erasePaint.setDither(true);
    erasePaint.setColor(0xFFFF0000);
    erasePaint.setStyle(Paint.Style.STROKE);
    erasePaint.setStrokeJoin(Paint.Join.BEVEL);
    erasePaint.setStrokeCap(Paint.Cap.ROUND);

    setStrokeWidth(12);

    gradientPaint = new Paint();
    scratchPath = new Path();
    bitmapPaint = new Paint(Paint.DITHER_FLAG);

    // The CLEAR transfer mode makes strokes drawn with this paint erase pixels to transparent
    // instead of painting its red color.
    setupErasePaint();
  }

  public void setScratchBitmap(int placeholder) {
    Bitmap placeholerBitmap = BitmapFactory.decodeResource(getResources(), placeholder);
    scratchDrawable = new BitmapDrawable(getResources(), placeholerBitmap);
    // Only stores the drawable; the scratch layer is built from it at the next size change.
    scratchDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
  }

  public void setScratchBitmap(Bitmap placeholer) {
    scratchDrawable = new BitmapDrawable(getResources(), placeholer);
    scratchDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    try {
      // The layer is rebuilt on every size change, so earlier scratches are not kept; if
      // allocation fails, the method returns before drawing anything.
      scratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(scratchBitmap);

      int startGradient = ContextCompat.getColor(getContext(), R.color.scratch_start_gradient);
      int endGradient = ContextCompat.getColor(getContext(), R.color.scratch_end_gradient);
      Shader shader =
          new LinearGradient(0, 0, 0, this.getHeight(), startGradient, endGradient, Shader.TileMode.MIRROR);
      gradientPaint.setShader(shader);
    } catch (OutOfMemoryError e) {
      return;
    }

    try {
      // Style 0 stretches the drawable to the view and insets it by 16 pixels over a full gradient
      // rectangle; style 1 fills a gradient circle and draws the drawable over the whole view.
      if (DraretecPreferences.getScratchStyle() == 0) {
        Bitmap bitmap = scratchDrawable.getBitmap();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Independent scales per axis: a 100x50 source in a 300x200 view gives 3 and 4, so the
        // image is stretched, not cropped.
        float scaleWidth = ((float) scratchBitmap.getWidth()) / width;
        float scaleHeight = ((float) scratchBitmap.getHeight()) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        scratchDrawable = new BitmapDrawable(getResources(), newbm);
        scratchDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        // createBitmap may return the source itself when no scaling is needed, so the source is
        // recycled only when a new bitmap was made.
        if (newbm != bitmap) {
          bitmap.recycle();
        }

        // Inset the scratch layer by 16px inside the gradient frame
        Rect drawableRect = new Rect(16, 16, scratchBitmap.getWidth() - 16, scratchBitmap.getHeight() - 16);
        scratchDrawable.setBounds(drawableRect);
        canvas.drawRect(0, 0, scratchBitmap.getWidth(), scratchBitmap.getHeight(), gradientPaint);
      } else if (DraretecPreferences.getScratchStyle() == 1) {
        Rect drawableRect = new Rect(0, 0, scratchBitmap.getWidth(), scratchBitmap.getHeight());
        scratchDrawable.setBounds(drawableRect);
        // The circle's center and radius all derive from the width, e.g. a 200-pixel-wide view
        // gives a circle of radius 100 centered at (100,100).
        canvas.drawCircle(scratchBitmap.getWidth() / 2, scratchBitmap.getWidth() / 2,
            scratchBitmap.getWidth() / 2, gradientPaint);
      }
      // Drawn after the gradient so the scratch image sits on top of it, within the bounds set
      // above.
      scratchDrawable.draw(canvas);
    } catch (OutOfMemoryError e) {
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    try {
      if (scratchBitmap != null) {
        // The image drawn by super.onDraw lies under the scratch bitmap, so only erased pixels let
        // it show; the path still being drawn is painted last.
        canvas.drawBitmap(scratchBitmap, 0, 0, bitmapPaint);
        canvas.drawPath(scratchPath, erasePaint);
      }
    } catch (Exception e) {
    }
  }

  public final void clearScratch() {
    int bounds[] = getImageBounds();
    int imageLeft = bounds[0];
    int imageTop = bounds[1];
    int imageRight = bounds[2];
    int imageBottom = bounds[3];
    int imageWidth = imageRight - imageLeft;
    int imageHeight = imageBottom - imageTop;

    int cx = imageWidth / 2;
    int cy = imageHeight / 2;

    // The offsets cancel, so the cleared rectangle is exactly the image bounds.
    int left = imageLeft + cx - cx;
    int top = imageTop + cy - cy;
    Paint p = new Paint();
    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    canvas.drawRect(left, top, left + imageWidth, top + imageHeight, p);
    // Clearing everything still triggers a measurement, which lets the listener see the new
    // fraction.
    startRevealCheck();
    invalidate();
  }

  private void finishStroke() {
    // Commits the stroke to the scratch bitmap, then restarts the path at the last point so the
    // next segment joins it.
    scratchPath.lineTo(lastX, lastY);
    canvas.drawPath(scratchPath, erasePaint);
    circlePath.reset();
    scratchPath.reset();
    scratchPath.moveTo(lastX, lastY);
    startRevealCheck();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        scratchPath.reset();
        scratchPath.moveTo(x, y);
        lastX = x;
        lastY = y;
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
          // The curve ends at the midpoint of the last and new points, with the last point as
          // control; finishStroke then extends it straight to the new point.
          scratchPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
          lastX = x;
          lastY = y;
          // Each accepted move commits at once and starts a reveal check, so scratches appear on
          // the bitmap while the finger is still down.
          finishStroke();
        }
        circlePath.reset();
        circlePath.addCircle(lastX, lastY, 30, Path.Direction.CW);
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        finishStroke();
        invalidate();
        break;
    }
    // Consuming every event keeps the view receiving the move and up events of the gesture.
    return true;
  }

  public int getColor() {
    return erasePaint.getColor();
  }

  public Paint getErasePaint() {
    return erasePaint;
  }

  private void setupErasePaint() {
    getErasePaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }

  public void setRevealListener(RevealListener revealListener) {
    this.revealListener = revealListener;
  }

  public final boolean isRevealed() {
    return revealProgress == 1f;
  }

  private void startRevealCheck() {
    // Nothing is measured without a listener or once fully revealed.
    if (isRevealed() || revealListener == null) {
      return;
    }

    int[] imgBounds = getImageBounds();
    final int imgLeft = imgBounds[0];
    final int imgTop = imgBounds[1];
    final int imgWidth = imgBounds[2] - imgLeft;
    final int imgHeight = imgBounds[3] - imgTop;

    // Limit the number of pixel checks running at the same time.
    synchronized (ScratchImageView.this) {
      // Check and increment happen under one lock; a third check is dropped while two are pending,
      // not queued.
      if (runningTasks > 1) {
        return;
      }
      runningTasks++;
    }

    new AsyncTask<Integer, Void, Float>() {
      @Override protected Float doInBackground(Integer... x) {
        return computeRevealFraction(x);
      }

      @Override public void onPostExecute(Float fraction) {
        // Results arriving after a full reveal are ignored; the listener hears only values that
        // differ from the stored one.
        if (isRevealed()) {
          return;
        }
        float oldFraction = revealProgress;
        revealProgress = fraction;
        if (oldFraction != fraction) {
          revealListener.onRevealProgress(fraction);
        }
        if (isRevealed()) {
        }
      }

      /**
       * Get the scratch bitmap's region within the image bounds & compute its transparent ratio.
       */
      private Float computeRevealFraction(Integer... imgBounds) {
        try {
          int imgLeft = imgBounds[0];
          int imgTop = imgBounds[1];
          // The task receives width and height, not right and bottom, as the third and fourth
          // values.
          int imgWidth = imgBounds[2];
          int imgHeight = imgBounds[3];
          // Clip the scratch bitmap to the image bounds
          Bitmap clip = Bitmap.createBitmap(scratchBitmap, imgLeft, imgTop, imgWidth, imgHeight);

          return BitmapLoader.getTransparentPixelRatio(clip);
        } catch (OutOfMemoryError e) {
          // An allocation failure reports 0, which becomes the stored progress and notifies the
          // listener if it differs from the previous value.
          return 0f;
        } finally {
          // The counter is released on every exit path so later checks can start.
          synchronized (ScratchImageView.this) {
            --runningTasks;
          }
        }
      }
    }.execute(imgLeft, imgTop, imgWidth, imgHeight);
  }

  /**
   * Figure out where the image is located within this view.
   *
   * @return L,T,R,B of the actual image bitmap
   */
  public int[] getImageBounds() {
    final int paddingLeft = getPaddingLeft(), paddingTop = getPaddingTop();
    final int paddingRight = getPaddingRight(), paddingBottom = getPaddingBottom();

    // Content size inside the padding; e.g. a 200x100 view with no padding gives cx 100 and cy 50.
    final int viewWidth = getWidth() - paddingLeft - paddingRight;
    final int viewHeight = getHeight() - paddingBottom - paddingTop;
    int cx = viewWidth / 2;
    int cy = viewHeight / 2;

    // An image drawable must be set, since its bounds and size are read directly.
    final Drawable drawable = getDrawable();
    Rect bounds = drawable.getBounds();
    int dWidth = drawable.getIntrinsicWidth();
    int dHeight = drawable.getIntrinsicHeight();

    // Fall back to the drawable bounds when there is no intrinsic size
    if (dWidth <= 0) {
      dWidth = bounds.right - bounds.left;
    }
    if (dHeight <= 0) {
      dHeight = bounds.bottom - bounds.top;
    }

    // The image size is capped at the content size.
    if (dHeight > viewHeight) {
      dHeight = viewHeight;
    }
    if (dWidth > viewWidth) {
      dWidth = viewWidth;
    }

    // Position the image according to the scale type; other types fill the view
    int l = paddingLeft, t = paddingTop, r = viewWidth, b = viewHeight;
    // With that view and a 50x40 image, CENTER gives {75, 30, 125, 70}; scale types not listed
    // return the whole content area.
    switch (getScaleType()) {
      case FIT_START:
        t = paddingTop + cy - dHeight / 2;
        l = paddingLeft;
        r = dWidth;
        b = dHeight;
        break;
      case FIT_END:
        t = paddingTop + cy - dHeight / 2;
        l = paddingLeft + viewWidth - dWidth;
        r = dWidth;
        b = dHeight;
        break;
      case CENTER:
        l = paddingLeft + cx - dWidth / 2;
        t = paddingTop + cy - dHeight / 2;
        r = dWidth;
        b = dHeight;
        break;
    }

    // r and b hold width and height here, so they are added to the origin to form right and
    // bottom.
    return new int[] { l, t, l + r, t + b };
  }
}
