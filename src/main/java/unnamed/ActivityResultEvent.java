package unnamed;

import android.content.Intent;

/**
 * One onActivityResult call, as published on ActivityResultBus.
 */
public final class ActivityResultEvent {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
