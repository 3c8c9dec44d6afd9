package com.belbelix.sdk.nativeassets.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.belbelix.sdk.logger.Logger;

/** A native ad from the ad server: its assets (AdData, with the images once loaded) and its ad-choices mark. */
public final class NativeAdData implements NativeAssets {

    public final AdData adData;
    private final AdChoice adChoice;

    private NativeAdData(AdData adData, AdChoice adChoice) {
        this.adData = adData;
        this.adChoice = adChoice;
    }

    public AdChoice getAdChoice() {
        return adChoice;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /** Opens the click URL in whatever app handles it. */
    public void openDestinationUrl(Context context) {
        if (TextUtils.isEmpty(adData.clickUrl)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adData.clickUrl))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.warn("No app can open " + adData.clickUrl);
        }
    }

    @Override
    public String getTitle() {
        return adData.title;
    }

    @Override
    public String getText() {
        return adData.text;
    }

    @Override
    public String getCallToAction() {
        return adData.callToAction;
    }

    @Override
    public Drawable getIcon() {
        return adData.icon;
    }

    @Override
    public Drawable getImage() {
        return adData.image;
    }

    public static final class AdData {
        public final String title;
        public final String text;
        public final String callToAction;
        public final String iconUrl;
        public final String imageUrl;
        public final String clickUrl;
        public final Drawable icon;
        public final Drawable image;

        private AdData(Builder b) {
            title = b.title;
            text = b.text;
            callToAction = b.callToAction;
            iconUrl = b.iconUrl;
            imageUrl = b.imageUrl;
            clickUrl = b.clickUrl;
            icon = b.icon;
            image = b.image;
        }

        public static class Builder {
            private String title;
            private String text;
            private String callToAction;
            private String iconUrl;
            private String imageUrl;
            private String clickUrl;
            private Drawable icon;
            private Drawable image;

            public Builder() {
            }

            public Builder(AdData adData) {
                title = adData.title;
                text = adData.text;
                callToAction = adData.callToAction;
                iconUrl = adData.iconUrl;
                imageUrl = adData.imageUrl;
                clickUrl = adData.clickUrl;
                icon = adData.icon;
                image = adData.image;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            public Builder setCallToAction(String callToAction) {
                this.callToAction = callToAction;
                return this;
            }

            public Builder setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
                return this;
            }

            public Builder setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public Builder setClickUrl(String clickUrl) {
                this.clickUrl = clickUrl;
                return this;
            }

            public Builder setIcon(Drawable icon) {
                this.icon = icon;
                return this;
            }

            public Builder setImage(Drawable image) {
                this.image = image;
                return this;
            }

            public AdData build() {
                return new AdData(this);
            }
        }
    }

    public static class Builder {
        private AdData adData;
        private AdChoice adChoice;

        public Builder() {
        }

        Builder(NativeAdData nativeAdData) {
            adData = nativeAdData.adData;
            adChoice = nativeAdData.adChoice;
        }

        public Builder setAdData(AdData adData) {
            this.adData = adData;
            return this;
        }

        public Builder setAdChoice(AdChoice adChoice) {
            this.adChoice = adChoice;
            return this;
        }

        /** Null when the ad lacks its title or click URL, which every native ad needs. */
        public NativeAdData build() {
            if (adData == null || TextUtils.isEmpty(adData.title) || TextUtils.isEmpty(adData.clickUrl)) {
                return null;
            }
            return new NativeAdData(adData, adChoice);
        }
    }
}
