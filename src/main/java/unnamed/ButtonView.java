package unnamed;

import android.content.Context;
import android.view.View;

/** A button the SDK draws itself, sized by setScale (the size in pixels). */
public abstract class ButtonView extends View {
    protected final SdkCore sdk;

    public ButtonView(SdkCore sdk, Context context) {
        super(context);
        this.sdk = sdk;
    }

    public abstract void setScale(int size);
}
