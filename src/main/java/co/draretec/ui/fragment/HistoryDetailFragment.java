/*
 * Shows the detail of one point-history entry. The entry comes from the host activity's intent;
 * its title and reward fill two labels, and its children become the rows of a list built in
 * loadContent. The labels must be assigned by loadContent before refresh binds them, and onResume
 * and onNavigateBack make the adapter redraw from the same entry. ErrorDialogHandler turns coded
 * error messages into a one-button error dialog.
 */
package co.draretec.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.draretec.R;
import co.draretec.model.HistoryEntry;

import kr.co.quanoren.mb.barista.app.BNFragment;
import kr.co.quanoren.mb.barista.ui.view.BNListView;

import unnamed.BaseDialog2;
import unnamed.DateUtils2;
import unnamed.DisplayUtils;
import unnamed.FontManager;
import unnamed.ItemClickEvent;
import unnamed.ListAdapter;
import unnamed.Logger6;
import unnamed.MessageHandler;

public class HistoryDetailFragment extends BNFragment {

    private static final String TAG5;
	private HistoryAdapter adapter;
    private Application application;
    private FragmentActivity activity;
    private TextView nameLabel;
    private TextView balanceLabel;
    private BNListView listView;
    private ErrorDialogHandler handler;
    private HistoryEntry entry;
    private View rootView;

    static {
        TAG5 = Logger6.tagFor(HistoryDetailFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The host activity must put a serializable HistoryEntry under this key in its intent
        // extras. Without extras this lookup throws, and a missing key leaves entry null for the
        // later binding.
        this.entry = (HistoryEntry) getActivity().getIntent().getExtras().getSerializable("key_point_history_entry");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        this.activity = getActivity();
        this.application = this.activity.getApplication();
        // Built only once because the instance is retained. A reused view is first detached from
        // its old parent, since a view can have only one parent.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_point_detail_history, container, false);
            // The handler is bound to the activity present when the view is first built.
            this.handler = new ErrorDialogHandler(this.activity);
            refresh();
        } else {
            ViewGroup parent = (ViewGroup)this.rootView.getParent();
            if (parent != null && parent != container) {
                parent.removeView(this.rootView);
            }
        }
        return this.rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from entry, which is read directly by the adapter rather than copied
        // into it.
        this.adapter.notifyItemsChanged();
    }

    private void bindEntry() {

        this.nameLabel.setText(this.entry.title);

        // "%,3d" groups thousands and pads the number to at least three characters: 1500 becomes
        // "1,500" and 5 becomes "  5".
        this.balanceLabel.setText(String.format("%,3d", new Object[]{Integer.valueOf(this.entry.reward)}));
    }

    private void applyTypefaces() {

        this.nameLabel.setTypeface(FontManager.getTertiaryBoldItalic());
        this.balanceLabel.setTypeface(FontManager.getTertiaryRegular());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void loadContent() {

        // Builds the list structure and also assigns nameLabel and balanceLabel, which
        // applyTypefaces and bindEntry need.
        this.rootView.setBackgroundColor(getResources().getColor(R.color.GLY_6));
        this.listView = ((BNListView)this.rootView.findViewById(R.id.listView));

        // The header is inflated without a parent, so layout attributes on its root are not
        // applied.
        View headerView = ((LayoutInflater)this.activity.getSystemService("layout_inflater")).inflate(R.layout.fragment_point_history_detail_header, null);

        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        this.listView.addHeaderView(headerView);

        // An empty 80 dp gray6 footer adds space after the last row.
        LinearLayout footerView = new LinearLayout(this.activity);
        footerView.setBackgroundResource(R.color.draretec_gray6);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(80)));
        this.listView.addFooterView(footerView);
        this.adapter = new HistoryAdapter(this.activity);
        this.listView.setAdapter(this.adapter);
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.nameLabel = ((TextView)this.rootView.findViewById(R.id.text_point_history_detail_name));
        this.balanceLabel = ((TextView)this.rootView.findViewById(R.id.text_point_history_detail_balance));
    }

    @Override
    public final void onNavigateBack() {
        this.adapter.notifyItemsChanged();
    }

    @Override
    public final void refresh()
    {
        // applyTypefaces and bindEntry assume loadContent has already assigned both labels.
        super.refresh();
        applyTypefaces();
        bindEntry();
    }

    @Override
    public final void updateContent() {

        this.adapter.clickListener = new ListAdapter.ItemClickListener() {
            @Override
            public final void onItemClick(ItemClickEvent event) {
            }
        };

    }

    /**
     * The item type is Void because getItemView reads rows from the fragment's entry by position
     * rather than from adapter items.
     */
    final class HistoryAdapter  extends ListAdapter<Void> {

        public HistoryAdapter(Context context)
        {
            super(context, R.layout.list_item_point_history_detail);
        }

        @Override
        public final int getCount()
        {
            // A null child list is treated as empty, which gives zero rows.
            if (HistoryDetailFragment.this.entry.children != null) {
                return HistoryDetailFragment.this.entry.children.size();
            }
            return 0;
        }

        @Override
        public final View getItemView(ItemClickEvent event, View view, ViewGroup parent) {

            // A recycled view is reused only when it carries a holder tag; otherwise a new row is
            // inflated and tagged.
            if ((view == null) || (view.getTag() == null)) {

                view = this.inflater.inflate(this.layoutResId, parent, false);

                ItemViewHolder newHolder = new ItemViewHolder();
                newHolder.divider = view.findViewById(R.id.contentView);
                newHolder.titleText = ((TextView)view.findViewById(R.id.textLabel));
                newHolder.priceLabel = ((TextView)view.findViewById(R.id.priceLabel));
                newHolder.dateLabel = ((TextView)view.findViewById(R.id.text_point_history_detail_date));
                // The title's inflated layout params are kept, so a row whose params were replaced
                // because it had no date gets them back when reused.
                newHolder.titleParams = newHolder.titleText.getLayoutParams();

                view.setTag(newHolder);
            }

            ItemViewHolder holder = (ItemViewHolder)view.getTag();

            // The date is reset because a recycled row may have had it hidden.
            holder.dateLabel.setVisibility(View.VISIBLE);
            holder.dateLabel.setTypeface(FontManager.getTertiaryItalic());
            holder.titleText.setTypeface(FontManager.getTertiaryBoldItalic());
            holder.priceLabel.setTypeface(FontManager.getTertiaryRegular());

            String text = HistoryDetailFragment.this.entry.children.get(event.position).title;
            String code = HistoryDetailFragment.this.entry.children.get(event.position).code;

            // Referral entries show the entered code, or a generic text when there is none.
            text = HistoryDetailFragment.this.entry.title != null && HistoryDetailFragment.this.entry.title.startsWith("Referral") ? code != null ? String.format("Entered Referral Code:\n%s", code) : "Invited a friend" : text;
            holder.titleText.setText(text);
            // The reward is grouped without padding: 12000 shows as "12,000".
            holder.priceLabel.setText(String.format("%,d", Integer.valueOf(HistoryDetailFragment.this.entry.children.get(event.position.intValue()).reward)));

            String dateString = HistoryDetailFragment.this.entry.children.get(event.position).date;
            if (dateString != null) {
                // The stored date string is passed to DateUtils2 with the "MMM dd, yyyy" pattern,
                // and the original title params are restored.
                String  formattedDate = DateUtils2.reformatDate(dateString, "MMM dd, yyyy");
                holder.dateLabel.setText(formattedDate);
                holder.titleText.setLayoutParams(holder.titleParams);
            } else {
                // Without a date, the title gets wrap_content size and zero margins.
                holder.dateLabel.setVisibility(View.GONE);
                LinearLayout.LayoutParams wrapContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                wrapContentParams.setMargins(0, 0, 0, 0);
                holder.titleText.setLayoutParams(wrapContentParams);
            }
            return view;
        }

        /**
         * Adds the price, date and saved title params to the base holder; divider and titleText
         * are filled in getItemView.
         */
        final class ItemViewHolder
                extends ListAdapter<Void>.ViewHolder

        {
            public TextView priceLabel;
            public TextView dateLabel;
            public ViewGroup.LayoutParams titleParams;

            ItemViewHolder() {
                super();
            }
        }
    }



    /**
     * Builds a new dismiss-only error dialog on the object passed in as activity for each message.
     * That object must be an Activity, because it is cast to one to skip showing while it is
     * finishing.
     */
    static final  class ErrorDialogHandler extends MessageHandler {

        private  static void dismissDialog(BaseDialog2 dialog, View view) { dialog.dismiss(); }

        @Override
        public final void handleMessage(Object activity, Message message) {

            Context context = (Context)activity;
            BaseDialog2  dialog = new BaseDialog2(context);

            dialog.hideNegativeButton();
            dialog.setBottomMargin(12);

            String text = null;

            // A what of -3 uses message.obj as the text, -2 the unknown-error string and -1 the
            // connection-failed string. Any other code leaves the message text null under the
            // error title.
            switch (message.what) {

                case  -3:
                    text = (String)message.obj;
                    break;
                case -2:
                    text = context.getResources().getString(R.string.all_error_unknown);
                    break;
                case -1:
                    text = context.getResources().getString(R.string.all_error_connection_failed);
                    break;
            }

            dialog.setTitle(R.string.all_error_title);
            dialog.setMessageText(text);
            dialog.setPositiveListener(view -> dismissDialog(dialog, view));

            if (((Activity)context).isFinishing()) {
                return;
            } else {

                dialog.show();
            }
        }

        public ErrorDialogHandler(Context context)  {

            super(context);
        }
    }
}
