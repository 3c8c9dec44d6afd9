/*
 * Posts one event request to the server when run, built from the context, ad type, placement,
 * reason and event type. ReportingClient.reportEvent starts it on its own thread.
 */
package unnamed;

import android.content.Context;

final class ReportEventTask implements Runnable {
    final ReportingClient client;
    final Context context;
    final AdTypes.AdFormat adType;
    final String placement;
    final String reason;
    final EventType eventType;

    @Override
    public final void run() {
        try {
            ApiClient.post((AdRequestBuilder.getInstance().buildRequest(context, adType, placement, reason, eventType)).toString());
        } catch (Exception error) {
            error.printStackTrace();
            // A failed post is reported, not thrown. The source is "report:" followed by the event
            // type, the reason goes into details, and the placement is stored in the adId field.
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(error);
            errorBuilder.source = "report:" + (eventType.toString());
            errorBuilder.details = reason;
            errorBuilder.adId = placement;
            errorBuilder.build().send();
        }
    }

    ReportEventTask(ReportingClient client, Context context, AdTypes.AdFormat adType, String placement, String reason, EventType eventType) {
        this.client = client;
        this.context = context;
        this.adType = adType;
        this.placement = placement;
        this.reason = reason;
        this.eventType = eventType;
    }
}
