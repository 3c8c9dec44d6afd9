/*
 * Button that loads its font from an asset. Constructors given attributes read the first
 * CustomView styleable entry as a font name, append ".ttf" and apply it with setTypeface. The
 * one-argument constructor keeps the default font, and a font that fails to load is logged and
 * left unapplied.
 */
package co.draretec.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import co.draretec.R;

import unnamed.Logger6;

public class CustomButton extends Button {
  private static final String TAG = Logger6.tagFor(CustomButton.class);

  public CustomButton(Context context) {
    super(context);
  }

  public CustomButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Skipped in the layout editor preview, where isInEditMode is true, so the preview keeps the
    // default font.
    if (!isInEditMode()) {
      loadAttributes(context, attrs);
    }
  }

  public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      loadAttributes(context, attrs);
    }
  }

  private void loadAttributes(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomView);

    int indexCount = 0;
    // Index 0 is the first attribute listed in the styleable; a missing value gives null, so the
    // asset name becomes "null.ttf".
    String typefaceName = array.getString(indexCount++);
    loadTypeface(context, typefaceName);

    array.recycle();
  }

  private boolean loadTypeface(Context context, String typefaceName) {
    Typeface typeface;
    try {
      typeface = Typeface.createFromAsset(context.getAssets(), typefaceName + ".ttf");
    } catch (Exception exception) {
      Logger6.logVerbose("Could not get typeface: " + exception.getMessage(), new Object[0]);
      return false;
    }

    setTypeface(typeface);

    return true;
  }
}
