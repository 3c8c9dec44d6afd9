/*
 * Shows a themed dialog that is built entirely in its constructor. The constructor inflates a
 * fixed layout, looks up the title, message, detail, OK, not-interested and close views, sets
 * their fonts, and sizes the window to most of the screen width. Callers then fill in texts and
 * attach listeners. None of the wrapping handlers created here dismiss the dialog, so each
 * listener decides whether to close it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;

/**
 * Dialog with a title, a message, a detail text, an OK button, a
 * "not interested" button and a close image.
 */
public final class InfoDialog extends Dialog {
    protected MainApplication app = MainApplication.getInstance();

    /**
     * Context the dialog was created with
     */
    protected Context context;

    /**
     * Dialog's root view
     */
    protected View rootView;

    public TextView detailText;
    public TextView messageText;
    public TextView titleText;
    public Button okButton;
    private Button notInterestedButton;
    protected ImageView closeButton;

    /**
     * Each field keeps the last handler attached to its view.
     */
    protected View.OnClickListener okListener = null;
    protected View.OnClickListener closeListener = null;
    protected View.OnClickListener notInterestedListener = null;

    public InfoDialog(Context context) {
        super(context, R.style.Theme_Dialog);

        this.context = context;

        // Makes the window root transparent, so only the inflated layout shows.
        rootView = this.getWindow().getDecorView().getRootView();
        rootView.setBackgroundResource(android.R.color.transparent);

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addContentView(inflater.inflate(R.layout.view_detailtext, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // These lookups on the window root run after addContentView; before that, the ids would
        // not be in the window.
        detailText = (TextView) rootView.findViewById(R.id.lbl_detail_text);
        messageText = (TextView) rootView.findViewById(R.id.lbl_message);
        titleText = (TextView) rootView.findViewById(R.id.lbl_title);
        okButton = (Button) rootView.findViewById(R.id.btn_okay);
        notInterestedButton = (Button) rootView.findViewById(R.id.btn_not_interested);

        closeButton = (ImageView) rootView.findViewById(R.id.img_close);

        titleText.setTypeface(FontManager.getTertiaryRegular());
        okButton.setTypeface(FontManager.getTertiaryRegular());
        notInterestedButton.setTypeface(FontManager.getTertiaryRegular());
        messageText.setTypeface(FontManager.getTertiaryBoldItalic());
        detailText.setTypeface(FontManager.getTertiaryBold());

        int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        // Keeps a margin of 50/360 of the width: at 720 px wide the dialog is 720 - 100 = 620 px.
        params.width = screenWidth - (int) (50 * ((float) screenWidth) / 360);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
    }

    /**
     * This and the next two setters each apply one fixed string resource; only setOkText takes a
     * resource from the caller.
     */
    public final void setDetailText() {
        detailText.setText(R.string.main_ad_id_popup_inapp_detail);
    }

    public final void setTitleText() {
        titleText.setText(R.string.main_ad_id_popup_inapp_title);
    }

    public final void setMessageText() {
        messageText.setText(R.string.main_ad_id_popup_inapp_message);
    }

    public final void setOkText(int resid) {
        okButton.setText(resid);
    }

    /**
     * Attached as given. A later call to either overload replaces it, since a view holds only one
     * click listener.
     */
    public final void setOkClickListener(View.OnClickListener listener) {
        okListener = listener;
        okButton.setOnClickListener(okListener);
    }

    /**
     * Reports BUTTON_POSITIVE to the given listener. A null listener leaves the button clickable,
     * but the click does nothing.
     */
    public final void setOkClickListener(final DialogInterface.OnClickListener listener) {
        okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(InfoDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        };
        okButton.setOnClickListener(okListener);
    }

    /**
     * Close and not-interested both report BUTTON_NEGATIVE, so one listener shared by both cannot
     * tell them apart by the button code.
     */
    public final void setCloseClickListener(final DialogInterface.OnClickListener listener) {
        closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(InfoDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        };
        closeButton.setOnClickListener(closeListener);
    }

    public final void setCloseClickListener(View.OnClickListener listener) {
        closeListener = listener;
        closeButton.setOnClickListener(closeListener);
    }

    public final void setNotInterestedListener(final DialogInterface.OnClickListener listener) {
        notInterestedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(InfoDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        };
        notInterestedButton.setOnClickListener(notInterestedListener);
    }

}
