package unnamed;

/** Hears when an ad view's ad is shown and hidden. */
public interface AdDisplayListener {
    void onAdDisplayed(Ad ad);

    void onAdHidden(Ad ad);
}
