/*
 * Runs a three-stage swipe tutorial over a mock lock screen built from three stacked ViewPagers,
 * then logs analytics and, outside the in-app path, launches the lock screen. onCreate inflates
 * the pagers and gives each one a scroll listener. Reaching the last page of one pager reveals and
 * animates the next layout, so the stages run in a fixed order: tutorialPager to page 1,
 * selectorPager to page 1, then successPager back from page 1 to page 0. The listeners share view
 * fields that the adapters fill in as they inflate pages, and the Animation listener classes chain
 * looping hint animations through the shared Handler. Reaching the success page sets
 * tutorialCompleted, which onDestroy reads when it logs the finish event.
 */
package co.draretec.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.draretec.R;
import co.draretec.ui.view.CustomViewPager;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.AdjustHelper;
import unnamed.AnalyticsHelper;
import unnamed.AnalyticsLogger;
import rx.Completable;
import unnamed.DisplayUtils;
import unnamed.FeatureFlags;
import unnamed.FontManager;
import unnamed.LockScreenManager;

public class NewTutorialActivity extends Activity {

    /**
     * First stage; its scroll listener fades in the lock-screen widgets and unlocks the selector
     * stage once page 1 is reached.
     */
    CustomViewPager tutorialPager;

    /**
     * Second stage, shown only after tutorialPager reaches page 1. Its scroll listener reads
     * rightView, which SelectorAdapter assigns when it inflates page 0.
     */
    CustomViewPager selectorPager;

    /**
     * Final stage. The selector listener jumps it to item 1, so the user completes it by swiping
     * back toward item 0, where the success view lives.
     */
    CustomViewPager successPager;

    ImageView closeButton;

    FrameLayout leftButtonLayout;

    FrameLayout rightButtonLayout;

    private FrameLayout firstPagerLayout;

    RelativeLayout secondPagerLayout;

    RelativeLayout thirdPagerLayout;

    private TextView lockscreenTime;

    private TextView lockscreenDay;

    private TextView lockscreenDate;

    /**
     * Assigned by SelectorAdapter for page 0 only, and null until that page is inflated.
     */
    FrameLayout rightView;

    /**
     * Assigned by TutorialSuccessAdapter when it inflates page 1.
     */
    FrameLayout leftView;

    /**
     * Assigned by TutorialSuccessAdapter when it inflates page 0. Its alpha rises as the user
     * swipes from item 1 to item 0.
     */
    LinearLayout tutorialSuccessView;

    private TextView swipeInfoText;

    private TextView thirdSwipeInfoText;

    private TutorialPagerAdapter tutorialAdapter;

    private SelectorAdapter selectorAdapter;

    private TutorialSuccessAdapter successAdapter;

    /**
     * Two backgrounds, so TutorialPagerAdapter.getCount returns 2 and positions 0 and 1 index this
     * array directly.
     */
    private int[] backgroundResIds = new int[]{R.drawable.img_tutorial_bg1, R.drawable.img_tutorial_bg2};

    /**
     * Shared by the scroll listeners and the swipe-hint animation listeners to post delayed steps
     * on the main thread.
     */
    Handler handler = new Handler();

    /**
     * Read from the launching intent. It selects which tracking tokens are sent, whether Back
     * works and whether the lock screen is launched after completion.
     */
    private boolean fromInApp = false;

    /**
     * Set only when successPager comes to rest on item 0. onDestroy uses it to report Success or
     * Cancel.
     */
    private boolean tutorialCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent, so a plain launch is treated as the
            // non-in-app path.
            fromInApp = intent.getBooleanExtra("co.draretec.ui.phone.from_in_app", false);
        }

        setContentView(R.layout.activity_new_tutorial);
        firstPagerLayout = (FrameLayout) findViewById(R.id.view_pager_first);
        secondPagerLayout = (RelativeLayout) findViewById(R.id.view_pager_second);
        thirdPagerLayout = (RelativeLayout) findViewById(R.id.view_pager_third);
        tutorialPager = (CustomViewPager) findViewById(R.id.view_pager);

        tutorialAdapter = new TutorialPagerAdapter(NewTutorialActivity.this);
        tutorialPager.setAdapter(tutorialAdapter);
        swipeInfoText = (TextView) findViewById(R.id.txt_swipe_info);
        swipeInfoText.setTypeface(FontManager.getTertiaryRegular());
        thirdSwipeInfoText = (TextView) findViewById(R.id.txt_pager_third_swipe_info);
        thirdSwipeInfoText.setTypeface(FontManager.getTertiaryRegular());

        selectorPager = (CustomViewPager) findViewById(R.id.view_pager_selector);
        selectorAdapter = new SelectorAdapter(NewTutorialActivity.this);
        selectorPager.setAdapter(selectorAdapter);

        successPager = (CustomViewPager) findViewById(R.id.view_pager_tutorial_success);
        successAdapter = new TutorialSuccessAdapter(NewTutorialActivity.this);
        successPager.setAdapter(successAdapter);

        closeButton = (ImageView) findViewById(R.id.img_tutorial_close);
        lockscreenTime = (TextView) findViewById(R.id.text_lockscreen_time);
        lockscreenDay = (TextView) findViewById(R.id.text_lockscreen_day);
        lockscreenDate = (TextView) findViewById(R.id.text_lockscreen_date);
        leftButtonLayout = (FrameLayout) findViewById(R.id.selector_left_button_layout);
        rightButtonLayout = (FrameLayout) findViewById(R.id.selector_right_button_layout);

        Calendar cal = Calendar.getInstance();
        // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12 to form a 12-hour clock. For
        // example, 00:05 gives HOUR 0, which becomes "12:05". No AM/PM marker is added.
        int hour = cal.get(Calendar.HOUR);
        if (hour == 0) hour = 12;

        int minute = cal.get(Calendar.MINUTE);
        String minString;

        // Pads single-digit minutes to two digits: 7 becomes "07", while 10 and above are used as
        // they are.
        if (minute > 9) {
            minString = String.valueOf(minute);
        } else {
            minString = "0".concat(String.valueOf(minute));
        }

        String lockScreenTimeText = String.valueOf(hour) + ":" + minString;

        if (lockscreenTime != null) {
            lockscreenTime.setIncludeFontPadding(false);
            lockscreenTime.setText(lockScreenTimeText);
            lockscreenTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            lockscreenTime.setTextColor(Color.WHITE);
            lockscreenTime.setTypeface(FontManager.getSecondaryBold());
        }

        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        // The month and weekday names always come from English, whatever the device locale is.
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.ENGLISH);
        final String[] monthsInString = dateFormatSymbols.getMonths();
        final String[] daysInString = dateFormatSymbols.getWeekdays();


        if (lockscreenDay != null) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, and getWeekdays leaves index 0 empty with
            // names at 1 to 7, so the value indexes the array directly.
            lockscreenDay.setText(daysInString[dayOfWeek]);
            lockscreenDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            lockscreenDay.setTextColor(Color.WHITE);
            lockscreenDay.setTypeface(FontManager.getSecondaryItalic());
            lockscreenDay.setAlpha(0.7F);
        }

        if (lockscreenDate != null) {
            // MONTH is zero-based, matching getMonths. For example, March 5 gives MONTH 2, which
            // indexes "March" and produces "March 5".
            lockscreenDate.setText(monthsInString[month] + " " + day);
            lockscreenDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            lockscreenDate.setTextColor(Color.WHITE);
            lockscreenDate.setTypeface(FontManager.getSecondaryItalic());
            lockscreenDate.setAlpha(1.0F);
        }

        // Dims the buttons and lock-screen text to 0.4 at the start. The first pager's scroll
        // brings them up to full opacity.
        setViewsAlpha(0.4F);

        // Closing before completion leaves tutorialCompleted false, so onDestroy logs a Cancel
        // status on the non-in-app path.
        closeButton.setOnClickListener(v -> NewTutorialActivity.this.finish());

        tutorialPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 to 1 while the user swipes from page 0 toward page 1,
                // so the alpha rises from 0.4. It is applied only up to 1.0, which is reached at
                // offset 0.6. For example, an offset of 0.3 gives 0.7, while an offset of 0.8
                // gives 1.2 and is skipped.
                float alpha = 0.4F + positionOffset;
                if (alpha <= 1.0F) {
                    setViewsAlpha(alpha);
                }
                // A reported position of 1 means page 1 is fully reached. This block runs each
                // time a scroll event reports position 1, forcing full alpha, clearing the pager's
                // swipeEnabled flag and starting the second layout's appear animation.
                if (position == 1) {
                    setViewsAlpha(1.0F);
                    tutorialPager.swipeEnabled = false;
                    leftButtonLayout.setAlpha(0.15F);
                    selectorPager.setVisibility(View.VISIBLE);
                    secondPagerLayout.setVisibility(View.VISIBLE);

                    SecondPagerAppearListener secondPagerAppearListener = new SecondPagerAppearListener(NewTutorialActivity.this);
                    Animation appearAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.view_appear);
                    appearAnim.setAnimationListener(secondPagerAppearListener);
                    secondPagerLayout.setAnimation(appearAnim);
                    secondPagerLayout.startAnimation(appearAnim);

                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        selectorPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While the selector sits on or moves away from page 0, rightView fades from 0.8
                // and the second layout fades from 1 as the offset grows. For example, an offset
                // of 0.5 gives rightView 0.3 and the layout 0.5.
                if (position == 0) {
                    rightView.setAlpha(0.8F - positionOffset);
                    secondPagerLayout.setAlpha(1.0F - positionOffset);

                    // A drag in progress stops the right button's looping hint and hides it. The
                    // left button drops below its 0.15 resting alpha, so an offset of 0.1 gives
                    // 0.05.
                    if (positionOffsetPixels > 0) {
                        rightView.setVisibility(View.VISIBLE);
                        rightButtonLayout.clearAnimation();
                        rightButtonLayout.setVisibility(View.INVISIBLE);
                        leftButtonLayout.setAlpha(0.15F - positionOffset);

                    } else if (positionOffsetPixels == 0) {
                        final Animation outAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.trans_infinite_left_out);
                        rightButtonLayout.setAnimation(outAnim);
                        rightButtonLayout.startAnimation(outAnim);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rightView.setVisibility(View.INVISIBLE);
                            }
                        }, 10);
                    }
                } else if (position == 1) {
                    leftButtonLayout.setAlpha(1.0F);
                    rightButtonLayout.setVisibility(View.VISIBLE);
                    rightButtonLayout.clearAnimation();
                    selectorPager.swipeEnabled = false;
                    successPager.setCurrentItem(1);
                    successPager.setVisibility(View.VISIBLE);
                    rightButtonLayout.setAlpha(0.15F);
                    thirdPagerLayout.setVisibility(View.VISIBLE);

                    ThirdPagerAppearListener thirdPagerAppearListener = new ThirdPagerAppearListener(NewTutorialActivity.this);
                    Animation appearAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.view_appear);
                    appearAnim.setAnimationListener(thirdPagerAppearListener);
                    thirdPagerLayout.setAnimation(appearAnim);
                    thirdPagerLayout.startAnimation(appearAnim);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        successPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Swiping from item 1 toward item 0 reports position 0, with the offset falling
                // from 1 to 0. The success view therefore fades in as 1 minus the offset, while
                // leftView, the third layout and the close button fade out with the offset. For
                // example, an offset of 0.25 gives the success view 0.75 and the close button
                // 0.25.
                if (position == 0) {
                    tutorialSuccessView.setAlpha(1.0F - positionOffset);
                    leftView.setAlpha(positionOffset);
                    thirdPagerLayout.setAlpha(positionOffset);
                    closeButton.setAlpha(positionOffset);

                    if (positionOffsetPixels > 0) {
                        // The right button stays at or below zero alpha until the offset passes
                        // 0.75. For example, an offset of 0.9 gives about 0.15.
                        rightButtonLayout.setAlpha(positionOffset - 0.75F);
                        leftView.setVisibility(View.VISIBLE);
                        leftButtonLayout.clearAnimation();
                        leftButtonLayout.setVisibility(View.INVISIBLE);
                    } else if (positionOffsetPixels == 0) {
                        successPager.swipeEnabled = false;
                        tutorialCompleted = true;
                        closeButton.setVisibility(View.GONE);
                        handler.postDelayed(() -> finishWithDelay(), 300L);
                    }
                } else if (position == 1) {
                    // At rest on item 1 (including right after setCurrentItem(1)), the left
                    // button's looping hint restarts and leftView is hidden after 10 ms.
                    if (positionOffsetPixels == 0) {
                        final Animation outAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.trans_infinite_right_out);
                        leftButtonLayout.setAnimation(outAnim);
                        leftButtonLayout.startAnimation(outAnim);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                leftView.setVisibility(View.INVISIBLE);
                            }
                        }, 10L);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each entry path sends a different tracking token. The "Tutorial Start" analytics event
        // is logged only on the non-in-app path.
        if (fromInApp) {
            AdjustHelper.trackEvent("wyxi7h");
        } else {
            AdjustHelper.trackEvent("vlhpop");
            AnalyticsHelper.logEvent("Tutorial Start", new Pair<>("Tutorial Status", "Start"));
        }
    }

    /**
     * These events are sent on every destroy. For the non-in-app path the status and fb_success
     * reflect whether the user reached the success page.
     */
    @Override
    protected void onDestroy() {
        if (fromInApp) {
            AdjustHelper.trackEvent("38vtwv");
        } else {
            AdjustHelper.trackEvent("13ad6u");
            AnalyticsHelper.logEvent("Tutorial Finish", new Pair<>("Tutorial Status", tutorialCompleted ? "Success" : "Cancel"));
            // The parameterized completion event is sent only when this flag is on, and it encodes
            // the outcome as the string "1" or "0".
            if (FeatureFlags.offlineModeEnabled) {
                Bundle parameters = new Bundle();
                parameters.putString("fb_success", tutorialCompleted ? "1" : "0");
                AnalyticsLogger.logEventWithParams(this, "fb_mobile_tutorial_completion", parameters);
            }
        }
        super.onDestroy();
    }

    /**
     * On the non-in-app path the tutorial can be left only through the close button or by
     * completing it.
     */
    @Override
    public void onBackPressed() {
        if (fromInApp) {
            finish();
        } else {
            // Back is ignored unless the tutorial was opened from within the app
        }
    }


    private void finishWithDelay() {
        if (fromInApp) {
            finish();
        } else {
            // The timer is started before finish() and is not stored, so lockScreen still runs 200
            // ms later, after the activity has finished.
            Completable.timer(200L, TimeUnit.MILLISECONDS)
                    .subscribe(() -> lockScreen());
            finish();
        }
    }

    /**
     * Static because it needs no activity state; it only asks LockScreenManager to launch its
     * activity.
     */
    private static void lockScreen() {
        LockScreenManager.launchActivity();
    }

    final class TutorialPagerAdapter extends PagerAdapter {
        private Context context;

        public TutorialPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Follows the background array, giving one tutorial page per drawable.
            return NewTutorialActivity.this.backgroundResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);

            View layout = inflater.inflate(R.layout.new_tutorial_pager_item, container, false);

            ImageView itemImg = (ImageView) layout.findViewById(R.id.new_tutorial_pager_item_img);
            // position is always within the array, because getCount returns the array's length.
            itemImg.setImageResource(backgroundResIds[position]);

            RelativeLayout swipeInfoView = (RelativeLayout) layout.findViewById(R.id.view_swipe_info);
            // This local variable shadows the activity field of the same name; it refers to the
            // text inside this inflated page.
            TextView swipeInfoText = (TextView) layout.findViewById(R.id.txt_swipe_info);
            ImageView swipeImg = (ImageView) layout.findViewById(R.id.img_swipe_left);

            swipeInfoText.setTypeface(FontManager.getTertiaryRegular());

            // Page 1 hides the swipe hint and arrow, because reaching it hands control to the
            // selector stage. Its hint box still sits 114 dp above the bottom.
            if (position == 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(120));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(0, 0, 0, DisplayUtils.dpToPixels(114));

                swipeInfoView.setLayoutParams(params);
                swipeInfoView.setVisibility(View.GONE);
                swipeImg.setVisibility(View.GONE);
            } else {
                // Page 0 places the hint 197 dp above the bottom and starts the arrow's in/out
                // loop, which SwipeLeftInListener and SwipeLeftOutListener keep running.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(120));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(0, 0, 0, DisplayUtils.dpToPixels(197));

                swipeInfoView.setLayoutParams(params);

                swipeImg.setVisibility(View.VISIBLE);

                SwipeLeftInListener leftInListener = new SwipeLeftInListener(NewTutorialActivity.this, swipeImg);
                Animation appearAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.pager_swipe_img_left_in);
                appearAnim.setAnimationListener(leftInListener);
                swipeImg.setAnimation(appearAnim);
                swipeImg.startAnimation(appearAnim);
            }

            container.addView(layout);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of the item layout to be a LinearLayout; any other root
            // type throws a ClassCastException here.
            container.removeView((LinearLayout) object);
        }
    }

    final class SelectorAdapter extends PagerAdapter {
        private Context context;

        public SelectorAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Two pages share one layout; only page 0 contributes a view that the scroll listener
            // uses.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);

            View layout = inflater.inflate(R.layout.new_tutorial_selector_pager_item, container, false);

            // Only page 0's right-hand view is kept, because the selector listener fades rightView
            // only while position is 0.
            if (position == 0) rightView = (FrameLayout) layout.findViewById(R.id.view_right);

            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    final class TutorialSuccessAdapter extends PagerAdapter {
        private Context context;

        public TutorialSuccessAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);

            // Both pages inflate the same layout and then switch parts on or off by position.
            View layout = inflater.inflate(R.layout.new_tutorial_selector_pager_unlock_item, container, false);

            RelativeLayout swipeInfoView = (RelativeLayout) layout.findViewById(R.id.view_selector);

            TextView successInfoText = (TextView) layout.findViewById(R.id.txt_tutorial_success_info);
            successInfoText.setTypeface(FontManager.getTertiaryRegular());

            // Page 0 is the success page, with the selector box hidden. Page 1 is the entry page
            // the selector stage jumps to, and it supplies leftView.
            if (position == 0) {
                swipeInfoView.setVisibility(View.GONE);

                tutorialSuccessView = (LinearLayout) layout.findViewById(R.id.view_tutorial_success);
                tutorialSuccessView.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                swipeInfoView.setVisibility(View.VISIBLE);
                leftView = (FrameLayout) layout.findViewById(R.id.view_left);
            }

            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Applies one alpha to both selector buttons and the three lock-screen texts. It runs in
     * onCreate after all five views are looked up, and again from tutorialPager's scroll listener.
     */
    final void setViewsAlpha(float alpha) {
        leftButtonLayout.setAlpha(alpha);
        rightButtonLayout.setAlpha(alpha);
        lockscreenTime.setAlpha(alpha);
        lockscreenDay.setAlpha(alpha);
        lockscreenDate.setAlpha(alpha);
    }

    /**
     * Forms a repeating arrow hint together with SwipeLeftOutListener. When the in-animation ends
     * the arrow stays visible, and 600 ms later the out-animation starts with the other listener
     * attached. Neither listener has an exit condition, so the cycle keeps going while its posts
     * run.
     */
    final class SwipeLeftInListener implements Animation.AnimationListener {
        final NewTutorialActivity activity;
        final View view;

        public SwipeLeftInListener(NewTutorialActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            this.view.setVisibility(View.VISIBLE);

            activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SwipeLeftOutListener swipeLeftOutListener = new SwipeLeftOutListener(activity, view);
                    // getBaseContext here resolves to the enclosing activity's base context.
                    Animation appearAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.pager_swipe_img_left_out);
                    appearAnim.setAnimationListener(swipeLeftOutListener);
                    view.setAnimation(appearAnim);
                    view.startAnimation(appearAnim);
                }
            }, 600L);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    final class SwipeLeftOutListener implements Animation.AnimationListener {
        final NewTutorialActivity activity;
        final View view;

        public SwipeLeftOutListener(NewTutorialActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The arrow is hidden between cycles, then brought back by a fresh in-animation 600 ms
            // later.
            this.view.setVisibility(View.GONE);
            activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SwipeLeftInListener swipeLeftInListener = new SwipeLeftInListener(activity, view);
                    Animation appearAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.pager_swipe_img_left_in);
                    appearAnim.setAnimationListener(swipeLeftInListener);
                    view.setAnimation(appearAnim);
                    view.startAnimation(appearAnim);
                }
            }, 600L);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Attached to the second layout's appear animation. When that animation ends, the layout stays
     * visible and the right button starts its looping hint toward the left.
     */
    final class SecondPagerAppearListener implements Animation.AnimationListener {
        final NewTutorialActivity activity;

        public SecondPagerAppearListener(NewTutorialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.secondPagerLayout.setVisibility(View.VISIBLE);
            final Animation outAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.trans_infinite_left_out);
            activity.rightButtonLayout.setAnimation(outAnim);
            activity.rightButtonLayout.startAnimation(outAnim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }


    /**
     * The matching listener for the third layout: once it has appeared, the left button starts its
     * looping hint toward the right, which the success pager's listener later stops or restarts.
     */
    final class ThirdPagerAppearListener implements Animation.AnimationListener {
        final NewTutorialActivity activity;

        public ThirdPagerAppearListener(NewTutorialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.thirdPagerLayout.setVisibility(View.VISIBLE);

            final Animation outAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.trans_infinite_right_out);
            activity.leftButtonLayout.setAnimation(outAnim);
            activity.leftButtonLayout.startAnimation(outAnim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
