/*
 * Concrete slide selector that adds nothing to the base beyond its Context constructor.
 */
package unnamed;

import android.content.Context;

public class DefaultSlideSelector extends AbstractSlideSelector {
	public DefaultSlideSelector(Context context) {
	    super(context);
	}    
}
