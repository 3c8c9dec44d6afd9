package com.belbelix.sdk.nativeassets;

/** Where loaded native ads are kept by ad unit. */
interface NativeAssetsAdSource {
    void remove(String adUnitId);
}
