package com.belbelix.sdk.nativeassets;

import android.app.Activity;

interface OnActivityDestroyListener {
    void onActivityDestroyed(Activity activity);
}
