/*
 * Base activity for a lock screen that shows over the keyguard and closes when the user drags a
 * finger far enough across the main layout. Subclasses supply the page count and react to pager
 * events, which PageChangeListener forwards to the abstract hooks using currentPage as the
 * reference point. onCreate sets the window flags and the content view. The first onResume wires
 * the touch handler and records mainLayout, which inflateLayouts needs before it can add views.
 * onDestroy clears the layout and pager references.
 */
package com.braroto.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.braroto.lockscreen.ui.doubleviewpager.DoubleViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickTracker;
import unnamed.Logger4;
import unnamed.SlideSelectorLayout;

public abstract class NBTLockScreenActivity extends AppCompatActivity implements DoubleViewPager.PageProvider {

    protected SlideSelectorLayout presenter;

    protected DoubleViewPager pager;
    protected FrameLayout mainLayout;

    protected ViewPager.SimpleOnPageChangeListener pageChangeListener;
    /**
     * Page index that the pager listener compares new selections with; set to 0 on the first
     * resume.
     */
    protected int currentPage;

    private KeyguardManager keyguardManager;

    /**
     * Finger position at ACTION_DOWN, kept until ACTION_UP so the length of the drag can be
     * measured.
     */
    float touchX;
    float touchY;

    @Override
    public void onCreate(Bundle sis) {

        Logger4.logWarning("ACTIVITY - onCreate() - NBTLockScreenActivity is started");

        super.onCreate(sis);

        // set up this activity to apprea over the keyguard
        Window window = getWindow();
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        // On Lollipop and later with no secure lock set, the keyguard is only dismissed. Otherwise
        // the window is also flagged to show while locked, so it can appear above a secure
        // keyguard.
        if (isLollipopOrLater && !keyguardManager.isKeyguardSecure()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        setContentView( R.layout.lockscreen_main_layout);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mainLayout is null only until the first resume after creation, so the touch listener is
        // attached and currentPage reset once rather than on every resume.
        if(mainLayout != null) {
            return;
        }
        findViewById(R.id.main_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        touchX = event.getX();
                        touchY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP :
                        float released_X = event.getX();
                        float released_Y = event.getY();

                        //닿음과 놓아짐의 거리를 구한다.
                        double X = Math.pow(released_X-touchX,2);
                        double Y = Math.pow(released_Y-touchY,2);
                        double distance = X+Y;
                        Logger4.logWarning("ACTIVITY - onTouch() - distance = " + (int)distance);
                        // Compares the squared drag distance with 5000, so the threshold is about
                        // 70.7 pixels: a drag of 80 px gives 6400 and finishes the activity, while
                        // 70 px gives 4900 and does not.
                        if((int)distance > 5000) {
                       finish();
                        }
                        break;
                }
                // Returning true consumes every event, which keeps ACTION_UP arriving after
                // ACTION_DOWN.
                return true;
            }
        });

        mainLayout = ((FrameLayout) findViewById(R.id.main_layout));
        currentPage = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The layout and pager references are cleared and the pager's click tracking is released
        // before the superclass tears the activity down.
        mainLayout = null;
        ClickTracker.release(pager);
        pager = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Resets the presenter's selector if a presenter has been set; otherwise does nothing.
     */
    public void dismissPresenter() {
        if (presenter!= null) {
            presenter.resetSelector();
        }
    }

    /**
     * Inflates each layout without a parent and appends it to mainLayout in list order, so this
     * must run after the first onResume has set mainLayout.
     */
    protected final void inflateLayouts(List<Integer> layoutResIdList) {
        LayoutInflater inflater = getLayoutInflater();
        for (Integer layoutResId : layoutResIdList) {
            View layout = inflater.inflate(layoutResId, null);
            mainLayout.addView(layout);
        }
    }

    /**
     * Appends one ChildPagerAdapter per page from getPageCount. Each adapter gets the given
     * parentPosition as its group index and the loop index as the position it passes to
     * getPageType, so each inner pager's length comes from this activity.
     */
    protected final void addPagerAdapters(ArrayList<PagerAdapter> adapters, int parentPosition) {
        for (int i = 0; i < getPageCount(); i++) {
            adapters.add(new ChildPagerAdapter(this, parentPosition, i, this));
        }
    }

    public abstract int getPageCount();

    /**
     * Abstract hooks that PageChangeListener calls with the pager's scroll offsets, page moves and
     * state changes.
     */
    protected abstract void onPageScrolled(int index, float offset, int offsetPx);

    protected abstract void onPageMovedForward(int index);

    protected abstract void onPageMovedBackward(int index);

    protected abstract void onScrollStateChanged(int state);
}
