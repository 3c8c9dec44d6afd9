package unnamed;

final class AdClickForwarder
implements AdClickListener {
    final AdViewController adView;

    @Override
    public final void onAdClicked(Ad ad) {
        AdClickListener listener = this.adView.adClickListener;
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    AdClickForwarder(AdViewController adView) {
        this.adView = adView;
    }
}
