/*
 * Feeds lottery cards to the horizontal recycler in the earn-more list's game row. Each bound card
 * loads its banner, gets a fixed 208 by 165 dp size with edge margins, and receives a fresh click
 * listener. A click or long click within 5 seconds of the fragment's last accepted action is
 * ignored. Otherwise the card's game data goes to preferences and an ad may be shown.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.draretec.R;
import co.draretec.model.LotteryItem;
import co.draretec.ui.fragment.EarnMoreFragment;

import java.util.List;

public final class LotteryAdapter extends RecyclerView.Adapter {
    /**
     * Static, so each constructor call replaces it for every instance; onBindViewHolder loads
     * banners through it.
     */
    private static Context context;
    /**
     * Held by reference; getItemCount and binding read it directly.
     */
    List<LotteryItem> items;
    EarnMoreFragment fragment;

    public LotteryAdapter(EarnMoreFragment fragment, Context context, List<LotteryItem> items) {
        this.fragment = fragment;
        LotteryAdapter.context = context;
        this.items = items;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_game, parent, false);

        return new LotteryViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                       int position) {

        // The cast holds because onCreateViewHolder only creates LotteryViewHolder.
        LotteryViewHolder vh = (LotteryViewHolder) holder;

        ImageLoader5.loadUrl(context, items.get(position).getBannerUrl(), vh.thumbnail);
        // The first card gets a 14 dp left margin and the last a 14 dp right margin, so the row is
        // inset at both ends; with a single item the first branch wins and only the left inset
        // applies.
        if (position == 0) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPixels(208), DisplayUtils.dpToPixels(165));
			layoutParams.setMargins(DisplayUtils.dpToPixels(14), 0,
					DisplayUtils.dpToPixels(0), 0);
			vh.cardView.setLayoutParams(layoutParams);
		} else if (position == items.size() - 1) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPixels(208), DisplayUtils.dpToPixels(165));
			layoutParams.setMargins(0, 0, DisplayUtils.dpToPixels(14), 0);
			vh.cardView.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPixels(208), DisplayUtils.dpToPixels(165));
			layoutParams.setMargins(0, 0, DisplayUtils.dpToPixels(0), 0);
			vh.cardView.setLayoutParams(layoutParams);
		}
		// A new listener replaces the old one on each bind and uses the position the holder passes
		// at click time, not the bound position.
		vh.listener = new OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                /**
                 * Prevent Double Click
                 */
                long currentTime = System.currentTimeMillis();
                // The 5000 ms window is shared through fragment.lastActionTime, so a click 3000 ms
                // after any accepted click on any card is dropped.
                if (currentTime - fragment.lastActionTime > 5000) {
                    fragment.lastActionTime = System.currentTimeMillis();
                    // The game data is saved as a concatenated JSON string of id, win point,
                    // scratch image and background color before any ad check, so it is stored even
                    // when the error toast follows.
                    DraretecPreferences.setGameInfo("{\"id\":" + items.get(position).getId() + ",\"win_point\":" +
                            items.get(position).getWinPoint() + ",\"scratch_image\":\"" + items.get(position).getScratchImage() +
                            "\",\"background_color\":\"" + items.get(position).getBackgroundColor() + "\"}");
                    // When the offer wall is ready, an ad that isn't ready or a fragment not yet
                    // loaded gives an error toast; otherwise the ad is shown with the "Startup"
                    // placement. If the offer wall isn't ready, nothing follows the save.
                    if(EarnMoreFragment.isOfferwallReady()) {
                        if(!AdManager.getInstance().isReady() || !fragment.loaded) {
                            Toast.makeText(fragment.context, fragment.getString(R.string.earn_more_lottery_result_error), Toast.LENGTH_LONG).show();
                            return;
                        }
                        AdManager.getInstance().show("Startup");
                    }
                }
            }
        };
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public static final class LotteryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView thumbnail;
        private CardView cardView;
        OnItemClickListener listener;

        public LotteryViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            thumbnail = (ImageView) itemLayoutView.findViewById(R.id.img_thumbnail);
            cardView = (CardView) itemLayoutView.findViewById(R.id.card_view);
            itemLayoutView.setOnClickListener(this);
            itemLayoutView.setOnLongClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            listener.onItemClick(getPosition());
        }

        /**
         * A long click acts like a click and returns true to consume the event.
         */
        @Override
        public final boolean onLongClick(View view) {
            listener.onItemClick(getPosition());
            return true;
        }
    }

    /**
     * Receives the adapter position of the clicked card.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
