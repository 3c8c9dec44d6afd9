/*
 * A fixed result dialog with a "try others" button and a points label, inflated from its own
 * layout and given custom fonts. Its window is sized to the screen width minus a margin. Callers
 * attach the button handler and set the points before showing it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;

public final class GameResultDialog extends Dialog {
    protected MainApplication app = MainApplication.getInstance();

    protected Context context;
    protected View rootView;
    protected Button tryOthersButton;

    protected TextView winTextView;
    protected TextView pointsView;

    protected View.OnClickListener tryOthersListener = null;

    public GameResultDialog(Context context) {
        super(context, R.style.Theme_Dialog);

        this.context = context;
        // All view lookups search the decor view's root, which holds the content added just below.
        this.rootView = getWindow().getDecorView().getRootView();
        this.rootView.setBackgroundResource(android.R.color.transparent);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_game_result, null);

        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tryOthersButton = (Button)rootView.findViewById(R.id.btn_try_others);
        tryOthersButton.setTypeface(FontManager.getTertiaryRegular());

        winTextView = (TextView)rootView.findViewById(R.id.txt_you_win);
        winTextView.setTypeface(FontManager.getTertiaryRegular());

        pointsView = (TextView)rootView.findViewById(R.id.txt_earn_point);
        pointsView.setTypeface(FontManager.getTertiaryRegular());

        // leave a margin of 50/360 of the screen width
        int window_width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams paramsWindow = new WindowManager.LayoutParams();
        paramsWindow.copyFrom(getWindow().getAttributes());
        // The width is the screen width minus 50/360 of it: for 720 px that is 720 − 100 = 620 px.
        paramsWindow.width = window_width - (int)(window_width * 50.0F / 360.0F);
        paramsWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(paramsWindow);
    }

    /**
     * The button has no handler until this is called, so tapping it does nothing by default.
     */
    public final void setTryOthersListener(View.OnClickListener listener) {
        tryOthersListener = listener;
        tryOthersButton.setOnClickListener(tryOthersListener);
    }

    public final void setEarnedPoints(int points) {
        // "%,d" inserts grouping separators for the default locale, so 12345 shows as "12,345" in
        // English.
        String txtPoint = String.format("%,d", points);
        pointsView.setText(txtPoint);
    }
}
