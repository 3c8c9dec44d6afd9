/*
 * Two callbacks: onItems takes a list of ResponseItem; onEmpty takes nothing.
 */
package unnamed;

import java.util.ArrayList;

public interface ItemsCallback {
	public void onItems(ArrayList<ResponseItem> items);
	public void onEmpty();
}
