package unnamed;

/** Told once the advertising info has been read. */
interface AdvertisingInfoListener {
    void onResponse(AdvertisingInfo result);
}
