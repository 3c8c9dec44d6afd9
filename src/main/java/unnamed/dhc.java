package unnamed;

import com.hyprmx.android.sdk.HyprMXPresentation;

/**
 * Holds the HyprMX presentation used to show offers. Loaded by name from {@link FlowHandler}.
 */
public class dhc {

  /**
   * Static, so one presentation is shared by all instances; getPresentation returns null until it
   * is assigned.
   */
  private static HyprMXPresentation presentation;

  public static HyprMXPresentation getPresentation() {
    return presentation;
  }

  @SuppressWarnings("UnusedDeclaration")
  private Logger5 log = Logger5.getRoot().forObject(this);

  private static boolean enabled = true;
}
