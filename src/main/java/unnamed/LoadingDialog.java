/*
 * A transparent spinner dialog whose progress image plays a frame animation. acquire and release
 * track a show count so that release only dismisses once the count reaches zero. blockTouches
 * adjusts the window's touch flag before showing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import co.draretec.R;

public final class LoadingDialog extends Dialog {
    protected Context context;
    protected View rootView;
    protected View contentView;
    protected ImageView progressImage;
    protected TextView messageView;
    protected int showCount;

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Dialog);

        this.context = context;

        // With no context the constructor stops here, and every view field stays null.
        if (null == this.context) {
            return;
        }

        this.rootView = this.getWindow().getDecorView().getRootView();
        this.rootView.setBackgroundResource(android.R.color.transparent);
        this.setContentView(R.layout.renew_progressdialog_custom);
        this.contentView = rootView.findViewById(R.id.contentView);
        this.progressImage = (ImageView)rootView.findViewById(R.id.imageView);
        this.messageView = (TextView)rootView.findViewById(R.id.messageLabel);

        // The drawable load is wrapped so that an OutOfMemoryError is reported rather than
        // crashing the constructor. The dialog then shows without a spinner.
        try {
            progressImage.setImageResource(R.drawable.progress_circle);
            // Starting is posted so the AnimationDrawable begins after the current UI message,
            // once the image holds the drawable.
            progressImage.post(new Runnable() {
                @Override
                public void run() {
                    ((AnimationDrawable)progressImage.getDrawable()).start();
                }
            });
        } catch (OutOfMemoryError e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Resets the count to 1 rather than adding to it. It returns this so calls can be chained.
     */
    public final LoadingDialog acquire() {
        showCount = 1;
        return this;
    }

    public final void release() {
        // The count goes down before the test: after acquire, one release takes it to 0 and
        // dismisses. Further releases go negative and still try to dismiss.
        if (--showCount > 0) {
            return;
        }

        try {
            // Any exception from dismiss, such as one from a window that is already gone, is
            // ignored.
            dismiss();
        } catch(Exception e) {}
    }

    public final void blockTouches() {
        // FLAG_NOT_TOUCHABLE means this window receives no touch events itself.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
    }
}
