package unnamed;

/** Hears clicks on the ads an ad view shows (not the View.OnClickListener AdClickListener of the native ad SDK). */
public interface AdClickListener4 {
    void onAdClicked(Ad ad);
}
