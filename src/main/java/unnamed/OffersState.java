package unnamed;

public enum OffersState {

  /**
   * Ready to check for offers
   */
  READY_TO_CHECK_OFFERS(false, true),

  /**
   * Requesting offers
   */
  REQUESTING_OFFERS(false, false),

  /**
   * Offers are ready to be shown
   */
  READY_TO_SHOW_OFFERS(true, true),

  /**
   * Showing offers
   */
  SHOWING_OFFERS(false, false),

  ;

  /**
   * Declares whether the state is ready
   */
  private final boolean ready;
  public final boolean showable;

  /**
   * Constructs the offers state enum value
   * @param showable sets the showable boolean
   * @param ready sets the ready boolean
   */
  OffersState(boolean showable, boolean ready) {
    // Arguments come in (showable, ready) order. READY_TO_CHECK_OFFERS is ready but not showable.
    this.showable = showable;
    this.ready = ready;
  }


}
