package com.cyratra.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/** Details about the device the SDK reports. */
public class SdkDetailsHelper {
    /** Package of the activity that opens a plain http link by default ("" when none). */
    public static String getDefaultBrowser(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }
}
