/*
 * A full-height result dialog showing an amount of points and a "try other games" button. Its
 * content scales in with a damped bounce. The amount label is package-visible so WinPopupListener
 * can fill it, and the button does nothing until setTryOtherListener supplies a handler.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;

public final class ScratchNotWinDialog extends Dialog {
    private MainApplication app = MainApplication.getInstance();

    private Context context;

    private View rootView;
    private RelativeLayout contentView;
    private Button tryOtherGamesButton;
    private ImageView ribbonView;

    private TextView wonTextView;
    /**
     * Package-private so the caller can set the amount text before the dialog is shown.
     */
    TextView amountView;

    protected View.OnClickListener clickListener = null;

    public ScratchNotWinDialog(Context context) {
        super(context, R.style.Theme_Dialog);

        this.context = context;
        this.rootView = getWindow().getDecorView().getRootView();

        this.rootView.setBackgroundResource(android.R.color.transparent);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_scratch_game_not_win, null);

        // The content fills the window in both directions, and the window itself is sized further
        // down.
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        wonTextView = (TextView)rootView.findViewById(R.id.txt_you_won);
        wonTextView.setTypeface(FontManager.getTertiaryRegular());

        // set points amount
        amountView = (TextView)rootView.findViewById(R.id.txt_game_win_amount);
        amountView.setTypeface(FontManager.getTertiaryRegular());

        tryOtherGamesButton = (Button)rootView.findViewById(R.id.btn_try_other_games);
        tryOtherGamesButton.setTypeface(FontManager.getTertiaryRegular());

        this.contentView = (RelativeLayout)rootView.findViewById(R.id.content_view);
        ribbonView = (ImageView)rootView.findViewById(R.id.img_win_ribbon);

        // The scale-in uses DampedCosineInterpolator, so the content overshoots its final size and
        // settles. If loading or applying the animation throws, the dialog is dismissed instead.
        try {
            Animation scaleUpAnimation = AnimationUtils.loadAnimation(this.context, R.anim.game_result_scale_up);
            scaleUpAnimation.setInterpolator(new DampedCosineInterpolator());

            this.contentView.setVisibility(View.VISIBLE);
            this.contentView.setAnimation(scaleUpAnimation);
        } catch(Exception e) {
            dismiss();
        }

        // leave a margin of 50/360 of the screen width
        int window_width = context.getResources().getDisplayMetrics().widthPixels;

        WindowManager.LayoutParams paramsWindow = new WindowManager.LayoutParams();
        paramsWindow.copyFrom(getWindow().getAttributes());
        // The width is the screen width minus 50/360 of it, for example 1080 − 150 = 930 px, and
        // the height fills the screen.
        paramsWindow.width = window_width - (int)(window_width * 50.0F / 360.0F);
        paramsWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(paramsWindow);
    }

    public final void setTryOtherListener(View.OnClickListener listener) {
        clickListener = listener;
        tryOtherGamesButton.setOnClickListener(clickListener);
    }
}
