/*
 * Top bar that inflates the navigation layout into itself and exposes its title label and a left
 * button. Each constructor stores the context and runs init, which inflates, looks up the two
 * child views and wires the button; the title methods rely on that lookup. With no listener set,
 * the left button finishes the hosting Activity when the context is one; once any listener is set,
 * the click does nothing here.
 */
package co.draretec.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import co.draretec.R;

public class CustomTopBar extends FrameLayout {
  public BarButtonListener barButtonListener = null;
  private ViewGroup container;
  private Context context;
  private TextView titleView;
  private ImageButton leftBarButton;

  public interface BarButtonListener {
  }

  public CustomTopBar(Context context) {
    super(context);
    this.context = context;
    init();
  }

  public CustomTopBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  public CustomTopBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    init();
  }

  public void setOnBarButtonClickListener(BarButtonListener listener) {
    barButtonListener = listener;
  }

  private void init() {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ViewGroup v = null;
    if (inflater != null) {
      // With attachToRoot true, inflate returns this bar itself, so container is the bar holding
      // the inflated children.
      v = (ViewGroup) inflater.inflate(R.layout.view_navigation, this, true);
    }
    container = v;
    findViews();
    setupClickListener();
  }

  public void setTitleText(String text) {
    titleView.setText(text);
  }

  public void setTitleText(int resourceId) {
    titleView.setText(resourceId);
  }

  public String getTitleText() {
    return titleView.getText().toString();
  }

  private void findViews() {
    titleView = (TextView) container.findViewById(R.id.lbl_navigation_title);
    leftBarButton = (ImageButton) container.findViewById(R.id.btn_navigation_left_bar);
  }

  private void setupClickListener() {
    leftBarButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // A context that is not an Activity leaves the click without effect.
        if (barButtonListener == null && context instanceof Activity) {
          ((Activity) context).finish();
        }
      }
    });
  }
}
