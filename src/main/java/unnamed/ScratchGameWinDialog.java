/*
 * A full-height win dialog for the scratch game that plays a layered entrance animation and
 * exposes the amount label and the try-other-games button. The constructor inflates the layout
 * into a transparent themed window, looks up its views and starts a scale-up on the content with a
 * damped-cosine interpolator. When that animation ends, after 100 ms more, a rotating wheel and a
 * rising word image are shown. The window width is the screen width minus a margin that scales
 * with it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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

import co.draretec.R;

public final class ScratchGameWinDialog extends Dialog {
    private View rootView;
    private RelativeLayout contentView;
    /**
     * Public; nothing in this class writes its text.
     */
    public TextView amountText;
    private TextView youWonText;
    private Button tryOtherButton;
    protected View.OnClickListener clickListener = null;

    private ImageView bigWinWheel;
    private ImageView bigWordImage;
    /**
     * Created on the constructing thread, so the delayed reveal runs on that thread's looper.
     */
    private Handler handler = new Handler();
    private Context context;

    public ScratchGameWinDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        this.context = context;
        // The decor view is the window's root. Once addContentView below has run, findViewById on
        // it reaches the inflated layout, so every lookup must follow that call.
        this.rootView = getWindow().getDecorView().getRootView();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addContentView(inflater.inflate(R.layout.dialog_scratch_game_win, null), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.youWonText = (TextView) rootView.findViewById(R.id.txt_you_won);
        this.youWonText.setTypeface(FontManager.getTertiaryRegular());

        this.amountText = (TextView) rootView.findViewById(R.id.txt_game_win_amount);
        this.amountText.setTypeface(FontManager.getTertiaryRegular());

        this.tryOtherButton = (Button) rootView.findViewById(R.id.btn_try_other_games);
        this.tryOtherButton.setTypeface(FontManager.getTertiaryRegular());

        this.contentView = (RelativeLayout) rootView.findViewById(R.id.content_view);
        final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads bigWinWheel and bigWordImage, which are assigned further down the
                // constructor. This works because the animation ends only after the constructor
                // has returned.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
                        bigWinWheel.setVisibility(View.VISIBLE);
                        bigWinWheel.setAnimation(anim);

                        anim = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
                        bigWordImage.setVisibility(View.VISIBLE);
                        bigWordImage.setAnimation(anim);
                    }
                }, 100);
            }
        };
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.game_result_scale_up);
        anim.setAnimationListener(animationListener);
        anim.setInterpolator(new DampedCosineInterpolator());
        this.contentView.setVisibility(View.VISIBLE);
        this.contentView.setAnimation(anim);

        this.bigWinWheel = (ImageView) rootView.findViewById(R.id.img_big_win_wheel);
        this.bigWordImage = (ImageView) rootView.findViewById(R.id.img_big_word);

        final int screenWidthX = context.getResources().getDisplayMetrics().widthPixels;
        // The margin is 50 parts of a 360-wide reference: on a 1080-pixel screen it is 150, which
        // leaves a window 930 pixels wide.
        final int width = (int) (screenWidthX * 50.0f / 360.0f);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the theme's other window settings, and only
        // the width and height change.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = screenWidthX - width;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Replaces any earlier listener. Nothing in this class dismisses the dialog on click, so the
     * listener decides what follows.
     */
    public final void setClickListener(final View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.tryOtherButton.setOnClickListener(this.clickListener);
    }
}
