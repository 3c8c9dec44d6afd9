/*
 * A scratch-card dialog that reveals a points amount. When more than 60% is scratched, it pops up
 * a random image with a damped bounce and slides the card upward. BonusAnimationListener and
 * WinPopupListener then take over: they slide the popup down, call submitPoints, open
 * ScratchNotWinDialog and dismiss this dialog. submitPoints saves the points over the network
 * behind a LoadingDialog, and that dialog is hidden on success or on failure.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.draretec.R;
import co.draretec.network.DraretecService;
import co.draretec.ui.view.ScratchImageView;

import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class ScratchBonusDialog extends Dialog {
    private static final String TAG = Logger6.tagFor(ScratchBonusDialog.class);

    /**
     * context, bottomPopupView, points and handler are package-private because the two animation
     * listeners read them directly.
     */
    Context context;
    private View rootView;
    private RelativeLayout contentView;
    private ScratchImageView scratchView;

    private TextView pointsView;
    ImageView bottomPopupView;
    private ImageView ribbonView;
    private FrameLayout dialogView;

    private TypedArray imageArray;

    private LoadingDialog loadingDialog;

    int points;
    private int gameId;

    /**
     * Bound to the thread that built the dialog. BonusAnimationListener posts its delayed
     * slide-down here.
     */
    Handler handler = new Handler();

    public ScratchBonusDialog(Context context, int points, int gameId) {
        super(context, R.style.Theme_Dialog);
        
        this.points = points;
        this.gameId = gameId;
        this.context = context;

        this.rootView = getWindow().getDecorView().getRootView();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_scratch_bonus, null);

        // A LoadingDialog is a separate window, so it can outlive this dialog's dismissal while a
        // save is still in flight.
        loadingDialog = new LoadingDialog(this.context);

        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // scratch bonus
        scratchView = new ScratchImageView(this.context);

        // style
        DraretecPreferences.setScratchStyle(1);
        // The view used from here on is the one found in the layout. The image is blank and the
        // scratch layer is drawn on top of it.
        scratchView = (ScratchImageView)rootView.findViewById(R.id.img_bonus_scrt);
        scratchView.setImageResource(R.drawable.img_blank);
        scratchView.setScratchBitmap(R.drawable.img_bonus_scrt);

        bottomPopupView = (ImageView)rootView.findViewById(R.id.img_game_bonus_bottom_popup);

        imageArray = this.context.getResources().obtainTypedArray(R.array.random_game_bonus_popup_imgs);

        pointsView = (TextView)rootView.findViewById(R.id.bonus_point);
        pointsView.setTypeface(FontManager.getTertiaryRegular());
        // The amount is written up front under the scratch layer, grouped by the default locale,
        // so 5000 shows as "5,000".
        pointsView.setText(String.format("%,d", this.points));

        ribbonView = (ImageView)rootView.findViewById(R.id.img_bonus_ribbon);

        dialogView = (FrameLayout)rootView.findViewById(R.id.dialog_view);
        this.contentView = (RelativeLayout)rootView.findViewById(R.id.content_view);

        // The content view scales in as the dialog appears.
        Animation scaleUpAnimation = AnimationUtils.loadAnimation(this.context, R.anim.game_result_scale_up);
        this.contentView.setVisibility(View.VISIBLE);
        this.contentView.setAnimation(scaleUpAnimation);

        scratchView.setRevealListener(new ScratchImageView.RevealListener() {
            @Override
            public void onRevealProgress(float percent) {
                // The threshold is more than 60% revealed. Clearing the scratch layer at that
                // point shows the amount in full and starts the popup sequence.
                if(percent > 0.6) {
                    scratchView.clearScratch();

                    // animation
                    Animation.AnimationListener posUpListener = new BonusAnimationListener(ScratchBonusDialog.this);
                    Animation posUp = AnimationUtils.loadAnimation(context, R.anim.game_result_popup_bottom_up);
                    posUp.setAnimationListener(posUpListener);
                    posUp.setInterpolator(new DampedCosineInterpolator());

                    // nextInt(3) picks index 0, 1 or 2 of the image array. If that entry is not a
                    // resource, getResourceId falls back to img_bonus_2.
                    int rndIndex = new Random().nextInt(3);
                    bottomPopupView.setImageResource(imageArray.getResourceId(rndIndex, R.drawable.img_bonus_2));
                    bottomPopupView.setVisibility(View.VISIBLE);
                    bottomPopupView.setAnimation(posUp);

                    // fillAfter keeps the dialog and ribbon at their moved-up position once the
                    // animation ends.
                    Animation move_up_anim = AnimationUtils.loadAnimation(context, R.anim.move_up);
                    move_up_anim.setFillAfter(true);

                    dialogView.setAnimation(move_up_anim);
                    ribbonView.setAnimation(move_up_anim);
                    dialogView.startAnimation(move_up_anim);
                }
            }
        });


        int window_width = this.context.getResources().getDisplayMetrics().widthPixels;

        WindowManager.LayoutParams paramsWindow = new WindowManager.LayoutParams();
        paramsWindow.copyFrom(getWindow().getAttributes());
        // Unlike the other dialogs, the window wraps its width and fills the full screen height.
        paramsWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(paramsWindow);
    }

    /**
     * The loading dialog is shown non-cancelable, so back cannot close it while the save is
     * pending.
     */
    public final void submitPoints() {
        // Loading Dialog
        loadingDialog.blockTouches();
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        String loggedId = DraretecPreferences.getCashButtonLoggedId();
        ScratchBonusDialog self = this;

        DraretecService service = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());
        String encryptedLoggedId = SignatureHelper.encryptAes(loggedId);

        // The save request carries the logged-in id both in plain form and AES-encrypted, together
        // with the game id and points. Results are delivered on the main thread.
        service.saveGamePoint(loggedId, gameId, points, encryptedLoggedId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onPointsSaved, self::onSaveFailed);
    }

    private void onPointsSaved(ResponseBody body) {
        // The body is read as text and parsed as JSON only when text is present. Whether it parses
        // or not, the spinner is hidden afterwards.
        String json = HttpClientFactory.readBodyString(body);

        if(null != json) {
            try {
                JSONObject res = new JSONObject(json);
                boolean success = res.has("success");
            } catch(JSONException e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }
        }

        hideLoading();
    }

    /**
     * A failed save is logged, the spinner is hidden, and a long network-error toast is shown.
     */
    private void onSaveFailed(Throwable error) {
        Logger6.logVerbose("error=%s", error.getMessage());
        hideLoading();
        Toast.makeText(getContext(), R.string.all_error_network, Toast.LENGTH_LONG).show();
    }

    private void hideLoading() {
        // Loading Dialog
        try {
            // dismiss may throw if the loading window is already gone, and that exception is
            // ignored here.
            loadingDialog.dismiss();
        } catch(Exception e) {}
    }
}
