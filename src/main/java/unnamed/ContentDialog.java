package unnamed;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

/**
 * Dialog showing a content layout set by its caller (setContentView), usually without a title.
 */
public class ContentDialog extends AppCompatDialog {
    public ContentDialog(Context context) {
        super(context);
    }
}
