package kr.co.quanoren.mb.barista.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its horizontal scroll offset to a listener.
 */
public class BNHorizontalScrollView extends HorizontalScrollView {

	public interface OnScrollViewListener {
		/**
		 * @param cumulativeDx the horizontal scroll offset (scrollX) in pixels
		 */
		void onScrollChanged(int cumulativeDx);
	}

	private OnScrollViewListener onScrollViewListener;

	public BNHorizontalScrollView(Context context) {
		super(context);
	}

	public BNHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BNHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnScrollViewListener(OnScrollViewListener listener) {
		this.onScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollViewListener != null) {
			onScrollViewListener.onScrollChanged(l);
		}
	}
}
