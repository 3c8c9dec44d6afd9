package com.nornera.android.ads.private_;

/** Hands fullscreen content from its launcher to AdViewFragment. */
public class ContentHolder {
    private FullscreenContent content;

    public FullscreenContent getContent() {
        return content;
    }

    public void setContent(FullscreenContent content) {
        this.content = content;
    }
}
