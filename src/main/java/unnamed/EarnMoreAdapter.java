/*
 * Builds the rows of a sectioned earn-more list. One section is a single row hosting a horizontal
 * RecyclerView of lottery cards. Another lists offer-wall ads with a parsed title, tag and reward.
 * A third lists outside offers, each with a logo and a plain button, or a lottery entry with a
 * chance badge. setData must run first, since it fills the lists and builds the shared
 * gameRecycler and gameAdapter. getItemView reuses row views through an EarnMoreRowHolder tag and
 * resets what earlier binds changed before it binds by section. refreshPoints later updates the
 * badge kept from the last lottery bind.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.draretec.R;
import co.draretec.model.Advertisement;
import co.draretec.model.LotteryItem;
import co.draretec.ui.fragment.EarnMoreFragment;
import co.draretec.util.ViewUtils;

import java.util.List;

public class EarnMoreAdapter extends SectionedListAdapter<Advertisement> {
    @SuppressWarnings("unused")
    private static final String TAG = Logger6.tagFor(EarnMoreAdapter.class);
    /**
     * Replaced by a new horizontal LinearLayoutManager each time the game row is bound.
     */
    RecyclerView.LayoutManager layoutManager;
    /**
     * One RecyclerView instance shared by whichever recycled row shows the game section; it moves
     * between rows by being detached from its current parent before each add.
     */
    public RecyclerView gameRecycler;
    public LotteryAdapter gameAdapter;
    /**
     * Badge created in the most recent lottery bind; refreshPoints writes into it, and it stays
     * null until such a bind happens.
     */
    private TextView lotteryLabel;
    /**
     * The Context given to the constructor, used for dp conversion, colors, image loading and new
     * views; it is separate from the inherited context field used in setData and for the layout
     * manager.
     */
    private Context context2;
    private EarnMoreFragment fragment;
    /**
     * Null until setData runs; getItemCount and getItemView read the two offer lists directly, so
     * setData must come before the list asks for counts.
     */
    private List<Advertisement> offerWallAds;
    private List<EarnMoreFragment.ThirdPartyOffer> externalOffers;
    private List<LotteryItem> lotteryItems;

    public EarnMoreAdapter(EarnMoreFragment fragment, Context context) {
        super(context, R.layout.list_item_earn_more);
        this.fragment = fragment;
        this.context2 = context;
    }

    /**
     * Stores the three lists by reference and builds a fresh gameRecycler and LotteryAdapter; the
     * old recycler is detached first so the row that held it drops it.
     */
    public final void setData(List<LotteryItem> lotteryItems, List<Advertisement> offerWallAds, List<EarnMoreFragment.ThirdPartyOffer> extOffers) {
        this.offerWallAds = offerWallAds;
        this.externalOffers = extOffers;
        this.lotteryItems = lotteryItems;
        if (gameRecycler != null) {
            ViewUtils.removeFromParent(gameRecycler);
        }
        // The new recycler gets no layout manager or adapter here; both are attached when the game
        // row is next bound.
        gameRecycler = new RecyclerView(context);
        gameAdapter = new LotteryAdapter(fragment, context, lotteryItems);
    }

    @Override
    public final int getSectionCount() {
        // One section per ItemType constant, so adding a constant adds a section; getItemView maps
        // an index back to its constant through values()[section].
        return EarnMoreFragment.ItemType.values().length;
    }

    @Override
    public final int getItemCount(int section) {
        // The game section always has exactly one row, the host for the horizontal recycler,
        // however many lottery items there are.
        if (section == EarnMoreFragment.ItemType.GAME.ordinal()) {
            return 1;
        } else if (section == EarnMoreFragment.ItemType.OFFER_WALL.ordinal()) {
            return offerWallAds.size();
        } else if (section == EarnMoreFragment.ItemType.EXTERNAL_OFFER_WALL.ordinal()) {
            return externalOffers.size();
        }
        // Any other ItemType constant yields an empty section.
        return 0;
    }

    @Override
    public final View getItemView(ItemClickEvent evt, View view, ViewGroup group) {
        EarnMoreRowHolder holder;
        
        //called when row is visible. reuse views if not null
        if (view == null || view.getTag() == null) {
            view = this.inflater.inflate(this.layoutResId, group, false);

            holder = new EarnMoreRowHolder();
            holder.recyclerContainer = (LinearLayout) view.findViewById(R.id.recycler_view);
            holder.row = (LinearLayout) view.findViewById(R.id.list_item_row);
            holder.imageLayout = (RelativeLayout) view.findViewById(R.id.view_image_layout);
            holder.image = (ImageView) view.findViewById(R.id.view_image);
            holder.contentView = view.findViewById(R.id.view_content);
            holder.titleText = (TextView) view.findViewById(R.id.lbl_text);
            holder.subtitleText = (TextView) view.findViewById(R.id.campaign_tag);
            holder.footerView = view.findViewById(R.id.view_accesory);
            holder.buttonLayout = (LinearLayout) view.findViewById(R.id.button_layout);
            holder.buttonImage = (ImageView) view.findViewById(R.id.button_image);
            holder.buttonLabel = (TextView) view.findViewById(R.id.button_label);
            holder.button2Layout = (LinearLayout) view.findViewById(R.id.button_layout_2);
            holder.button2Label = (TextView) view.findViewById(R.id.button_label_2);
            holder.button3Layout = (LinearLayout) view.findViewById(R.id.button_layout_3);
            holder.dividerView = view.findViewById(R.id.divider_view);

            // Storing the holder as the tag lets later reuse skip all the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (EarnMoreRowHolder) view.getTag();
        }
        
        // Recycled rows may carry state from any section, so each property a branch below changes
        // is restored first: 85 dp row height, a 64 dp image box with 16 dp side margins, visible
        // content, subtitle, buttons and divider, and the third button hidden. Any exception here
        // is swallowed and binding continues.
        try {
            ViewGroup.LayoutParams params = holder.row.getLayoutParams();
            if (params != null) {
                params.height = DisplayUtils.dpToPixelsFor(context2, 85);
            }
            
            view.setBackgroundResource(R.drawable.list_selector_default); 
            int padding = DisplayUtils.dpToPixelsFor(context2, 16);
            
            LinearLayout.LayoutParams iv_params = (LinearLayout.LayoutParams)holder.imageLayout.getLayoutParams();
            
            if(iv_params != null) {
                iv_params.width = DisplayUtils.dpToPixelsFor(context2, 64);
                iv_params.height = DisplayUtils.dpToPixelsFor(context2, 64);
                iv_params.setMargins(padding, 0, padding, 0);
                iv_params.gravity = Gravity.CENTER;
                holder.imageLayout.setLayoutParams(iv_params);
            }
            
            RelativeLayout.LayoutParams iv_rparams = (RelativeLayout.LayoutParams)holder.image.getLayoutParams();
            if(iv_rparams != null) {
                iv_rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                iv_rparams.setMargins(0, 0, 0, 0);
                holder.image.setLayoutParams(iv_rparams);
            }
            
            // The lottery branch appends its badge to imageLayout; removing the second child here
            // drops that badge so it does not linger on a reused row.
            if(holder.imageLayout.getChildAt(1)!=null) {
                holder.imageLayout.removeViewAt(1);
            }
            
            holder.contentView.setPadding(0, 0, 0, 0);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.subtitleText.setVisibility(View.VISIBLE);
            

            holder.buttonLayout.setBackgroundResource(R.drawable.btn_earn_point);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.button3Layout.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.VISIBLE);
            holder.buttonImage.setVisibility(View.VISIBLE);
            holder.buttonLabel.setVisibility(View.VISIBLE);

            holder.button2Label.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            
        } catch (Exception e) {
        }

        // The section index selects the ItemType constant by ordinal, so section order follows the
        // enum's declaration order.
        switch (EarnMoreFragment.ItemType.values()[evt.section]) {
            case GAME:
                // The game row hides the normal list row and shows only the recycler container,
                // without a divider.
                holder.row.setVisibility(View.GONE);
                holder.recyclerContainer.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);

                // A view may have only one parent, so the shared recycler is detached from
                // whichever row held it before it is added here; otherwise addView would throw.
                ViewUtils.removeFromParent(gameRecycler);
                gameRecycler.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                gameRecycler.setLayoutManager(layoutManager);
                gameRecycler.setAdapter(gameAdapter);

                // Because the recycler was just detached, rebinding the same row adds it once
                // rather than twice.
                holder.recyclerContainer.addView(gameRecycler);
                break;
            case OFFER_WALL:
                holder.row.setVisibility(View.VISIBLE);
                holder.recyclerContainer.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);

                // The row index within the section indexes offerWallAds directly.
                Advertisement ad = this.offerWallAds.get(evt.row);
                String title = ad.getTitle();
                // A bracketed part becomes the tag, and the title text starts two characters past
                // the closing bracket. For "[NEW] Play now", istart 0 and iend 4 give tag "NEW"
                // and text from index 6, "Play now".
                int istart = title.indexOf('[');
                int iend = title.indexOf(']');

                String[] tag_text;

                // Missing or reversed brackets keep the whole title as text with an empty tag.
                if (istart == -1 || iend == -1 || istart > iend) {
                    tag_text = new String[]{ title, "" };
                } else {
                    // Math.min keeps the start in range when ']' is near the end: for "[HOT]"
                    // (length 5, iend 4) the start is min(6, 5) = 5, giving empty text.
                    String text = title.substring(Math.min(iend + 2, title.length()));
                    String tag = title.substring(istart + 1, iend);
                    tag_text = new String[]{
                            text, tag
                    };
                }
                ImageLoader5.loadUrlThumbnail(this.context2, ad.getIconImagePath(), holder.image);
                holder.titleText.setText(tag_text[0]);
                holder.titleText.setTextColor(this.getColor(R.color.draretec_gray1));
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                holder.titleText.setTypeface(FontManager.getTertiaryRegular());
                // Offer-wall titles stay on one line with no padding, unlike bindTitle, which
                // allows wrapping.
                holder.titleText.setSingleLine(true);
                holder.titleText.setLineSpacing(0, (float) 0.9);
                holder.titleText.setPadding(0, 0, 0, 0);
                
                // The tag is shown uppercased; an empty tag leaves the subtitle blank but still
                // visible.
                holder.subtitleText.setText(tag_text[1].toUpperCase());
                holder.subtitleText.setTextColor(this.getColor(R.color.draretec_gray4));

                holder.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                holder.subtitleText.setTypeface(FontManager.getTertiaryBoldItalic());
                
                // The reward is formatted with grouping separators, e.g. 12500 becomes "12,500" in
                // an English locale.
                holder.buttonLabel.setText(String.format("%,d", ad.getReward()));
                holder.buttonLabel.setTypeface(FontManager.getTertiaryRegular());

                break;
            case EXTERNAL_OFFER_WALL:
                holder.row.setVisibility(View.VISIBLE);
                holder.recyclerContainer.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);

                // The offer title, compared ignoring case, selects the logo; the known provider
                // titles share the generic title plus the provider name and the plain button.
                EarnMoreFragment.ThirdPartyOffer tpOffer = this.externalOffers.get(evt.row);
                if (tpOffer.title.equalsIgnoreCase("ironsource")) {
                    ImageLoader5.loadResourceScaled(this.context2, R.drawable.img_ironsource_logo, holder.image, 53, 53);
                    bindTitle(holder, this.fragment.getResources().getString(R.string.earn_more_external_offerwall) + " " + tpOffer.title);
                    bindButton(holder);
                } else if (tpOffer.title.equalsIgnoreCase("fyber")) {
                    ImageLoader5.loadResourceScaled(this.context2, R.drawable.img_fyber_logo, holder.image, 53, 53);
                    bindTitle(holder, this.fragment.getResources().getString(R.string.earn_more_external_offerwall) + " " + tpOffer.title);
                    bindButton(holder);
                } else if (tpOffer.title.equalsIgnoreCase("obrorio")) {
                    ImageLoader5.loadResourceScaled(context2, R.drawable.img_obrorio_logo, holder.image, 53, 53);
                    bindTitle(holder, this.fragment.getResources().getString(R.string.earn_more_external_offerwall) + " " + tpOffer.title);
                    bindButton(holder);
                } else if (tpOffer.title.equalsIgnoreCase("tapjoy")) {
                    ImageLoader5.loadResourceScaled(context2, R.drawable.img_tapjoy_logo, holder.image, 53, 53);
                    bindTitle(holder, this.fragment.getResources().getString(R.string.earn_more_external_offerwall) + " " + tpOffer.title);
                    bindButton(holder);
                } else if (tpOffer.title.equalsIgnoreCase("lottery")) {
                    // The lottery entry uses its own title, shows the current chance count as a
                    // badge over the image, and swaps the normal buttons for the third button
                    // layout.
                    bindTitle(holder, this.fragment.getResources().getString(R.string.earn_more_lottery_title));

                    // The chance count is read from preferences at bind time; refreshPoints
                    // updates it later without a rebind.
                    int chances = DraretecPreferences.getLotteryHeartCurrent();
                    ImageLoader5.loadResourceScaled(context2, R.drawable.img_island_of_fortune, holder.image, 53, 53);
                    TextView label = new TextView(this.context2);
                    label.setText(String.valueOf(chances));
                    label.setTextColor(this.getColor(R.color.white));
                    label.setTypeface(FontManager.getTertiaryRegular());
                    label.setTextSize(13);
                    label.setBackgroundResource(R.drawable.img_videoads_chance);
                    label.setIncludeFontPadding(false);
                    label.setGravity(Gravity.CENTER);

                    holder.imageLayout.addView(label);
                    // A child added to a RelativeLayout gets RelativeLayout params, so this cast
                    // holds; the badge is 20 dp square, pinned bottom-right with a 5 dp right and
                    // 2 dp bottom margin.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) label.getLayoutParams();
                    lp.width = DisplayUtils.dpToPixels(20);
                    lp.height = DisplayUtils.dpToPixels(20);
                    lp.rightMargin = DisplayUtils.dpToPixels(5);
                    lp.bottomMargin = DisplayUtils.dpToPixels(2);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    label.setLayoutParams(lp);

                    // Only the latest badge is kept, so refreshPoints no longer updates a badge
                    // from an earlier bind.
                    this.lotteryLabel = label;

                    try {
                        holder.button3Layout.setVisibility(View.VISIBLE);
                        holder.buttonLayout.setVisibility(View.GONE);
                        holder.button2Layout.setVisibility(View.GONE);
                    } catch(Exception e) {
                    }
                } else {
                    // Unrecognized titles get the fallback logo with the generic title and the
                    // plain button.
                    ImageLoader5.loadResourceScaled(context2, R.drawable.img_fyber_logo, holder.image, 53, 53);
                    bindTitle(holder, this.fragment.getResources().getString(R.string.earn_more_external_offerwall) + " " + tpOffer.title);
                    bindButton(holder);
                }
                // Outside offers never show a subtitle; the reset at the next bind makes it
                // visible again.
                holder.subtitleText.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    @Override
    public final View getSectionHeaderView(int section, ViewGroup group) {
        // Section index 2 gets a settings-style header reading the more-offers label, 53 dp tall,
        // with the label at the bottom and a 4 dp margin; every other section gets the plain
        // header layout.
        if (section == 2) {
            View view = this.inflater.inflate(R.layout.list_item_settings, group, false);
            view.setBackgroundColor(ContextCompat.getColor(this.context2, R.color.draretec_gray6));
            TextView textview = (TextView) view.findViewById(R.id.lbl_text);
            TextViewCompat.setTextAppearance(textview, R.style.csld_section_header_title);
            textview.setTypeface(FontManager.getTertiaryRegular());
            AbsListView.LayoutParams absparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(53));
            textview.setText(this.context2.getResources().getString(R.string.earn_more_lbl_more_offers));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = DisplayUtils.dpToPixels(4);
            textview.setLayoutParams(params);
            view.setLayoutParams(absparams);

            return view;
        } else {
            return this.inflater.inflate(R.layout.list_item_header, group, false);
        }
    }

    /**
     * Styles titles for outside-offer rows with the offer-wall color, size and typeface, but lets
     * them wrap and adds 10 px bottom padding; failures are swallowed so the bind continues.
     */
    private void bindTitle(EarnMoreRowHolder holder, String text) {
        try {
            holder.titleText.setText(text);
            holder.titleText.setTextColor(this.getColor(R.color.draretec_gray1));
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            holder.titleText.setTypeface(FontManager.getTertiaryRegular());
            holder.titleText.setSingleLine(false);
            holder.titleText.setLineSpacing(0, (float) 0.9);
            holder.titleText.setPadding(0,0,0,10);
        } catch (Exception e) {
        }
    }

    /**
     * Leaves only the first button's background visible, hiding its image and label and the second
     * and third buttons; the reset in getItemView shows the image and label again on the next
     * bind.
     */
    private static void bindButton(EarnMoreRowHolder holder) {
        try {
            holder.button2Layout.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.buttonLayout.setBackgroundResource(R.drawable.btn_earn_more);
            holder.buttonImage.setVisibility(View.GONE);
            holder.buttonLabel.setVisibility(View.GONE);
            holder.button3Layout.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Resolves a color resource through ContextCompat using context2.
     */
    private int getColor(int id) {
        return ContextCompat.getColor(this.context2, id);
    }

    /**
     * Rewrites the badge from the last lottery bind with the current chance count; does nothing if
     * no lottery row has been bound yet.
     */
    public final void refreshPoints() {
        if (this.lotteryLabel != null) {
            this.lotteryLabel.setText(String.valueOf(DraretecPreferences.getLotteryHeartCurrent()));
        }
    }

    /**
     * Row view references cached in the view tag; titleText, subtitleText, contentView, footerView
     * and dividerView are inherited from SectionViewHolder.
     */
    public final class EarnMoreRowHolder extends SectionedListAdapter<Advertisement>.SectionViewHolder {
        public LinearLayout recyclerContainer;
        public LinearLayout row;
        public RelativeLayout imageLayout;
        public ImageView image;
        public LinearLayout buttonLayout;
        public ImageView buttonImage;
        public TextView buttonLabel;
        public LinearLayout button2Layout;
        public TextView button2Label;
        public LinearLayout button3Layout;

        public EarnMoreRowHolder() {
            super();
        }
    }
}
