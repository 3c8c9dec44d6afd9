package unnamed;

/** Set on a FlowEvent by whoever wants its OfferStatus changes (StatusCallbackTask posts them). */
interface StatusChangeListener {
	void onStatusChanged(Object parent, OfferStatus status);
}
