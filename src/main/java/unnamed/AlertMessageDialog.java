package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Message dialog with a confirm (positive) and a cancel (negative) button, built on BaseDialog2.
 * Both buttons dismiss until a confirm listener replaces the positive handler.
 */
public class AlertMessageDialog extends BaseDialog2 {

    public AlertMessageDialog(Context context) {
        super(context);
    }

    public final void hideCancelButton() {
        hideNegativeButton();
    }

    /**
     * Message text size in sp.
     */
    public final void setTextSize(int sizeSp) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /**
     * Replaces the positive button's dismiss handler, so the listener dismisses the dialog itself.
     */
    public final void setOnConfirmListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }
}
