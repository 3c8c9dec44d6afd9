package unnamed;

/** Hears whether an ad view's ad loaded; a failure carries the error code. */
public interface AdLoadListener {
    void onAdLoaded(Ad ad);

    void onAdLoadFailed(int errorCode);
}
