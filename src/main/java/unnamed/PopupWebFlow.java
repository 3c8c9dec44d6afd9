/*
 * Works like the fullscreen web flow but launches WebContainerPopupActivity; only the intent
 * target differs, so the URLs, extras and selector handling come from WebFlow.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.obrorio.android.views.webcontainer.WebContainerPopupActivity;

public final class PopupWebFlow extends WebFlow {
    public PopupWebFlow(Context context, PopupConfig config, UrlBuilder stringResolver, FlowQueue scheduler, FlowFactory flowFactory, FlowEvent flowModel) {
        super(context, config, stringResolver, scheduler, flowFactory, flowModel);
    }

    @Override
    protected final Intent createIntent() {
        return new Intent(super.context, WebContainerPopupActivity.class);
    }
}
