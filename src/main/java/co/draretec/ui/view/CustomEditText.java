/*
 * Edit text that applies an asset font like the button and text view, but in every constructor
 * given attributes, layout editor included. It also reports the back key to a listener before the
 * input method sees it: onKeyPreIme calls the listener, then passes the event to dispatchKeyEvent
 * and returns its result.
 */
package co.draretec.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import co.draretec.R;

import unnamed.Logger6;

public class CustomEditText extends AppCompatEditText{
  private static final String TAG = Logger6.tagFor(CustomTextView.class);

  public interface KeyPressedListener{
    void onBackPressed();
  }
  /**
   * Null until setOnKeyPressedListner is called; while it is null, the back key is only
   * dispatched.
   */
  KeyPressedListener keyPressedListener;

  public CustomEditText(Context context) {
    super(context);
  }

  public CustomEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(context, attrs);
  }

  public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    loadAttributes(context, attrs);
  }

  private void loadAttributes(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomView);

    int indexCount = 0;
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

  public void setOnKeyPressedListner (KeyPressedListener listener){
    keyPressedListener = listener;
  }

  @Override public boolean onKeyPreIme(int keyCode, android.view.KeyEvent event) {

    // There is no check on the event's action, so a back key press and its release each call
    // onBackPressed.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyPressedListener != null) {
      keyPressedListener.onBackPressed();
    }

    return super.dispatchKeyEvent(event);
  }

}
