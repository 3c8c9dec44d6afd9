/*
 * Holds one gallery thumbnail row. It looks up the row's ImageView with the thumbnail id and
 * reports clicks anywhere on the row, passing itself so the listener can find the position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.intercom.input.gallery.R;

final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    final ImageView thumbnail;

    ThumbnailViewHolder(View view, final ImageClickListener clickListener) {
        super(view);
        this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clickListener.onImageClicked(ThumbnailViewHolder.this);
            }
        });
    }
}
