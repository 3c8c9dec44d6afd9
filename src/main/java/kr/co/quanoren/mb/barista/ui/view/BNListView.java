package kr.co.quanoren.mb.barista.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the barista screens, inflated from layouts.
 */
public class BNListView extends ListView {
	public BNListView(Context context) {
		super(context);
	}

	public BNListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BNListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
