package unnamed;

/** Marks what an ad view controller hands its web view to call it back through. */
interface AdViewCallback {
}
