package co.draretec.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.draretec.R;
import co.draretec.model.WalletItem;
import co.draretec.ui.activity.DefaultActivity;
import co.draretec.ui.activity.MainActivity;
import co.draretec.ui.activity.MyWalletActivity;

import java.util.ArrayList;
import java.util.List;

import kr.co.quanoren.mb.barista.ui.view.BNListView;

import unnamed.DateUtils2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.FontManager;
import unnamed.LocalDatabase;
import com.bumptech.glide.Glide;
import unnamed.ImageLoader5;
import unnamed.ItemClickEvent;
import unnamed.ListAdapter;

/**
 * Lists the wallet items of one tab. walletType is used as an ordinal of
 * MyWalletActivity.WalletTab: it picks the empty-state content and the date label wording.
 */
public class MyWalletListFragment extends Fragment {
    private int walletType;
    private List<WalletItem> walletItems;
    private BNListView walletListView;

    private View noDataView;

    WalletListAdapter adapter;

    private int hiddenVisibility;

    /**
     * walletType must be a valid WalletTab ordinal. An out-of-range value makes the empty-state
     * setup in onCreateView throw, and that setup is then skipped.
     */
    public static MyWalletListFragment newInstance (int walletType){
        MyWalletListFragment fragment = new MyWalletListFragment();
        fragment.walletType = walletType;

        return fragment;
    }

    /**
     * Rows are held as Object, so every item must be a WalletItem, or the cast in getView fails.
     */
    final class WalletListAdapter extends ListAdapter<Object> {

        private int walletType;

        public WalletListAdapter(Context context, int newWalletType) {
            super(context, R.layout.list_item_my_wallet);
            this.walletType = newWalletType;
        }

        @Override
        public final View getItemView(ItemClickEvent event, View convertView, ViewGroup parent) {
            return null;
        }

        final class ViewHolder {
            public ImageView icon;
            public TextView titleView;
            public TextView redeemDateView;
            public TextView expirationDateView;
            public ImageView newItemIcon;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Reuse a recycled row only when it carries a holder. A row without a tag is inflated
            // again.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            }
            else {
                convertView = inflater.inflate(layoutResId, parent, false);
                convertView.setBackgroundResource(R.drawable.list_selector_default);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.wallet_item_image);
                holder.titleView = (TextView) convertView.findViewById(R.id.wallet_item_title);
                holder.redeemDateView = (TextView) convertView.findViewById(R.id.wallet_item_redeem_date);
                holder.expirationDateView = (TextView) convertView.findViewById(R.id.wallet_item_expiration_date);
                holder.newItemIcon = (ImageView) convertView.findViewById(R.id.new_my_wallet_item_noti);

                ((TextView) convertView.findViewById(R.id.wallet_item_title)).setTypeface(FontManager.getTertiaryRegular());
                ((TextView) convertView.findViewById(R.id.wallet_item_redeem_date)).setTypeface(FontManager.getTertiaryItalic());
                ((TextView) convertView.findViewById(R.id.wallet_item_expiration_date)).setTypeface(FontManager.getTertiaryItalic());

                // Storing the holder lets later recycles skip the view lookups and the font setup.
                convertView.setTag(holder);
            }

            WalletItem walletItem = (WalletItem) getItem(position);

            // The image is requested on every bind. DiskCacheStrategy.SOURCE caches the source
            // image on disk.
            Glide.with(MyWalletListFragment.this.getContext())
                    .load(walletItem.getImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.icon);

            holder.titleView.setText(walletItem.getTitle());
            holder.titleView.setSingleLine(true);
            holder.titleView.setEllipsize(TextUtils.TruncateAt.END);

            // With no creation date the label is cleared, so a recycled row doesn't keep the
            // previous item's date.
            if (walletItem.getCreatedAt() != null) {
                String dateString = DateUtils2.formatUsDate(walletItem.getCreatedAt());
                // The formatter may return null. "unknown" is shown instead of "null".
                if (dateString == null) dateString = "unknown";

                // Only the COUPON tab says "Saved". Every other tab says "Redeemed".
                if (this.walletType == MyWalletActivity.WalletTab.COUPON.ordinal()) {
                    holder.redeemDateView.setText("Saved on " + dateString);
                } else {
                    holder.redeemDateView.setText("Redeemed on " + dateString);
                }

                // Donation items override the tab wording on any tab. getCategory() is
                // dereferenced here, so a null category throws.
                if (walletItem.getCategory().contains("donation")) {
                    holder.redeemDateView.setText("Donated on " + dateString);
                }
            } else {
                holder.redeemDateView.setText("");
            }
            // Both branches set visibility so recycled rows don't carry it over. INVISIBLE keeps
            // the row height the same as rows that show a date.
            if (walletItem.getCategory().contains("donation")) {
                holder.expirationDateView.setVisibility(View.INVISIBLE);
            } else {
                holder.expirationDateView.setVisibility(View.VISIBLE);
            }

            if (walletItem.getExpireDate() != null) {
                String dateString = DateUtils2.formatUsDate(walletItem.getExpireDate());
                if (dateString == null) dateString = "unknown";

                holder.expirationDateView.setText("Expires on " + dateString);
                holder.expirationDateView.setTextColor(Color.parseColor("#F74D86"));
                holder.expirationDateView.setTypeface(FontManager.getTertiaryRegular());
            } else {
                holder.expirationDateView.setText("No expiration date");
                holder.expirationDateView.setTypeface(FontManager.getTertiaryRegular());
            }

            // The unread badge comes from the local database, keyed by the item hash code.
            // onItemClick marks it read.
            LocalDatabase db = LocalDatabase.getInstance(MyWalletListFragment.this.getContext());
            if(db.isUnread(walletItem.getHashCode())) {
                holder.newItemIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newItemIcon.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Ignored until onCreateView has created the list. A null or empty list shows the empty state
     * and leaves the adapter contents untouched.
     */
    public final void setItems(List<WalletItem> walletItems) {
        if (walletListView == null) return;

        this.walletItems = walletItems;

        if (this.walletItems == null || this.walletItems.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
            walletListView.setVisibility(View.GONE);
        } else {
            // Copied into a List<Object> because the adapter is typed on Object.
            List<Object> items = new ArrayList<>();
            for(WalletItem item : walletItems) {
                items.add(item);
            }

            adapter.setItems(items);
            adapter.notifyItemsChanged();

            noDataView.setVisibility(View.GONE);
            walletListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // init layout
        View rootView = inflater.inflate(R.layout.fragment_my_wallet_list, container, false);
        this.walletListView = (BNListView) rootView.findViewById(R.id.my_wallet_list_data);

        // init adapter on list
        this.adapter = new WalletListAdapter(getContext(), walletType);
        this.walletListView.setAdapter(adapter);
        this.walletListView.setChoiceMode(BNListView.CHOICE_MODE_SINGLE);
        this.hiddenVisibility = View.GONE;

        // init no-data view
        this.noDataView = rootView.findViewById(R.id.my_wallet_list_no_data);

        {
            // Returns to MainActivity on the REDEEM tab. CLEAR_TOP with SINGLE_TOP reuses an
            // existing MainActivity instead of stacking a new one.
            View button = this.noDataView.findViewById(R.id.view_no_data_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("firstTab", MainActivity.Tab.REDEEM);
                    startActivity(intent);
                }
            });
        }

        // listener
        this.walletListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions inside the adapter's range open a detail. With zero items nothing
                // passes.
                if (position <= adapter.getCount() - 1) {
                    WalletItem item = (WalletItem) adapter.getItem(position);
                    LocalDatabase db = LocalDatabase.getInstance(getContext());
                    // The item is marked read first, and the badge on the clicked row is hidden at
                    // once without redrawing the list.
                    db.markRead(item.getHashCode());

                    View newIconView = view.findViewById(R.id.new_my_wallet_item_noti);
                    newIconView.setVisibility(View.GONE);

                    // DefaultActivity is told which fragment class to host, which item to show,
                    // and to show the delete button.
                    Intent intent = new Intent(MyWalletListFragment.this.getActivity(), DefaultActivity.class);
                    intent.putExtra("kCouponItem", item);
                    intent.putExtra("kRawTypeClass", MyWalletDetailFragment.class);
                    intent.putExtra("delete_button_visibility", true);
                    startActivityForResult(intent, 0);
                }
            }
        });

        // set empty view
        this.noDataView = rootView.findViewById(R.id.my_wallet_list_no_data);
        LinearLayout noDataHolderView = (LinearLayout) this.noDataView;
        int marginTop;
        ImageView iconView = (ImageView) noDataHolderView.findViewById(R.id.view_no_data_image);
        TextView titleView = (TextView) noDataHolderView.findViewById(R.id.view_no_data_text_1);
        TextView headlineView = (TextView) noDataHolderView.findViewById(R.id.view_no_data_text_2);
        Button button = (Button) noDataHolderView.findViewById(R.id.view_no_data_button);

        try {
            // values()[walletType] throws for an out-of-range type. The catch below then leaves
            // the no-data view as inflated.
            MyWalletActivity.WalletTab activatedTab = MyWalletActivity.WalletTab.values()[this.walletType];
            switch (activatedTab) {
                case ALL:
                    // The layout params are cast to FrameLayout.LayoutParams, so the no-data view
                    // must sit directly in a FrameLayout.
                    marginTop = (int)this.getResources().getDimension(R.dimen.margin_top_layout_no_data_default_activity_my_wallet);
                    ((FrameLayout.LayoutParams) noDataHolderView.getLayoutParams()).setMargins(0, marginTop, 0, 0);
                    ImageLoader5.loadResourceScaled(getContext(), R.drawable.img_empty_all, iconView, 152, 96);
                    titleView.setText(R.string.my_wallet_no_data_view_item_1);
                    headlineView.setText(R.string.my_wallet_no_data_view_item_2);

                    button.setVisibility(View.VISIBLE);
                    break;
                case COUPON:
                    marginTop = (int)this.getResources().getDimension(R.dimen.margin_top_layout_no_data_coupon_activity_my_wallet);
                    ((FrameLayout.LayoutParams) noDataHolderView.getLayoutParams()).setMargins(0, marginTop, 0, 0);
                    // Only COUPON uses a square 80x80 image and its own top margin. The other tabs
                    // use 152x96 and the default margin.
                    ImageLoader5.loadResourceScaled(getContext(), R.drawable.img_empty_coupon, iconView, 80, 80);
                    titleView.setText(R.string.my_wallet_no_data_view_coupon_1);
                    headlineView.setText(R.string.my_wallet_no_data_view_coupon_2);

                    // INVISIBLE hides the button but keeps its space, so the texts above don't
                    // shift.
                    button.setVisibility(View.INVISIBLE);
                    break;
                case REWARD:
                    marginTop = (int)this.getResources().getDimension(R.dimen.margin_top_layout_no_data_default_activity_my_wallet);
                    ((FrameLayout.LayoutParams) noDataHolderView.getLayoutParams()).setMargins(0, marginTop, 0, 0);
                    ImageLoader5.loadResourceScaled(getContext(), R.drawable.img_empty_giftcard, iconView, 152, 96);
                    titleView.setText(R.string.my_wallet_no_data_view_reward_card_1);
                    headlineView.setText(R.string.my_wallet_no_data_view_reward_card_2);

                    button.setVisibility(View.VISIBLE);
                    break;
                case PAYPAL:
                    marginTop = (int)this.getResources().getDimension(R.dimen.margin_top_layout_no_data_default_activity_my_wallet);
                    ((FrameLayout.LayoutParams) noDataHolderView.getLayoutParams()).setMargins(0, marginTop, 0, 0);
                    ImageLoader5.loadResourceScaled(getContext(), R.drawable.img_empty_paypal, iconView, 152, 96);
                    titleView.setText(R.string.my_wallet_no_data_view_paypal_1);
                    headlineView.setText(R.string.my_wallet_no_data_view_paypal_2);

                    button.setVisibility(View.VISIBLE);
                    break;
                case DONATION:
                    marginTop = (int)this.getResources().getDimension(R.dimen.margin_top_layout_no_data_default_activity_my_wallet);
                    ((FrameLayout.LayoutParams) noDataHolderView.getLayoutParams()).setMargins(0, marginTop, 0, 0);
                    ImageLoader5.loadResourceScaled(getContext(), R.drawable.img_empty_donation, iconView, 152, 96);
                    titleView.setText(R.string.my_wallet_no_data_view_donation_1);
                    headlineView.setText(R.string.my_wallet_no_data_view_donation_2);

                    button.setVisibility(View.VISIBLE);
                    break;

            }

            titleView.setTypeface(FontManager.getTertiaryBoldItalic());
            headlineView.setTypeface(FontManager.getTertiaryItalic());
        } catch (Exception e) { }


        // init list with data
        setItems(null);

        return rootView;
    }
}
