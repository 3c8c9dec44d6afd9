/*
 * A shared dialog frame with a title, a message, up to three buttons, a close icon, an optional
 * top image and a bottom info line, all taken from one inflated layout. The constructor inflates
 * the layout, then calls the overridable initViews to look up and style views and setupListeners
 * to attach handlers, and only then sizes the window. Callers and subclasses then fill it through
 * the setters and the show/hide methods. Subclasses change its contents by overriding the two init
 * hooks, and they may swap out views such as messageView.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;

/**
 * Base dialog
 */
public class BaseDialog2 extends Dialog {
    /**
     * Application singleton read once per dialog; subclasses use it for device-level lookups.
     */
    protected MainApplication app = MainApplication.getInstance();

    protected Context context;
    protected View rootView;
    protected View contentView;

    protected TextView titleView;
    /**
     * Public and reassignable: a subclass may point it at a label inside its own layout, and every
     * message setter then writes to that label instead.
     */
    public TextView messageView;
    protected TextView bottomInfoView;

    protected Button positiveButton;
    protected Button negativeButton;
    protected Button neutralButton;
    protected LinearLayout buttonContainer;
    protected ImageView closeButton;

    protected ImageView topImageView;

    /**
     * Holds the last listener handed to a setter. The click handler that actually runs is whatever
     * was last passed to the button's setOnClickListener.
     */
    protected View.OnClickListener positiveListener = null;
    protected View.OnClickListener negativeListener = null;
    protected View.OnClickListener neutralListener = null;

    public BaseDialog2(Context context) {
        super(context, R.style.Theme_Dialog);

        this.context = context;
        // Every view lookup below goes through the decor view's root, so it finds the views added
        // by addContentView.
        this.rootView = getWindow().getDecorView().getRootView();
        rootView.setBackgroundResource(android.R.color.transparent);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_new_base_dialog, null);

        // The content must be attached before initViews, because every findViewById there searches
        // this inflated tree.
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Both hooks are overridable and run inside this constructor, before a subclass
        // constructor body or its field initializers run. A subclass field initializer would
        // therefore overwrite anything its override assigned.
        initViews();
        setupListeners();

        // leave a margin of 50/360 of the screen width
        int window_width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams paramsWindow = new WindowManager.LayoutParams();
        paramsWindow.copyFrom(getWindow().getAttributes());
        // With a 1080 px wide screen: 1080 * 50 / 360 = 150, so the window is 930 px wide. The
        // height wraps the content.
        paramsWindow.width = window_width - (int)(window_width * 50.0F / 360.0F);
        paramsWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(paramsWindow);
    }

    public void initViews() {
        contentView = rootView.findViewById(R.id.view_content);

        titleView = (TextView)rootView.findViewById(R.id.lbl_title);
        messageView = (TextView)rootView.findViewById(R.id.lbl_message);

        positiveButton = (Button)rootView.findViewById(R.id.btn_positive);
        negativeButton = (Button)rootView.findViewById(R.id.btn_negative);
        neutralButton = (Button)rootView.findViewById(R.id.btn_neutral);
        // The neutral button starts hidden, and no method in this class shows it again.
        neutralButton.setVisibility(View.GONE);

        buttonContainer = (LinearLayout)rootView.findViewById(R.id.content_btn);
        closeButton = (ImageView)rootView.findViewById(R.id.img_close);

        bottomInfoView = (TextView)rootView.findViewById(R.id.txt_dialog_bottom_info);

        topImageView = (ImageView)rootView.findViewById(R.id.img_dialog_top);

        titleView.setTypeface(FontManager.getTertiaryRegular());
        messageView.setTypeface(FontManager.getTertiaryItalic());
        bottomInfoView.setTypeface(FontManager.getTertiaryRegular());

        positiveButton.setTypeface(FontManager.getTertiaryRegular());
        negativeButton.setTypeface(FontManager.getTertiaryRegular());
        neutralButton.setTypeface(FontManager.getTertiaryRegular());
    }

    public void setupListeners() {
        // By default each of the three buttons, the close icon and the bottom info text just
        // dismiss the dialog, until a setter or a subclass replaces the handler.
        positiveButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        negativeButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        neutralButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bottomInfoView.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public final void setBottomMargin(int marginDp) {
        // The cast requires contentView's parent to be a LinearLayout. The margin is given in dp
        // and converted to pixels before it is applied, and it only touches the bottom edge.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        params.setMargins(0, 0, 0, DisplayUtils.dpToPixels(marginDp));

        contentView.setLayoutParams(params);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public final void setTitleText(String title) {
        titleView.setText(title);
    }

    public final void setMessageRes(int resId) {
        messageView.setText(resId);
    }

    public final void setMessageText(String message) {
        messageView.setText(message);
    }

    public final void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * Replaces the default dismissing handler, so the dialog stays open on click unless the given
     * listener dismisses it.
     */
    public final void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
        positiveButton.setOnClickListener(positiveListener);
    }

    public final void setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
        negativeButton.setOnClickListener(negativeListener);
    }

    public final void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    public final void hideNeutralButton() {
        neutralButton.setVisibility(View.GONE);
    }

    public final void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    public final void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    public final void showTopImage() {
        // Only switches visibility. The starting state and the image come from the layout or from
        // setTopImage.
        topImageView.setVisibility(View.VISIBLE);
    }

    public final void showBottomInfo() {
        bottomInfoView.setVisibility(View.VISIBLE);
    }

    public final void setBottomInfoReferral() {
        // Puts a fixed referral-code string in the bottom line. It is only visible once
        // showBottomInfo has been called.
        bottomInfoView.setText(R.string.redeem_referral_code_next_time);
    }

    public final void setTopImage(int resId) {
        topImageView.setImageDrawable(context.getResources().getDrawable(resId));
    }

    public final void setPositiveText(String txt) {
        positiveButton.setText(txt);
    }

    public final void setNegativeCancel() {
        negativeButton.setText(R.string.all_cancel);
    }

    public final void setNegativeText(String txt) {
        negativeButton.setText(txt);
    }
}
