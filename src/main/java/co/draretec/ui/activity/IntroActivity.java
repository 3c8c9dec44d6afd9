/*
 * Shows the intro screen: an auto-advancing, looping image carousel above sign-up, log-in and
 * Facebook buttons. The image array has an extra copy at each end, and onPageSelected jumps from a
 * copy to the matching real page without animation, so the carousel, which advances one page every
 * slideDelayMs, seems endless. Sign-up and log-in start their activities with request code 1. A
 * RESULT_OK from either one, or a successful Facebook login, leads to onLoginSuccess, which resets
 * ads, starts the lock screen service and opens the tutorial or main screen before finishing.
 * Pending slide callbacks are removed in onDestroy.
 */
package co.draretec.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.ui.view.CustomTextView;
import co.draretec.util.ViewUtils;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.braroto.lockscreen.NBTLockScreenService;

import unnamed.AdManager3;
import unnamed.AuthManager;
import unnamed.AnalyticsHelper;
import unnamed.AdjustHelper;
import unnamed.FacebookLoginHelper;
import unnamed.ErrorDialogHandler;
import unnamed.Logger;
import unnamed.AnalyticsTracker;
import unnamed.CountryCheck;
import unnamed.DraretecPreferences;

public class IntroActivity extends Activity implements ViewPager.OnPageChangeListener {
    private static final String TAG = Logger.makeTag(IntroActivity.class);

    /**
     * Indices 1 to 4 are the real slides. Index 0 repeats index 4 and index 5 repeats index 1,
     * which lets onPageSelected wrap around.
     */
    private int[] images = new int[]{
            R.drawable.img_introduction_4,
            R.drawable.img_introduction_1,
            R.drawable.img_introduction_2,
            R.drawable.img_introduction_3,
            R.drawable.img_introduction_4,
            R.drawable.img_introduction_1
    };

    private ImageView signUpButton;
    private ImageView logInButton;
    private CustomTextView termsText;
    private ImageView facebookCover;
    private View rootView;

    ViewPager viewPager;
    /**
     * Set to images.length - 1, which is 5, and compared in onPageSelected.
     */
    private int lastPageIndex;

    private CallbackManager callbackManager;

    private ErrorDialogHandler facebookCallback;
    private MainApplication app;
    Handler handler;
    static int slideDelayMs = 3000;
    Button facebookButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity registers with the application before super.onCreate and removes itself in
        // onDestroy.
        app = (MainApplication) getApplication();
        app.addActivity(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        ViewUtils.applyActivityStyle(this);

        // Any exception during view setup is only logged, and onCreate still goes on to set up the
        // Facebook login.
        try {
            rootView = getWindow().getDecorView().getRootView();
            lastPageIndex = images.length - 1;
            // fb
            facebookButton = (Button) findViewById(R.id.btn_facebook);
            facebookCover = (ImageView) findViewById(R.id.btn_facebook_cover);
            // normal sign up/in
            signUpButton = (ImageView) findViewById(R.id.btn_sign_up);
            logInButton = (ImageView) findViewById(R.id.btn_log_in);

            viewPager = (ViewPager) findViewById(R.id.activity_intro_viewpager);
            IntroPagerAdapter mCustomPagerAdapter = new IntroPagerAdapter(this, images);
            viewPager.setAdapter(mCustomPagerAdapter);
            viewPager.setOnPageChangeListener(this);

            // add terms and policy link
            termsText = (CustomTextView) findViewById(R.id.terms_and_privacy);
            // The layout's text is parsed as HTML, and LinkMovementMethod makes its links respond
            // to taps.
            termsText.setText(Html.fromHtml((String) termsText.getText()));
            termsText.setMovementMethod(LinkMovementMethod.getInstance());

            ViewUtils.applyViewStyle(termsText);

            // The visible cover image forwards taps to the Facebook LoginButton, which starts the
            // login flow.
            facebookCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facebookButton.performClick();
                }
            });

            // normal sign up
            signUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountryCheck.showCountryCheckDialog(IntroActivity.this);
                    AdjustHelper.trackEvent("ijlvlf");
                    // continue regular sign up path
                    Intent i = new Intent(IntroActivity.this, SignUpActivity.class);
                    // Request code 1 is what onActivityResult checks; a RESULT_OK result leads to
                    // onLoginSuccess.
                    startActivityForResult(i, 1);
                }
            });

            // normal login
            logInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdjustHelper.trackEvent("gcb6vm");
                    // continue regular login path
                    Intent i = new Intent(IntroActivity.this, LoginActivity.class);
                    startActivityForResult(i, 1);
                }
            });

            if (rootView != null) {
                View vw = rootView.findViewById(R.id.activity_layout);
                // Looks up the platform's status_bar_height dimension. When it is not found the id
                // is 0 and the padding stays 0; otherwise the top padding keeps the layout below
                // the status bar.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
                vw.setPadding(0, statusBarHeight, 0, 0);
            }

            try {
                if(handler == null){
                    handler = new Handler();
                }
                // Starts on index 1, the first real slide, not on the copy at index 0.
                viewPager.setCurrentItem(1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int nextItem = viewPager.getCurrentItem() + 1;
                        viewPager.setCurrentItem(nextItem, true);
                        // The runnable reposts itself, so a slide happens every slideDelayMs until
                        // onDestroy removes the callbacks. Reaching index 5 makes onPageSelected
                        // jump back to 1.
                        handler.postDelayed(this, slideDelayMs);
                    }
                }, slideDelayMs);
            } catch (Exception ex) {
                Logger.log(ex.getMessage(), new Object[0]);
            }

        } catch (Exception e) {
            Logger.log("error=%s", e.getMessage());
        }


        Logger.log("creating IntroActivity", new Object[0]);

        // facebook
        facebookCallback = new ErrorDialogHandler(this);
        // On a Facebook success, the auth type and registered flag are saved and an access token
        // is requested, with one callback tracking success and one tracking failure.
        // onLoginSuccess is called right after that request returns, not from its callbacks.
        callbackManager = FacebookLoginHelper.setupFacebookLogin(this, (LoginButton) findViewById(R.id.btn_facebook), facebookCallback, (result, profile) -> {
            // successful login with fb
            DraretecPreferences.setAuthType(PersonalProfile.AuthType.Facebook.ordinal());

            DraretecPreferences.setRegistered();
            // send token to server and start registration/log in chain
            AuthManager.requestAccessToken(this, DraretecPreferences.getCashButtonLoggedId(), FacebookLoginHelper.refreshCurrentAccessToken().getToken(), () -> AnalyticsTracker.trackSignUpOrLogin(this, result, profile, true), () -> AnalyticsTracker.trackSignUpOrLogin(this, result, profile, false));

            onLoginSuccess();
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback and message, stopping the auto-slide
            // runnable.
            handler.removeCallbacksAndMessages(null);
        }
        app.removeActivity(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-up and log-in both use request code 1, so either returning RESULT_OK counts as a
        // login.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            onLoginSuccess();
        }

        // fb
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: swiping back to index 0, a copy of slide 4, jumps to index 4, and reaching
        // index 5, a copy of slide 1, jumps to index 1. Neither jump is animated, so no seam
        // shows.
        if (position == 0) {
            viewPager.setCurrentItem(lastPageIndex - 1, false);
        }
        if (position == lastPageIndex) {
            viewPager.setCurrentItem(1, false);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void onLoginSuccess() {
        Logger.log("login success", new Object[0]);

        // Ad state is reset for the user who just logged in before the next screen opens.
        AdManager3.getInstance().reset();

        AnalyticsHelper.reportUserStats();

        // start lockscreen
        Intent lockScreenServiceIntent = new Intent(this, NBTLockScreenService.class);
        lockScreenServiceIntent.putExtra("isForeground", true);
        startService(lockScreenServiceIntent);

        Intent nextActivityIntent = null;
        if(!DraretecPreferences.isTutorialDone()) {
            // advance to the tutorial next
            nextActivityIntent = new Intent(this, NewTutorialActivity.class);
        } else {
                nextActivityIntent = new Intent(this, MainActivity.class);
        }
        // The next screen starts in a new task and finish() closes the intro, so the intro is not
        // left behind it.
        nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(nextActivityIntent);
        finish();
    }

    final class IntroPagerAdapter extends PagerAdapter {
        private Context context;
        private int[] images;

        public IntroPagerAdapter(Context context, int[] images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.activity_intro_pager_item, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.activity_intro_pager_item_img);
            imageView.setImageResource(images[position]);

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The item layout's root must be a LinearLayout, or this cast throws.
            container.removeView((LinearLayout) object);
        }
    }
}
