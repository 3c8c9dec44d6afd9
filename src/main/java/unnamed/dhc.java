package unnamed;

import android.content.Context;
import android.content.Intent;

import com.hyprmx.android.sdk.HyprMXPresentation;
import com.obrorio.android.hyprmx.PresentationActivity;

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

  /** Called by FlowHandler (by name) on the main thread: prepares the presentation the activity shows. */
  public void init(Context context, FlowHandler handler, HyprMxConfig config) {
    presentation = new HyprMXPresentation();
  }

  /** Called by FlowHandler (by name): opens the activity that shows the prepared presentation. */
  public void show(FlowHandler handler, Context context) {
    if (enabled) context.startActivity(new Intent(context, PresentationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
