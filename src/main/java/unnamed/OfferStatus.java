package unnamed;

/** Whether a flow's event has offers to show. */
enum OfferStatus {
    HAS_OFFERS, NO_OFFERS
}
