/*
 * Builds a themed dialog from a fixed layout. A caller fills the public fields of Builder and
 * calls create, which inflates the layout, applies fonts, and sets the title and either a message
 * or a custom content view. It then wires up to three buttons: each button that has text dismisses
 * the dialog before calling its listener, and a button without text is hidden. Finally the window
 * is sized to a share of the screen width, with its height wrapping the content.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import co.draretec.R;

/**
 * The dialog itself only applies the theme; all of its content comes from Builder.create.
 */
public class BaseDialog extends Dialog {
    private static final String TAG = Logger6.tagFor(BaseDialog.class);

    public BaseDialog(Context context) {
        super(context, R.style.Theme_Dialog);
    }

    /**
     * Texts, title colour and cancelable are read once, in create. The button listeners are read
     * from the fields when a button is clicked, but a click handler is only attached if the
     * listener was non-null at create time.
     */
    public static final class Builder {
        public DialogInterface.OnClickListener positiveListener;
        public String title;
        public boolean useOrangeTitle = false;
        public String positiveText;
        public boolean cancelable = true;
        public Context context;

        DialogInterface.OnClickListener negativeListener;
        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string resource right away with the builder's context. In create, a
         * non-null message takes precedence over a content view.
         */
        public final Builder setMessage(int titleStringId) {
            message = context.getResources().getString(titleStringId);
            return this;
        }

        private String negativeText;

        DialogInterface.OnClickListener neutralListener;
        private String neutralText;

        private View contentView;

        public final BaseDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final BaseDialog dialog = new BaseDialog(context);
            View layout = inflater.inflate(R.layout.view_base_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FontManager.applyMainFonts((ViewGroup) layout);


            ((TextView) layout.findViewById(R.id.lbl_title)).setText(title);
            if (useOrangeTitle) {
                ((TextView) layout.findViewById(R.id.lbl_title)).setTextColor(context.getResources().getColor(R.color.ORG_1));
            }
            // The content view replaces the children of view_content only when no message was set.
            // With neither set, the layout's own placeholders stay.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.lbl_message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.view_content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.view_content)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(layout);

            Button positiveButton = (Button) layout.findViewById(R.id.btn_positive);
            // With text but no listener the button is shown, but no click handler is attached to
            // it here.
            if (positiveText != null) {
                positiveButton.setText(positiveText);
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the listener runs, so it is already
                            // closed even if the listener throws.
                            dialog.dismiss();

                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }


            Button negativeButton = (Button) layout.findViewById(R.id.btn_negative);
            if (negativeText != null) {
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            negativeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            Button neutralButton = (Button) layout.findViewById(R.id.btn_neutral);
            if (neutralText != null) {
                neutralButton.setText(neutralText);
                if (neutralListener != null) {
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            neutralListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                neutralButton.setVisibility(View.GONE);
            }

            // Defaults to true, so the back key can cancel the dialog unless a caller turns this
            // off.
            dialog.setCancelable(cancelable);

            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copying the current attributes keeps the theme's other window settings; only width
            // and height are changed.
            params.copyFrom(dialog.getWindow().getAttributes());
            // Leaves a margin of 50/360 of the screen width. At 1080 px wide that margin is
            // 50*1080/360 = 150, so the dialog is 930 px; at 720 px wide the dialog is 620 px.
            params.width = screenWidth - (int) (50 * ((float) screenWidth) / 360);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);

            return dialog;
        }
    }
}
