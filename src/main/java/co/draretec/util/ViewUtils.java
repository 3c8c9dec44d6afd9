package co.draretec.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import co.draretec.R;
import unnamed.FontManager;

/**
 * Window, action bar, keyboard, clipboard and screen-size helpers shared by the screens.
 */
public final class ViewUtils {
    /** Screens at least this many dp tall show the home content without scrolling. */
    private static final int TALL_SCREEN_HEIGHT_DP = 640;

    private ViewUtils() {
    }

    /**
     * Full-screen window: the status bar is hidden.
     */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void applyWindowStyle(Activity activity) {
        setupWindow(activity);
    }

    public static void applyActivityStyle(Activity activity) {
        setupWindow(activity);
    }

    /**
     * From KitKat the status bar is translucent and the content runs under it (the layout's
     * view_under_status_bar fills that strip).
     */
    public static void setupStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Shows the text's links without underline.
     */
    public static void styleLinks(TextView textView) {
        CharSequence text = textView.getText();
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);
            spannable.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(false);
                }
            }, start, end, flags);
        }
        textView.setText(spannable);
    }

    public static void applyViewStyle(TextView textView) {
        styleLinks(textView);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The app's custom action bar (activity_custom_action_bar) with the given title. The back
     * arrow runs onBack; without onBack it is hidden. Does nothing when the window has no action
     * bar.
     */
    public static void setupActionBar(Activity activity, int titleRes, final Runnable onBack) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.draretec_ocean)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }

        View actionBarView = LayoutInflater.from(activity).inflate(R.layout.activity_custom_action_bar, null);
        View backArrow = actionBarView.findViewById(R.id.back_arrow);
        if (backArrow != null) {
            if (onBack != null) {
                backArrow.setOnClickListener(v -> onBack.run());
            } else {
                backArrow.setVisibility(View.INVISIBLE);
            }
        }
        TextView title = (TextView) actionBarView.findViewById(R.id.action_bar_title);
        if (title != null) {
            title.setText(titleRes);
            title.setTypeface(FontManager.getTertiaryBoldItalic());
        }

        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    public static void setActionBarTitle(Activity activity, int titleRes, Runnable onBack) {
        setupActionBar(activity, titleRes, onBack);
    }

    public static void copyToClipboard(Context context, TextView textView) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", textView.getText()));
        }
    }

    public static int getPasswordInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    public static int getTextInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }

    /**
     * 1 for a tall screen (at least 640 dp high), else 0.
     */
    public static int getScreenType(Context context) {
        return getScreenSizeDp(context)[1] >= TALL_SCREEN_HEIGHT_DP ? 1 : 0;
    }

    /**
     * Width and height of the display in pixels.
     */
    public static int[] getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Width and height of the display in dp.
     */
    public static float[] getScreenSizeDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new float[]{metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density};
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
