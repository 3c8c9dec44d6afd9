package unnamed;

/**
 * Reason for closing an ad
 */
public enum CloseReason {

  /**
   * Unknown reason
   */
  ReasonUnknown,
  /**
   * User clicked on the Ad when it was shown.
   */
  ReasonUserClickedOnAd,
  /**
   * User closed the ad manually.
   */
  ReasonUserClosedAd,
  /**
   * The video ended.
   */
  ReasonVideoEnded,
  /**
   * An error happened
   */
  ReasonError;

}
