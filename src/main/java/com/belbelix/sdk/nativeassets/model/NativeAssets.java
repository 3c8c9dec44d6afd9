package com.belbelix.sdk.nativeassets.model;

import android.graphics.drawable.Drawable;

/** What the app lays out for a loaded native ad. */
public interface NativeAssets {
    String getTitle();

    String getText();

    String getCallToAction();

    Drawable getIcon();

    Drawable getImage();
}
