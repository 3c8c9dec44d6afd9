package com.nornera.android.ads.private_;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.nornera.android.ads.core.AdClickUrl;
import com.nornera.android.core.util.IntentUtils;

/** Opens an ad's click url in the app that handles it, or adds its calendar event. */
public class AdClickPerformer {

    private static final Factory factory = new Factory();

    private final String url;
    private boolean performed;

    AdClickPerformer(String url) {
        this.url = url;
    }

    public static Factory getFactory() {
        return factory;
    }

    /** True when some app on the device takes the click's intent. */
    public static boolean canPerform(Context context, Ad2 ad, AdClickUrl clickUrl) {
        String url = clickUrl.getUrl();
        return url != null && createIntent(context, url).resolveActivity(context.getPackageManager()) != null;
    }

    private static Intent createIntent(Context context, String url) {
        if (UrlActionResolver.resolve(url) == UrlAction.CREATE_CALENDAR_EVENT) {
            Uri uri = Uri.parse(url);
            return new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.Events.TITLE, uri.getQueryParameter("title"))
                    .putExtra(CalendarContract.Events.DESCRIPTION, uri.getQueryParameter("description"));
        }
        return IntentUtils.createUrlIntent(context, url);
    }

    /** Starts the click's intent; false when there is no url or no app takes it. */
    public boolean perform(Activity activity) {
        if (url == null) {
            return false;
        }
        try {
            activity.startActivity(createIntent(activity, url));
            performed = true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    public String getUrl() {
        return url;
    }

    public void saveState(Bundle state) {
        state.putBoolean("performed", performed);
    }

    public void restoreState(Bundle state) {
        if (state != null) {
            performed = state.getBoolean("performed", performed);
        }
    }

    public static class Factory {
        public AdClickPerformer create(Ad2 ad, AdClickUrl clickUrl) {
            return new AdClickPerformer(clickUrl.getUrl());
        }
    }
}
