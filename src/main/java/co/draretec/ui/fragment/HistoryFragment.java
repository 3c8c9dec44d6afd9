/*
 * Shows the user's reward-point history as a list under a header with the current point balance
 * and today's date. onCreateView inflates the layout once and runs refresh, which styles the
 * header, sizes the banner and asks ApiHelper for the balance. onSetup, and later an OAuth
 * EventBus event, fetch the history through an RxJava service call. Its JSON statuses fill the
 * sparse array historyEntries, which the inner HistoryAdapter reads to draw rows. Failures are
 * posted as codes -1, -2 or -3 to ErrorDialogHandler, which shows an error dialog, and the
 * EventBus subscription lasts from onStart to onStop.
 */
package co.draretec.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.HistoryEntry;
import co.draretec.model.PersonalProfile;
import co.draretec.model.UserAccount;
import co.draretec.network.DraretecService;
import co.draretec.ui.activity.DefaultActivity;
import co.draretec.util.ViewUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.co.quanoren.mb.barista.app.BNFragment;
import kr.co.quanoren.mb.barista.ui.view.BNListView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthManager;
import unnamed.ApiClient2;
import unnamed.BaseDialog2;
import unnamed.BrowserLauncher;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FlagHolder;
import unnamed.FontManager;
import unnamed.ApiHelper;
import unnamed.DraretecPreferences;
import unnamed.HttpClientFactory;
import unnamed.ImageLoader5;
import rx.schedulers.Schedulers;
import unnamed.ItemClickEvent;
import unnamed.ListAdapter;
import unnamed.LoadingDialog;
import unnamed.Logger6;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.MessageHandler;

public class HistoryFragment extends BNFragment {
	private static final String LOG_TAG = Logger6.tagFor(HistoryFragment.class);
	
	/**
	 * Holds the parsed rows keyed by each entry's index in the server's statuses array, so entries
	 * that fail to parse leave gaps in the keys. It is cleared only when a response carries
	 * statuses and no errors, so an error response keeps the previous rows on screen.
	 */
	private SparseArray<HistoryEntry> historyEntries = new SparseArray<HistoryEntry>();

	private BNListView listView;
	private HistoryAdapter adapter;
	private TextView balanceLabel;
	private TextView balanceText;
	private TextView dateText;
	
	/**
	 * Set in onCreateView and used later to inflate views, start activities and check isFinishing
	 * before showing dialogs.
	 */
	FragmentActivity activity;
	
	private ErrorDialogHandler handler;
	/**
	 * Kept across view recreation so the fragment returns the same inflated tree instead of
	 * inflating and refreshing again.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is created and none of the
		// setup below runs.
		if(container == null) { 
			return null;
		} 
		activity = getActivity();
		// Recreated on every call so error dialogs are built against the current activity.
		handler = new ErrorDialogHandler(activity);
		
		// Recycle, check if we can reuse this fragment.
		if (rootView == null) { 
			rootView = inflater.inflate(R.layout.fragment_point_history, container, false);
			// Only the first inflation runs refresh; a reused view keeps its styling and header
			// values.
			refresh();
		} else { 
			// A reused view may still be attached to the previous container, and a view can have
			// only one parent, so it is detached there before being handed to the new one.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null && parent != container) { 
				parent.removeView(rootView);
			}
		}

		return rootView; 
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Retaining the instance keeps rootView, historyEntries and adapter across configuration
		// changes, which is what lets onCreateView take its reuse branch.
		setRetainInstance(true);		
		onSetup();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Registration lasts until onStop, so onOAuthLoadedEvent is delivered only while the
		// fragment is started.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Rebinds the visible rows, for example after returning from the detail screen.
		adapter.notifyItemsChanged();
	}
	
	@Override
	public final void refresh() {
		super.refresh();
		
		// These steps use rootView and the balance and date views assigned in loadContent, so
		// those must already be set when they run.
		applyTypefaces();
		setupBanner();
		setupHeader();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public final void loadContent() {
		// update background
		Resources resources = getResources();
        rootView.setBackgroundColor(resources.getColor(R.color.GLY_6));
        
        listView = (BNListView) rootView.findViewById(R.id.listView);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_point_history_header, null);
        // The header is added before setAdapter, which older platform versions require, and it
        // scrolls with the rows as the list's first item.
        listView.addHeaderView(view);
        adapter = new HistoryAdapter(activity);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        balanceLabel = (TextView) rootView.findViewById(R.id.text_total_point_balance_label);
        balanceText = (TextView) rootView.findViewById(R.id.text_total_point_balance);
        dateText = (TextView) rootView.findViewById(R.id.text_today_date);
	}

	private void applyTypefaces() {
		balanceLabel.setTypeface(FontManager.getTertiaryBoldItalic());
		balanceText .setTypeface(FontManager.getTertiaryRegular());
		dateText    .setTypeface(FontManager.getTertiaryItalic());
	}

	
	private void setupBanner() {
		// scale the banner image to the display size
		ImageView imageView = (ImageView) rootView.findViewById(R.id.bg_point_history_top_banner);
    	// The display width and height are passed to the loader so the banner is loaded at the
    	// screen's size.
    	int[] devices = ViewUtils.getDisplaySize((Context) activity);
    	final int w = devices[0];
    	final int h = devices[1]; 
    	ImageLoader5.loadPointHistoryBackground(activity, imageView, w, h);
	}

	private void setupHeader() {
		int total = 0;
		// Zero is shown until loadBalance answers; "%,3d" groups thousands and pads to at least
		// three characters, so 0 shows as "  0" and 1234567 as "1,234,567".
		balanceText.setText(String.format("%,3d", total));
		
		
		// No locale is passed, so the month name follows the device's default locale.
		SimpleDateFormat formatDate = new SimpleDateFormat("MMM dd, yyyy"); // Today
		final String date = formatDate.format(new Date());
		dateText.setText("As of " + date);
		
		
		loadBalance();
	}

	private void loadBalance() {
		Map<String, String> params = new HashMap<String, String>();
        // The stored logged-in id is sent under the nickname parameter.
        params.put("nickname", DraretecPreferences.getCashButtonLoggedId());

		ApiHelper.getUserAccount2(params, new ApiHelper.ResultCallback2() {
			@Override
			public void onSuccess(Object json) {
				// The callback hands over the raw response body, which is read once as a string
				// and closed before parsing.
				ResponseBody responseBody = (ResponseBody) json;
				try {
					String result = responseBody.string();
					responseBody.close();

					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							UserAccount userAccount = new UserAccount(jsonObject);

							// The saved total replaces the placeholder zero and is pushed to the
							// application-wide balance; a parse failure is only logged and leaves
							// the zero shown.
							int total = userAccount.getCurrentSave();
							balanceText.setText(String.format("%,3d", total));
							MainApplication.getInstance().updateBalance(total);
						} catch (Exception e) {
							Logger6.logVerbose("error=%s", e.getMessage());
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable cause) {
				Logger6.logVerbose(cause.getMessage());
			}
		});
	}
	
	@Override
	public final void updateContent() {
        // Only entries with children open the detail screen; the entry goes in as an intent extra,
        // alongside HistoryDetailFragment's class under kRawTypeClass.
        adapter.clickListener = new ListAdapter.ItemClickListener() {
			@Override
			public void onItemClick(ItemClickEvent event) {
				// Entries are keyed by their index in the server's statuses array, and unparseable
				// entries are skipped, so rows are looked up by their position in the array.
				HistoryEntry entry = historyEntries.valueAt(event.position);
                if (entry != null && entry.hasChildren()) {
					Intent intent = new Intent(activity, DefaultActivity.class);
					if (entry != null) {
						intent.putExtra("key_point_history_entry", entry);
					}
                    intent.putExtra("kRawTypeClass", HistoryDetailFragment.class);
                    activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
				}
			}
        };
	}

	@Override
	public final void onSetup() {
		// Without a stored token no request is made, and the list stays empty until an OAuth event
		// with enabled set arrives.
		if(!AuthManager.hasStoredToken()) return;

		loadRewardHistory();
	}
	
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onOAuthLoadedEvent(FlagHolder flagHolder) {
		// Events whose flag is not enabled are ignored.
		if(flagHolder.enabled) 
			loadRewardHistory();
	}


	private void loadRewardHistory() {
		final LoadingDialog dialog = new LoadingDialog(getContext());
		// The dialog is not shown for a finishing activity, but both result paths still call
		// dismiss on it.
		if(!activity.isFinishing()) dialog.show();

		final PersonalProfile profile = PersonalProfile.getPersonalProfile();
        // The request runs on the IO scheduler and its result or error is delivered on the main
        // thread, so both handlers can touch views and the dialog directly.
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
        		.getRewardHistory(profile.getNickname(), profile.getEmail(), "53")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						result -> handleHistoryResponse(dialog, result),
						cause -> dismissOnError(dialog, cause)
		);
	}

	private void dismissOnError(LoadingDialog dialog, Throwable cause) {
		// A failed request closes the loading dialog and shows a connection-failure dialog. The
		// list is left as it was.
		dialog.dismiss();
		handler.sendEmptyMessage(-1);
	}

	private void handleHistoryResponse(LoadingDialog dialog, ResponseBody body) {
		String result = HttpClientFactory.readBodyString(body);
		Logger6.logInfo("result=%s", result);
		
		// When result is null no error dialog is shown, but the list is still refreshed and the
		// loading dialog closed below.
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				// Statuses without errors replace the list; an errors array shows its first
				// message through code -3; a body with neither, or malformed JSON, gets code -2.
				// For example, three statuses whose second does not parse store keys 0 and 2,
				// giving two rows.
				if (!jsonObject.has("errors") && jsonObject.has("statuses")){
					JSONArray jsonArray = jsonObject.getJSONArray("statuses");
					historyEntries.clear();

					for (int i = 0, length = jsonArray.length(); i < length; i++) {
                        HistoryEntry historyEntry = HistoryEntry.parse(
                        		jsonArray.getJSONObject(i));
                        if(historyEntry != null) {
                            // SparseArray.append falls back to put when the key is not above the
                            // largest key, so an entry at the same index is overwritten.
                            historyEntries.append(i, historyEntry);
                        }
					}
				}
				else if(jsonObject.has("errors")){
					JSONArray jsonArray = jsonObject.getJSONArray("errors");

					// An empty errors array shows no dialog.
					if (jsonArray.length() > 0) {
						JSONObject error = jsonArray.getJSONObject(0);
						handler.sendMessage(handler.obtainMessage(-3, error.getString("message")));
					}
				}
				else {
					handler.sendEmptyMessage(-2);
				}
			} catch (JSONException e) {
				handler.sendEmptyMessage(-2);
			}
		}

		// Runs on every outcome, so the list always reflects historyEntries and the loading dialog
		// always closes.
		onNavigateBack();
		dialog.dismiss();
	}
	

	@Override
	public final void onNavigateBack() {
		// Also serves as the list refresh after each history load.
		adapter.notifyItemsChanged();
	}
	
	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		
		super.onStop();
		
	}

	/**
	 * Reads historyEntries directly, so rows are addressed by index among the stored entries
	 * rather than by key. For example, with keys 0 and 2 stored, getCount is 2 and row 1 shows
	 * valueAt(1), the entry under key 2.
	 */
	final class HistoryAdapter extends ListAdapter<Void> {
		public HistoryAdapter(Context context) {
			super(context, R.layout.list_item_point_history);
		}

		@Override
		public final int getCount() {
			return historyEntries.size();
		}

		@Override
		public final View getItemView(final ItemClickEvent event, View convertView, ViewGroup parent) {
			// Handle case where current view is dirty.
			View view = (convertView == null || convertView.getTag() == null) ? null /* instantiate below */ : convertView;
			
			// A recycled view is reused only if it carries a holder tag; otherwise a new row is
			// inflated and its holder is built and tagged once.
			if (view == null) { 
				view = inflater.inflate(layoutResId, parent, false); 
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector_default));

				EntryViewHolder viewHolder = new EntryViewHolder();
				viewHolder.icon = view.findViewById(R.id.accesoryView);
				viewHolder.divider = view.findViewById(R.id.contentView);

				viewHolder.titleText = (TextView) view.findViewById(R.id.textLabel);
				viewHolder.priceLabel = (TextView) view.findViewById(R.id.priceLabel);
				viewHolder.typeLayout = (LinearLayout) view.findViewById(R.id.point_history_type_layout);
                viewHolder.questionMark = (ImageView) view.findViewById(R.id.point_history_question_mark);

				view.setTag(viewHolder);
			}

			EntryViewHolder viewHolder = (EntryViewHolder) view.getTag();
			// Reset on every bind because rows are recycled: a view that hid the mark for an
			// expiring-points row would otherwise keep it hidden.
			viewHolder.questionMark.setVisibility(View.VISIBLE);
			viewHolder.titleText.setTypeface(FontManager.getTertiaryRegular());
			viewHolder.priceLabel.setTypeface(FontManager.getTertiaryRegular());

			viewHolder.titleText.setText(historyEntries.valueAt(event.position).title);
			// "%,d" groups thousands, so a reward of 1500 shows as "1,500".
			viewHolder.priceLabel.setText(String.format("%,d", historyEntries.valueAt(event.position).reward));

			
			// hide disclosure if there's no child
			if(!historyEntries.valueAt(event.position).hasChildren()) {
				// Both branches set the background and the icon so a recycled row never keeps the
				// other state; rows without children get a plain white background with no
				// selector.
				view.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				viewHolder.icon.setVisibility(View.GONE);
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector_default));
				viewHolder.icon.setVisibility(View.VISIBLE);
			}

			// Captured for the click listener, which looks the entry up again when tapped, so it
			// reads whatever historyEntries holds at that index at tap time.
			final int position = event.position;
			viewHolder.typeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = historyEntries.valueAt(position).title;
                    // Matching uses the title lowercased with Locale.ROOT, so device casing rules
                    // do not change the result; "Game Points" picks the game description, while a
                    // title matching no prefix leaves body null and opens no dialog.
                    final String titleLowerCase = title.toLowerCase(Locale.ROOT);
                    String body = null;

                    if (titleLowerCase.startsWith("every hour points")) {
                        body = activity.getString(R.string.point_history_desc_every_hour_points);
                    }
                    else if (titleLowerCase.startsWith("daily check-in points")) {
                        body = activity.getString(R.string.point_history_desc_daily_checkin_points);
                    }
                    else if (titleLowerCase.startsWith("action points")) {
                        body = activity.getString(R.string.point_history_desc_action_points);
                    }
                    else if (titleLowerCase.startsWith("offerwall points")) {
                        body = activity.getString(R.string.point_history_desc_offerwall_points);
                    }
                    else if (titleLowerCase.startsWith("event points")) {
                        body = activity.getString(R.string.point_history_desc_event_points);
                    }
                    else if (titleLowerCase.startsWith("referral points")) {
                        body = activity.getString(R.string.point_history_desc_referral_points);
                    }
                    else if (titleLowerCase.startsWith("game points")) {
                        body = activity.getString(R.string.point_history_desc_game_points);
                    }
                    
                    if(body != null) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Offerwall titles get a layout with an extra link row that opens a fixed
                        // help page in a web view; every other match shares the plain description
                        // layout.
                        if(titleLowerCase.startsWith("offerwall points")) {
                        	dialog.setContentView(R.layout.dialog_point_history_offerwall_description);
                        	LinearLayout linkOh = (LinearLayout) dialog.findViewById(R.id.dialog_link);
                        	linkOh.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Intent intent = BrowserLauncher.buildWebViewIntent(activity,
                                    		"https://support.example/hc/en-us/sections/obrorio-issue");
                                    activity.startActivity(intent);
                                }
                            });	
                        } else {
                        	dialog.setContentView(R.layout.dialog_point_history_description);
                        }
                        
                        
                        TextView dialog_subject = (TextView) dialog.findViewById(R.id.dialog_subject);
                        TextView dialog_body = (TextView) dialog.findViewById(R.id.dialog_body);
                        dialog_subject.setTypeface(FontManager.getTertiaryRegular());
                        dialog_body.setTypeface(FontManager.getTertiaryBold());
                        
                        dialog_subject.setText(title);
                        dialog_body.setText(body);
                        
                        ImageView btn_close = (ImageView) dialog.findViewById(R.id.dialog_cancel);
                        btn_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        
                        // Skipped for a finishing activity so no dialog is attached to a window
                        // that is going away.
                        if(!activity.isFinishing()) dialog.show();
                    }
                }
            });

			// An exact title match, ignoring case, hides the question mark but keeps its space,
			// since INVISIBLE still takes up layout room while GONE would not.
			if(historyEntries.valueAt(position).title.equalsIgnoreCase("points to be expired this month") ) {
				viewHolder.questionMark.setVisibility(View.INVISIBLE);
			}
			
			return view;
		}

		/**
		 * Adds the price label, the tappable type area and its question mark to the base holder,
		 * whose icon and divider getItemView also fills.
		 */
		final class EntryViewHolder extends ListAdapter<Void>.ViewHolder {
			public TextView priceLabel;
			public LinearLayout typeLayout;
            public ImageView questionMark;
		}
	}
	
	/**
	 * Turns the negative codes posted by the fragment into one-button error dialogs: -1 for
	 * connection failure, -2 for an unknown error and -3 for a server message carried in msg.obj.
	 */
	static final class ErrorDialogHandler extends MessageHandler {
		public ErrorDialogHandler(Context context) {
			super(context);
		}

		@Override
		public final void handleMessage(Object ref, Message msg) {
			final Context context = (Context) ref;
			// Returns early for a null context or a finishing activity, so no dialog is shown on a
			// window that is closing.
			if(context == null || (context instanceof Activity && ((Activity)context).isFinishing())) return;

			final BaseDialog2 dialog = new BaseDialog2(context);
			dialog.hideNegativeButton();
			dialog.setBottomMargin(12);
			
			String message = null;
			// Any other code leaves message null.
			switch (msg.what) { 
			case -1: 
				message = context.getResources().getString( R.string.all_error_connection_failed);
				break; 
			case -2: 
				message = context.getResources().getString(R.string.all_error_unknown);
				break; 
			case -3: 
				message = (String) msg.obj; 
				break;
			} 
			dialog.setTitle(R.string.all_error_title); 
			dialog.setMessageText(message);
			// The single remaining button only dismisses the dialog.
			dialog.setPositiveListener(v -> dismissDialog(dialog, v));
			dialog.show(); 
		} 

		private static void dismissDialog(BaseDialog2 dialog, View v) {
			dialog.dismiss();
		}
	}
}
