package com.belbelix.sdk.network;

import java.io.IOException;

/** Holds the contract of a cancelable load (written from ExpandedContentLoadable, its only user). */
public final class Loader {

    public interface Loadable {
        void cancelLoad();

        boolean isLoadCanceled();

        void load() throws IOException, InterruptedException;
    }
}
