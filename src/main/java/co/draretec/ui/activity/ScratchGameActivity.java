/*
 * Runs one scratch-card game. onCreate reads the game's id, win point, background colour and cover
 * image URL from the launching intent, then requests the game result while a loading dialog blocks
 * input. handleGameResult puts a win or fail picture under the scratch cover and sets won and
 * resultAmount, which later steps read. Once the reveal listener sees more than 70 percent
 * scratched, delayed steps on the shared handler fade in the overlay and bounce a result popup up
 * and then down. A win then calls submitGamePoint, which leads to the win dialog and
 * showInterstitialOrFinish; a loss opens the bonus dialog instead.
 */
package co.draretec.ui.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.draretec.R;
import co.draretec.network.DraretecService;
import co.draretec.ui.view.ScratchImageView;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DampedCosineInterpolator;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import rx.Subscription;
import rx.schedulers.Schedulers;
import unnamed.Logger6;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.DraretecPreferences;
import unnamed.SignatureHelper;
import unnamed.AnalyticsHelper;
import unnamed.AuthManager;
import unnamed.HttpClientFactory;
import unnamed.ApiClient2;
import unnamed.LoadingDialog;
import unnamed.ScratchBonusDialog;
import unnamed.ScratchGameWinDialog;
import unnamed.FontManager;
import com.bumptech.glide.request.animation.GlideAnimation;

public class ScratchGameActivity extends Activity {
    static final String TAG = Logger6.tagFor(ScratchGameActivity.class);

    /**
     * Read from the "id" extra, and 0 when that extra is missing; sent with both server requests
     * and passed to the bonus dialog.
     */
    int gameId;
    /**
     * Payout shown on screen; a server result equal to this value counts as a win.
     */
    private int winPoint;
    /**
     * Colour string for Color.parseColor; null or empty means the built-in default colour is used.
     */
    private String bgColor;
    private String scratchImgUrl;

    ScratchImageView scratchImageView;
    private TextView winPointView;
    private TextView infoView;
    ImageView backArrow;
    private FrameLayout contentView;
    private View shadowView;
    View overlayView;

    /**
     * Arrays of result picture resource ids, kept open for the activity's lifetime and recycled in
     * onDestroy.
     */
    TypedArray failResultImgArray;
    TypedArray winResultImgArray;

    ImageView resultPopupView;

    /**
     * Set in handleGameResult and read when the result popup appears, when it slides away, and in
     * handleSaveResult.
     */
    boolean won = false;
    /**
     * Created while the activity is constructed on the main thread, so the delayed reveal steps
     * run on the UI thread; its queue is cleared in onDestroy.
     */
    Handler handler = new Handler();
    /**
     * The server's result_amount, compared with winPoint and sent back unchanged by
     * submitGamePoint.
     */
    int resultAmount;
    MoPubInterstitial interstitial;

    private LoadingDialog progressDialog;
    private Subscription gameResultSubscription;

    /**
     * Flips to true only once, on the first progress report above 0.7; after that, touches on the
     * card are consumed and the reveal chain cannot start again.
     */
    boolean revealed = false;
    /**
     * Cover image drawn over the result picture; when it is null, handleGameResult loads the cover
     * from scratchImgUrl instead.
     */
    Bitmap scratchBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_game);

        //free up memory
        forceGc();

        /**
         * init interstitial
         */
        interstitial = new MoPubInterstitial(this, getResources().getString(R.string.mopub_ad_unit_id_game_interstitial));
        // Loading starts before the listener is attached; the loaded callback keeps the instance
        // only when it reports ready.
        interstitial.load();
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                Logger6.logInfo("Loaded");
                if (interstitial.isReady()) {
                    Logger6.logInfo("Ready");
                    ScratchGameActivity.this.interstitial = interstitial;
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                Logger6.logVerbose(errorCode.toString());
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                Logger6.logInfo("Shown");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                // After the ad is clicked or closed, the activity ends, because
                // showInterstitialOrFinish leaves the exit to these callbacks whenever an ad is
                // shown.
                Logger6.logInfo("Clicked");
                finish();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                Logger6.logInfo("Dismissed");
                finish();
            }
        });
        /**
         * get parameters
         */
        Intent params = getIntent();
        // Missing extras yield 0 for the numbers and null for the strings; a null or empty image
        // URL is replaced by a default address below.
        gameId = params.getIntExtra("id", 0);
        winPoint = params.getIntExtra("win_point", 0);
        bgColor = params.getStringExtra("background_color");
        scratchImgUrl = params.getStringExtra("scratch_image");
        if (TextUtils.isEmpty(scratchImgUrl)) {
            scratchImgUrl = "http://cdn.example/1499288103-1.jpg";
        }
        Glide.with(this).load(scratchImgUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation loadResult) {
                        Bitmap b = (Bitmap) resource;
                        scratchBitmap = b;
                    }
                });
        // The bundled cover is decoded synchronously, so scratchBitmap is non-null before the game
        // result can be handled; the Glide target above also assigns the field when its load
        // completes, so the field holds whichever assignment ran last.
        scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rsz_img_scrt_1);
        progressDialog = new LoadingDialog(this);
        /**
         * init views
         */
        scratchImageView = new ScratchImageView(this);
        DraretecPreferences.setScratchStyle(0);
        scratchImageView = findViewById(R.id.sample_image);

        winPointView = findViewById(R.id.win_point);
        // The "%,d" format groups thousands using the default locale, for example 25000 becomes
        // "25,000" in an English locale.
        winPointView.setText(String.format("%,d", winPoint));
        winPointView.setTypeface(FontManager.getTertiaryRegular());

        infoView = findViewById(R.id.scratch_game_info);
        infoView.setTypeface(FontManager.getTertiaryRegular());

        backArrow = findViewById(R.id.img_back_arrow);
        contentView = findViewById(R.id.content_view);
        shadowView = findViewById(R.id.view_shadow);
        overlayView = findViewById(R.id.view_overlay);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The shadow view is sized to one third of the display height, so a 1920-pixel-tall screen
        // gives a 640-pixel shadow.
        int height = size.y / 3;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
        layoutParams.height = height;
        shadowView.setLayoutParams(layoutParams);

        failResultImgArray = getResources().obtainTypedArray(R.array.random_game_fail_result_imgs);
        winResultImgArray = getResources().obtainTypedArray(R.array.random_game_win_result_imgs);

        if (TextUtils.isEmpty(bgColor)) {
            // Fallback background used when the intent carried no colour.
            contentView.setBackgroundColor(Color.parseColor("#19BECE"));
        } else {
            contentView.setBackgroundColor(Color.parseColor(bgColor));
        }

        resultPopupView = findViewById(R.id.img_game_result_bottom_popup);

        // The back arrow leaves directly, without offering the interstitial.
        backArrow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // once revealed, the scratch view swallows further touches
        scratchImageView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets the scratch view handle the event itself, so
                        // scratching works; returning true consumes the event before it reaches
                        // the view.
                        if (!revealed) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
        );

        scratchImageView.setRevealListener(
                new ScratchImageView.RevealListener() {
                    @Override
                    public void onRevealProgress(float percent) {
                        // The check is strictly greater than 0.7, so a report of 0.7 does nothing
                        // and 0.71 fires; the revealed flag stops the later progress reports from
                        // starting the chain again.
                        if (percent > 0.7 && !revealed) {
                            revealed = true;
                            // Removes the rest of the cover so the whole result picture shows.
                            scratchImageView.clearScratch();
                            // Alpha is reset to 0 so the delayed 150 ms fade goes from fully
                            // transparent to opaque.
                            overlayView.setAlpha(0.0f);
                            // One second after the reveal, the overlay fades in and the result
                            // popup is shown.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    overlayView.animate()
                                            .alpha(1.0f)
                                            .setDuration(150)
                                            .setListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    overlayView.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {
                                                }
                                            });
                                    // A view that is clickable but disabled still consumes the
                                    // touches it receives, so the overlay blocks taps on the views
                                    // beneath it while the result plays.
                                    overlayView.setVisibility(View.VISIBLE);
                                    overlayView.setEnabled(false);
                                    overlayView.setClickable(true);
                                    Animation.AnimationListener listener = new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // After the bounce-up ends, the popup stays for 1200
                                            // ms before the slide-down animation starts.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Animation animation = AnimationUtils.loadAnimation(
                                                            ScratchGameActivity.this, R.anim.game_result_popup_bottom_down);
                                                    Animation.AnimationListener listener = new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            // When the slide-down finishes, the popup is hidden
                                                            // and the stored outcome picks the next step: a win
                                                            // saves the points, and a loss opens a
                                                            // non-cancelable bonus dialog built from
                                                            // resultAmount and gameId.
                                                            backArrow.setImageResource(R.drawable.img_arrow_back_s);
                                                            resultPopupView.setVisibility(View.GONE);
                                                            if (won) {
                                                                submitGamePoint();
                                                            } else {
                                                                ScratchBonusDialog bonusDialog = new ScratchBonusDialog(ScratchGameActivity.this, resultAmount, gameId);
                                                                bonusDialog.setCancelable(false);
                                                                bonusDialog.show();
                                                            }
                                                        }
                                                    };
                                                    animation.setAnimationListener(listener);
                                                    resultPopupView.setAnimation(animation);
                                                    resultPopupView.startAnimation(animation);
                                                }
                                            }, 1200);
                                        }
                                    };
                                    // The bounce-up animation uses the custom interpolator, and
                                    // its end listener above schedules the slide-down; the two
                                    // branches below differ only in the drawable shown.
                                    Animation animation = AnimationUtils.loadAnimation(ScratchGameActivity.this, R.anim.game_result_popup_bottom_up);
                                    animation.setAnimationListener(listener);
                                    animation.setInterpolator(new DampedCosineInterpolator());
                                    if (won) {
                                        resultPopupView.setImageDrawable(getResources().getDrawable(R.drawable.img_bigwin));
                                        resultPopupView.setVisibility(View.VISIBLE);
                                        resultPopupView.setAnimation(animation);
                                    } else {
                                        resultPopupView.setImageDrawable(getResources().getDrawable(R.drawable.img_nomatches));
                                        resultPopupView.setVisibility(View.VISIBLE);
                                        resultPopupView.setAnimation(animation);
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
        );

        // The loading dialog blocks touches until a result or an error dismisses it, and it is
        // shown only if the activity is not already finishing.
        progressDialog.blockTouches();
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            progressDialog.show();
        }

        String userId = DraretecPreferences.getCashButtonLoggedId();
        // The request runs on the io scheduler and its result or error is delivered on the main
        // thread; the subscription is kept so onDestroy can cancel it.
        gameResultSubscription = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .getGameResult(userId, gameId, "true", SignatureHelper.encryptAes(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> ScratchGameActivity.this.handleGameResult(body),
                        e -> ScratchGameActivity.this.onGameResultError(e));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all handler callbacks stops pending delayed reveal steps from touching views
        // after the activity is destroyed.
        interstitial.destroy();
        handler.removeCallbacksAndMessages(null);
        if (gameResultSubscription != null) {
            gameResultSubscription.unsubscribe();
        }
        // Recycled typed arrays must not be read afterwards, so no result lookup may run after
        // this point.
        failResultImgArray.recycle();
        winResultImgArray.recycle();
    }

    /**
     * Runs pending finalizers and asks the runtime for a collection; this is only a request, and
     * any exception is ignored. It is called before the views load and before the result images
     * are set.
     */
    private static void forceGc() {
        try {
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception ignored) {
        }
    }

    /**
     * Dismisses the win dialog first, then either shows the ad or finishes.
     */
    private void dismissPopupAndExit(ScratchGameWinDialog dialog, View v) {
        dialog.dismiss();
        showInterstitialOrFinish();
    }

    /**
     * When an ad is ready, finishing is left to the ad listener's clicked or dismissed callbacks;
     * otherwise the activity ends at once.
     */
    public final void showInterstitialOrFinish() {
        if (interstitial.isReady()) {
            interstitial.show();
        } else {
            finish();
        }
    }

    /**
     * Parses the result body. A null body or missing keys leave no result image set, because a
     * JSONException is only logged; the loading dialog is dismissed in every case.
     */
    private void handleGameResult(ResponseBody body) {
        String bodyText = HttpClientFactory.readBodyString(body);
        if (bodyText != null) {
            try {
                JSONObject jsonObject = new JSONObject(bodyText);
                resultAmount = jsonObject.getInt("result_amount");

                int gameCount = jsonObject.getInt("game_count");
                // Both branches report game_count plus one as the "Game Count" user property, so 0
                // becomes 1 and 4 becomes 5.
                if (gameCount == 0) {
                    AnalyticsHelper.setUserProperties(new Pair("Game Count", 1));
                } else {
                    gameCount += 1;
                    AnalyticsHelper.setUserProperties(new Pair("Game Count", gameCount));
                }

                forceGc();

                // Only an exact match counts as a win: with winPoint 5000, a result of 5000 wins
                // and 4999 loses.
                if (resultAmount == winPoint) {
                    Random rand = new Random();
                    // Index 0 or 1 into the win pictures; getResourceId returns the given default
                    // when that index holds no resource.
                    int nextInt = rand.nextInt(2);

                    if (scratchBitmap != null) {
                        // The result picture becomes the view's image, and the cover bitmap is
                        // laid over it for scratching.
                        scratchImageView.setImageResource(winResultImgArray.getResourceId(nextInt, R.drawable.img_result_win_01));
                        scratchImageView.setScratchBitmap(scratchBitmap);
                    } else {
                        // Without a cover bitmap, the cover is fetched from the URL; the callback
                        // reuses the chosen index, and an OutOfMemoryError while setting the
                        // images is only logged.
                        Glide.with(this).load(scratchImgUrl)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .dontAnimate()
                                .into(new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, GlideAnimation loadResult) {
                                        Bitmap b = (Bitmap) resource;
                                        try {
                                            scratchImageView.setImageResource(winResultImgArray.getResourceId(nextInt, R.drawable.img_result_win_01));
                                            scratchImageView.setScratchBitmap(b);
                                        } catch (OutOfMemoryError e) {
                                            Logger6.logVerbose("Bitmap Out Of Memory");
                                        }
                                    }
                                });
                    }
                    // Set right away, even when the images are still loading through Glide.
                    won = true;
                } else {
                    Random rand = new Random();
                    // Index 0 to 19 into the fail pictures, falling back to the default drawable
                    // when that index holds no resource.
                    int nextInt = rand.nextInt(20);

                    if (scratchBitmap != null) {
                        scratchImageView.setImageResource(failResultImgArray.getResourceId(nextInt, R.drawable.img_result_fail_01));
                        scratchImageView.setScratchBitmap(scratchBitmap);
                    } else {
                        Glide.with(this).load(scratchImgUrl)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .dontAnimate()
                                .into(new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, GlideAnimation loadResult) {
                                        Bitmap b = (Bitmap) resource;
                                        try {
                                            scratchImageView.setImageResource(failResultImgArray.getResourceId(nextInt, R.drawable.img_result_fail_01));
                                            scratchImageView.setScratchBitmap(b);
                                        } catch (OutOfMemoryError e) {
                                            Logger6.logVerbose("Bitmap Out Of Memory");
                                        }
                                    }
                                });
                    }
                    won = false;
                }
            } catch (JSONException je) {
                Logger6.logVerbose("error=%s", je.getMessage());
            }
        }

        dismissProgress();
    }

    private void onGameResultError(Throwable e) {
        // Without a game result there is nothing to reveal, so the activity shows a network error
        // and ends.
        dismissProgress();
        Toast.makeText(this, getString(R.string.all_error_network), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Called from the reveal chain only when the game was won. It shows the loading dialog again
     * and sends resultAmount, with the result handled by handleSaveResult or onSaveError on the
     * main thread.
     */
    public final void submitGamePoint() {
        progressDialog.blockTouches();
        progressDialog.setCancelable(false);
        progressDialog.show();

        String userId = DraretecPreferences.getCashButtonLoggedId();
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .saveGamePoint(
                        userId,
                        gameId,
                        resultAmount,
                        SignatureHelper.encryptAes(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> ScratchGameActivity.this.handleSaveResult(body),
                        e -> ScratchGameActivity.this.onSaveError(e));
    }

    private void handleSaveResult(ResponseBody body) {
        String bodyText = HttpClientFactory.readBodyString(body);
        if (bodyText != null) {
            try {
                JSONObject jsonObject = new JSONObject(bodyText);
                // Only the presence of the "success" key is checked, not its value; any other
                // response just closes the loading dialog and shows no dialog.
                if (jsonObject.has("success")) {
                    // congrats
                    if (won) {
                        ScratchGameWinDialog winDialog = new ScratchGameWinDialog(this);
                        String winPointString = String.format("%,d", winPoint);
                        winDialog.amountText.setText(winPointString);
                        winDialog.show();
                        // The win dialog cannot be cancelled, so its click listener, which leads
                        // to dismissPopupAndExit, is the only way out of it.
                        winDialog.setCancelable(false);
                        winDialog.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissPopupAndExit(winDialog, v);
                            }
                        });
                    }
                }
            } catch (JSONException je) {
                Logger6.logVerbose("error=%s", je.getMessage());
            }
        }

        // The loading dialog is dismissed after any win dialog has been shown, and also after a
        // parse error.
        dismissProgress();
    }

    private void onSaveError(Throwable e) {
        // When saving fails, the activity shows the same network error and ends without the win
        // dialog or interstitial.
        dismissProgress();
        Toast.makeText(this, getString(R.string.all_error_network), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Any exception thrown by dismiss is ignored, so every result and error path can call this
     * without checking the dialog's state.
     */
    private void dismissProgress() {
        try {
            progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

}
