/*
 * Declares an Activity subclass with no members of its own.
 */
package unnamed;

import android.app.Activity;

public class ProxyActivity extends Activity {
}
