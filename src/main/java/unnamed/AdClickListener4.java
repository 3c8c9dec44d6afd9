package unnamed;

/** Hears clicks on the ads an ad view shows (not the S2 View.OnClickListener AdClickListener). */
public interface AdClickListener4 {
    void onAdClicked(Ad ad);
}
