/*
 * Callback that receives the view holder of a clicked image.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface ImageClickListener {
    void onImageClicked(RecyclerView.ViewHolder viewHolder);
}
