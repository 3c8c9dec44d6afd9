/*
 * View pager whose swiping can be switched off through the public swipeEnabled flag.
 */
package co.draretec.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CustomViewPager extends ViewPager {

  public boolean swipeEnabled = true;

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    try {
      // When disabled, both touch handlers return false, so the pager neither intercepts nor
      // consumes touches; an exception from the superclass is caught and the event reported
      // unhandled.
      if (this.swipeEnabled) {
        return super.onTouchEvent(ev);
      }
    } catch (Exception ex) {
      StringWriter errors = new StringWriter();
      ex.printStackTrace(new PrintWriter(errors));

    }

    return false;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (this.swipeEnabled) {
      return super.onInterceptTouchEvent(ev);
    }
    return false;
  }
}
