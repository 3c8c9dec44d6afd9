/*
 * Turns one tracked event into a queued postback once advertising info arrives. The service's SDK
 * supplies device and app details, which are flattened into a string map together with the
 * advertising id and event data. That map is turned into two URIs, one for the event endpoint
 * setting and one for the PPX endpoint setting. Both URIs go to the SDK's postback manager, along
 * with the event's own parameters.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

/**
 * Callback for events.
 */
final class EventTrackingListener
        implements AdvertisingInfoListener
{
    final TrackedEvent event;
    final EventServiceImpl eventService;

    EventTrackingListener(EventServiceImpl eventService, TrackedEvent event)
    {
        this.eventService = eventService;
        this.event = event;
    }

    public final void onResponse(AdvertisingInfo result)
    {
        try
        {
            DataManager dataManager = this.eventService.sdk.dataManager;
            DeviceDetails device = dataManager.getDeviceInfo();
            AppDetails app = dataManager.getAppInfo();

            // Template events are sent under their own name; any other event is sent as
            // "postinstall" and its real name goes in sub_event.
            boolean isTemplateEvent = this.eventService.templateEvents.contains(this.event.name);


            HashMap params = new HashMap();
            // For example, an event named "purchase" that is not in templateEvents gives
            // event=postinstall and, further down, sub_event=purchase.
            params.put("event", isTemplateEvent ? this.event.name : "postinstall");
            params.put("ts", Long.toString(this.event.timestamp));

            params.put("platform", "Android");
            params.put("model", device.model);
            params.put("package_name", app.packageName);
            params.put("sdk_key", this.eventService.sdk.sdkKey);

            params.put("idfa", result.advertisingId);
            params.put("dnt", Boolean.toString(result.doNotTrack));
            params.put("ia", Long.toString(app.installTime));
            params.put("api_did", this.eventService.sdk.get(SdkSetting.API_DID));

            params.put("brand", device.brand);
            params.put("model", device.model);
            params.put("revision", device.revision);
            params.put("sdk_version", "7.2.0");
            params.put("os", device.os);

            params.put("orientation_lock", device.orientationLock);
            params.put("app_version", this.eventService.sdk.dataManager.getAppInfo().appVersion);
            params.put("country_code", device.countryCode);
            params.put("carrier", device.carrier);
            params.put("tz_offset", String.valueOf(device.timeZoneOffset));
            params.put("adr", device.limitAdTracking ? "1" : "0");
            params.put("volume", String.valueOf(device.volume));


            ActivityCounts al = device.activityCounts;
            // Counts are sent only when the device details carry an ActivityCounts; an unfilled
            // one still sends its -1 defaults.
            if (al != null) {
                params.put("act", String.valueOf(al.activityCount));
                params.put("acm", String.valueOf(al.activityCountMinute));

            }



            String userAgent = device.userAgent;
            // The user agent is added only when it is a valid string, and it is passed through
            // ParamEncoder before being stored.
            if (StringUtils.isValidString(userAgent))
            {
                    params.put("ua", ParamEncoder.encode(userAgent));
            }

            if (!isTemplateEvent)
            {
                params.put("sub_event", this.event.name);
            }

            String eventResourceUri = (String) this.eventService.sdk.get(SdkSetting.EVENT_ENDPOINT);
            // Both URIs are built from the same parameter map, so they carry identical query data
            // and differ only in their endpoint.
            Uri resourceUri = this.eventService.buildUri(eventResourceUri, params);
            String ppxEndpoint = (String) this.eventService.sdk.get(SdkSetting.PPX_ENDPOINT);
            Uri ppx = this.eventService.buildUri(ppxEndpoint, params);
            this.eventService.sdk.postbackManager.queuePostback(resourceUri.toString(), this.event.parameters, true, ppx.toString());
        }
        catch (Exception e)
        {
            // Any exception while gathering details or building the URIs lands here, so the
            // failure is logged and no postback is queued for this event.
            this.eventService.sdk.getLogger().error("EventServiceImpl", "Unable to track event due to failure to convert event parameters into JSONObject for event: " + this.event, e);
        }
    }
}
