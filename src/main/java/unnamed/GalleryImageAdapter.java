/*
 * Feeds a list of gallery images to a RecyclerView as thumbnails. Each row comes from one of two
 * layouts, chosen by the expanded flag, and is wrapped in a ThumbnailViewHolder that passes clicks
 * to the shared listener. Images are loaded into the holder's ImageView on bind and cleared on
 * recycle, both through the same image loader.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.intercom.input.gallery.GalleryImage;
import com.intercom.input.gallery.R;

import java.util.List;

public final class GalleryImageAdapter extends RecyclerView.Adapter {
    private final ImageClickListener clickListener;
    private final boolean expanded;
    /**
     * Public and read live by getItemCount, so callers who change it must notify the adapter
     * themselves.
     */
    public final List<GalleryImage> images;
    private final LayoutInflater inflater;
    private final ImageLoader2 imageLoader;

    public GalleryImageAdapter(LayoutInflater layoutInflater, List<GalleryImage> images, boolean expanded, ImageClickListener clickListener, ImageLoader2 imageLoader) {
        this.inflater = layoutInflater;
        this.images = images;
        this.expanded = expanded;
        this.clickListener = clickListener;
        this.imageLoader = imageLoader;
    }

    @Override
    public final int getItemCount() {
        return this.images.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if (this.expanded) {
            layoutId = R.layout.intercom_composer_expanded_image_list_item;
        } else {
            layoutId = R.layout.intercom_composer_image_list_item;
        }
        return new ThumbnailViewHolder(this.inflater.inflate(layoutId, parent, false), this.clickListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ThumbnailViewHolder
        // instances.
        ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) viewHolder;
        this.imageLoader.loadImageIntoView(this.images.get(position), thumbnailViewHolder.thumbnail);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
        super.onViewRecycled(thumbnailViewHolder);
        // Clearing the recycled thumbnail keeps a reused row from briefly showing its previous
        // image, or having it land late.
        this.imageLoader.clear(thumbnailViewHolder.thumbnail);
    }
}
