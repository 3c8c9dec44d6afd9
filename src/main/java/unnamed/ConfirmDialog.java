package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with one or two buttons. A button dismisses the dialog, then runs its listener; a
 * missing second text leaves out the second button.
 */
public final class ConfirmDialog extends Dialog {

    public ConfirmDialog(Activity activity, String message, String positiveText, String negativeText,
                         View.OnClickListener positiveListener, View.OnClickListener negativeListener,
                         DialogInterface.OnCancelListener cancelListener) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = CommonUtils.dpToPixels(activity, 16);
        layout.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        layout.addView(messageView);
        layout.addView(button(activity, positiveText, positiveListener));
        if (negativeText != null) {
            layout.addView(button(activity, negativeText, negativeListener));
        }
        setContentView(layout);
        setOnCancelListener(cancelListener);
    }

    private Button button(Activity activity, String text, final View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        return button;
    }
}
