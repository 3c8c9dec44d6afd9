/*
 * Shows the home screen: the point balance, a projected or current money value, a date label, and
 * buttons for the wallet, point history, invites and the daily reward. refresh() binds the views
 * with loadContent, wires clicks with updateContent, then fills the labels from
 * DraretecPreferences, so cached values appear before any request returns. On resume, and when an
 * EventBus FlagHolder event arrives with enabled set, refreshAccountData starts two independent
 * requests whose results write back into preferences and update these views, the app-wide balance
 * and the roll book kept by MainActivity. The fragment is retained and reuses one inflated
 * rootView across view recreation.
 */
package co.draretec.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.ExpectedValue;
import co.draretec.model.UserAccount;
import co.draretec.network.DraretecService;
import co.draretec.ui.activity.DefaultActivity;
import co.draretec.ui.activity.InviteFriendActivity;
import co.draretec.ui.activity.MainActivity;
import co.draretec.ui.activity.MyWalletActivity;
import co.draretec.util.ViewUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.co.quanoren.mb.barista.app.BNFragment;
import kr.co.quanoren.mb.barista.app.BNFragmentActivity;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Instant;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdjustHelper;
import unnamed.AnalyticsHelper;
import unnamed.ApiClient2;
import unnamed.AppConfigLoader;
import unnamed.AuthManager;
import unnamed.DailyRewardHelper;
import unnamed.DateFormatter;
import unnamed.FeatureFlags;
import unnamed.FlagHolder;
import unnamed.ApiHelper;
import unnamed.LocalDatabase;
import unnamed.DraretecPreferences;
import unnamed.HttpClientFactory;
import com.bumptech.glide.Glide;
import unnamed.ImageLoader5;
import unnamed.Logger6;
import unnamed.RatingHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends BNFragment {

	private static final String LOG_TAG = Logger6.tagFor(HomeFragment.class);

	private View rootView;

	private ImageView pointHistoryButton;

	private ImageView rewardBoxButton;

	private ImageView inviteFriendButton;

	private TextView dateLabel;

	/**
	 * Its text is read back in fetchUserAccount and parsed with a US NumberFormat to tell whether
	 * the shown balance is stale, so it holds whatever updateBalanceText last wrote.
	 */
	TextView currentPointBalance;
	private LinearLayout projectedValueLayout;
	private LinearLayout currentValueLayout;

	private TextView projectedValueCurrencySymbol;
	private TextView projectedValue;

	private TextView projectedValueDecimal;

	private TextView currentValueCurrencySymbol;
	private TextView currentValue;

	private TextView currentValueDecimal;
	/**
	 * Shown or hidden from the roll-book data in the account response; its click opens the daily
	 * reward result dialog.
	 */
	public ImageButton dailyRewardButton;

	/**
	 * Set in onCreate and again in onActivityCreated; several handlers cast it to MainActivity, so
	 * the daily reward and projected value actions need that host.
	 */
	BNFragmentActivity activity;

	/**
	 * Null until the first account response is parsed; openPointHistory checks it before reading
	 * the whole save.
	 */
	UserAccount userAccount;

	// posts the delayed analytics update
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached here so it is set before onCreateView runs refresh(), which uses it for image
		// loading and the screen-type check.
		activity = (BNFragmentActivity) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so FlagHolder events reach this fragment only
		// between onStart and onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savesInstanceState) {

		// A null container means there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}

		// The view is inflated once and kept; on later calls it is taken out of any old parent
		// first, because a View can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_ui, null);
			refresh();

			// developer mode
			if(FeatureFlags.debugMode) {
				// Developer buttons each get weight 1.0, so they split the width of a new
				// horizontal row appended to home_bottom_layout.
				ArrayList<Button> buttonList = new ArrayList<>();
				Button killButton = new Button(activity.getApplicationContext());
				killButton.setText("kill sampleapp");
				killButton.setOnClickListener(this::killApp);
				killButton.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						1.0f));
				buttonList.add(killButton);

				Button exportLogButton = new Button(activity.getApplicationContext());
				exportLogButton.setText("export event log");
				exportLogButton.setOnClickListener(this::exportEventLog);

				exportLogButton.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						1.0f));
				buttonList.add(exportLogButton);

				if(buttonList.size() != 0) {
					LinearLayout homeLayout = (LinearLayout) rootView.findViewById(R.id.home_bottom_layout);


					LinearLayout devLayout = new LinearLayout(activity);
					devLayout.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					devLayout.setOrientation(LinearLayout.HORIZONTAL);

					for (int i = 0; i < buttonList.size(); i++) {
						devLayout.addView(buttonList.get(i));
					}

					homeLayout.addView(devLayout);
				}
			}

		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null && parent != container) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public final void refresh() {
		super.refresh();

		loadContent();
		updateContent();

		//Set background image
		ImageLoader5.loadResourceCropped(activity, R.drawable.img_bg, (ImageView) rootView.findViewById(R.id.bg_home_ui));

		updateDateLabel();
		updateBalanceText(DraretecPreferences.getCurrentPoint());
		updateValueViews(DraretecPreferences.getProjectedValueType());

		// swallow touches so the home view does not scroll
		if(ViewUtils.getScreenType(activity) > 0) {
			// Returning true consumes every touch, so the scroll view never receives drag events.
			rootView.findViewById(R.id.home_scroll_view).setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
	}

	/**
	 * Type 2 shows the current-value layout and hides the projected one; any other type does the
	 * reverse. A value of exactly 0 shows the currency symbol with "-" and an empty decimal part
	 * instead of a formatted number.
	 */
	private void updateValueViews(int projectedValueType) {
		float value = getValueForType(projectedValueType);

		if (projectedValueType == 2) {
			projectedValueLayout.setVisibility(View.GONE);
			currentValueLayout.setVisibility(View.VISIBLE);

			if (value == 0) {
				currentValueCurrencySymbol.setText(currencySymbol());
				currentValue.setText("-");
				currentValueDecimal.setText("");

			} else {
				String[] strParts = formatValueParts(value);
				currentValueCurrencySymbol.setText(currencySymbol());
				currentValue.setText(strParts[0]);
				currentValueDecimal.setText(strParts[1]);
			}

		} else {
			projectedValueLayout.setVisibility(View.VISIBLE);
			currentValueLayout.setVisibility(View.GONE);

			if (value == 0) {
				projectedValueCurrencySymbol.setText(currencySymbol());
				projectedValue.setText("-");
				projectedValueDecimal.setText("");

			} else {
				String[] strParts = formatValueParts(value);
				projectedValueCurrencySymbol.setText(currencySymbol());
				projectedValue.setText(strParts[0]);
				projectedValueDecimal.setText(strParts[1]);
			}
		}
	}

	private static String[] formatValueParts(float value) {
		// The format groups thousands and keeps two decimals, so the last three characters are the
		// decimal separator and two digits. Example with a US default locale: 1234.5 gives
		// "1,234.50", split into "1,234" and ".50".
		String rawString = String.format("%,3.2f", value);
		int decimalIndex = rawString.length() - 3;

		String first = rawString.substring(0, decimalIndex);
		String second = rawString.substring(decimalIndex);

		return new String[] {first, second};
	}

	private static String currencySymbol() {
		// Throws if the stored code is null or not an ISO 4217 code; the symbol also depends on
		// the default locale.
		return Currency.getInstance(DraretecPreferences.getCurrencyCode()).getSymbol();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (BNFragmentActivity) getActivity();
		// Retaining the instance across configuration changes keeps rootView alive, which is what
		// the reuse branch in onCreateView relies on.
		setRetainInstance(true);
    }

	@Override
	public void onResume() {
		// Each resume records an Adjust event and a local "native app open" event, then reloads
		// the badge and, when signed in, the account data.
		super.onResume();
		AdjustHelper.trackEvent("YOUR_ADJUST_EVENT_TOKEN");
		onNavigateBack();
		LocalDatabase.getInstance(activity).logEvent("native app open", null);
	}

	@Override
	public final void onNavigateBack() {
		updateWalletNotification();
		if (AuthManager.hasStoredToken()) {
			refreshAccountData();
		}
	}

	private void updateWalletNotification() {
		LocalDatabase database = LocalDatabase.getInstance(getContext());
		// The badge tracks whether the local database reports unread items.
		if(database.hasUnread()) {
			rootView.findViewById(R.id.new_my_wallet_item_noti).setVisibility(View.VISIBLE);
		}
		else{
			rootView.findViewById(R.id.new_my_wallet_item_noti).setVisibility(View.GONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOAuthLoadedEvent(FlagHolder data) {
		boolean loaded = data.enabled;
		if (loaded) {
			refreshAccountData();
		}
	}

	private void refreshAccountData() {
		// The two requests run independently with no ordering between them; each handles its own
		// result.
		fetchExpectedValue();
		fetchUserAccount();
	}

	private void fetchExpectedValue() {
		// The service is built with whatever token is stored at call time.
		DraretecService api = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());

		api.getExpectedValue(DraretecPreferences.getCashButtonLoggedId())
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::handleExpectedValue, HomeFragment::ignoreError);
	}

	/**
	 * On success the values and codes are persisted first, then the app config is reloaded and its
	 * projectedValueType is stored and used to redraw, so a later refresh() renders the same
	 * layout.
	 */
	private void handleExpectedValue(ExpectedValue value) {
		boolean isSuccess = value.isSuccess();
		String errorString = value.getMsg();
		float projectedValue = value.getValue();
		float currentValue = value.getCurrentValue();
		int trendValue = value.getStatus();
		String currencyCode = value.getCurrencyCode();
		String countryCode = value.getCountryCode();

		if (isSuccess) {
			DraretecPreferences.setProjectedValue(projectedValue);
			DraretecPreferences.setCurrentValue(currentValue);
			DraretecPreferences.setCurrencyCode(currencyCode);
			DraretecPreferences.setCountryCode(countryCode);

			AppConfigLoader.loadConfigWithCallback(new AppConfigLoader.ConfigListener() {
				@Override
				public void onConfigLoaded() {
					// The redraw is posted to the UI thread and skipped once the activity is
					// finishing.
					if (!activity.isFinishing()) activity.runOnUiThread(() -> refreshValues());
				}

				private void refreshValues() {
					int projectedValueType = AppConfigLoader.projectedValueType;

					DraretecPreferences.setProjectedValueType(projectedValueType);

					updateValueViews(projectedValueType);
				}
			});

			String[] earningTrendDescriptions = {"Excellent", "Average", "Poor"};

			// Status 1 to 3 maps to index 0 to 2, e.g. 1 gives "Excellent" and 3 gives "Poor"; 0,
			// negatives and anything above 3 store "unknown".
			if (trendValue > 0 && trendValue <= earningTrendDescriptions.length) {
				String earningTrend = earningTrendDescriptions[trendValue - 1];

				DraretecPreferences.setEarningTrend(earningTrend);

			} else {
				DraretecPreferences.setEarningTrend("unknown");
			}

		} else {
			// On failure only the message is logged; stored values stay as they were.
			Logger6.logVerbose("error=" + errorString);
		}
	}

	private void fetchUserAccount() {

		// game_lottery_count is sent as "true" or "false", telling the server whether the counts
		// were already reported.
		Map<String, String> user = new HashMap<>();

		user.put("nickname", DraretecPreferences.getCashButtonLoggedId());
		user.put("game_lottery_count", Boolean.toString(DraretecPreferences.isGameLotteryCounted()));
		user.put("get_rollbook", "1");

		ApiHelper.getUserAccount2(user, new ApiHelper.ResultCallback2() {
			@Override
			public void onSuccess(Object object) {
				ResponseBody responseBody = (ResponseBody) object;
				String responseStr = HttpClientFactory.readBodyString(responseBody);

				// A null body string skips all processing.
				if (responseStr != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseStr);

						// Runs until markGameLotteryCounted is called, and only when both
						// game_count and lottery_count are present in the response.
						if(!DraretecPreferences.isGameLotteryCounted() && jsonObject.has("game_count") && jsonObject.has("lottery_count")) {
							// getInt throws JSONException for a non-integer value, which the catch
							// below turns into skipping the rest of this response.
							final int GAME_COUNT = jsonObject.getInt("game_count");
							final int LOTTERY_COUNT = jsonObject.getInt("lottery_count");

							//game
							AnalyticsHelper.setUserProperties(new Pair<>("Game Count", GAME_COUNT));

							//Lottery
							AnalyticsHelper.setUserProperties(new Pair<>("Lottery Count", LOTTERY_COUNT));

								handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										AnalyticsHelper.flush();
										AnalyticsHelper.flush();

									}
								}, 1000);

								// Marking the counts as reported stops this block from running on
								// later responses and flips the flag sent in the request.
								DraretecPreferences.markGameLotteryCounted();
							}

							userAccount = new UserAccount(jsonObject);

							RatingHelper.setContext(activity);
							RatingHelper.updateRatingState(userAccount.getCreatedAt(), userAccount.getCurrentSave());
							RatingHelper.showRatingDialog();

							if (userAccount != null) {
								String signUpDate = userAccount.getCreatedAt();

								if (signUpDate != null) {
									DraretecPreferences.setSignUpDate(signUpDate);
								}
								int currentSave = userAccount.getCurrentSave();
								// Stays -1 when the label cannot be parsed, e.g. the " -" shown
								// for a zero balance, which forces a rewrite. A label "12,345"
								// parses to 12345 and is left alone if currentSave is also 12345.
								int currentBalance = -1;

								try {
									currentBalance = NumberFormat.getNumberInstance(Locale.US).parse(currentPointBalance.getText().toString().trim()).intValue();
								} catch (Exception ignored) {
								}

								if (currentSave != currentBalance) {
									updateBalanceText(currentSave);
								}

								// The app-wide balance is updated whether or not the label
								// changed.
								MainApplication.getInstance().updateBalance(currentSave);

								ArrayList<UserAccount.RollBook> rollBookArray = userAccount.getRollBookArray();

								Logger6.logInfo("rollbook from server : " + rollBookArray);

								if (rollBookArray != null && rollBookArray.size() > 0) {

									// The ISO sign-up instant is moved to the local zone and
									// truncated to midnight, so day counts whole local days:
									// signing up yesterday evening and checking this morning gives
									// 1.
									Instant instant = Instant.parse(userAccount.getCreatedAt());
									DateTime created = new DateTime(instant);
									created = created.withZone(DateTimeZone.getDefault());
									created = created.withTimeAtStartOfDay();

									int day = Days.daysBetween(created, new DateTime()).getDays();

									Logger6.logInfo("age in days = " + day);

									// A sign-up time in the future gives a negative day, and the
									// roll book is left untouched.
									if (day >= 0) {
										((MainActivity) activity).rollBookHelper.dayIndex = day;
										((MainActivity) activity).setRollBooks(rollBookArray);

										dailyRewardButton.setVisibility(View.VISIBLE);

										// Within days 0 to 7, the entry for today is refreshed
										// when its user id is the text "null"; on day zero the
										// reward button is hidden instead.
										if (day < 8) {
											if (!DailyRewardHelper.isDayZero()) {
												if (rollBookArray.get(day).getUserId().equalsIgnoreCase("null")) {
													((MainActivity) activity).refreshRollBook();
												}

											} else {
												dailyRewardButton.setVisibility(View.GONE);
											}
										}
									}
								} else if (!DailyRewardHelper.isDayZero()) {
									// With no roll book and outside day zero, the reward status is
									// reset to 0 and logged.
									DraretecPreferences.setDailyRewardStatus(0);
									DailyRewardHelper.logDailyReward();
								}
							}
						} catch (JSONException ignored) {

					}
				}
			}

			@Override
			public void onError(Throwable throwable) {
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// Unregistered before super.onStop, mirroring the registration in onStart.
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (rootView != null) {
			// Cancels any Glide load into the background image; rootView is null when onCreateView
			// returned early.
			Glide.clear((ImageView) rootView.findViewById(R.id.bg_home_ui));
		}
		super.onDestroy();
	}

	@Override
	public final void loadContent() {

		pointHistoryButton = (ImageView) rootView.findViewById(R.id.home_point_history_btn);
		rewardBoxButton = (ImageView) rootView.findViewById(R.id.home_reward_box_btn);
		inviteFriendButton = (ImageView) rootView.findViewById(R.id.home_invite_friend_btn);
		dateLabel = (TextView) rootView.findViewById(R.id.home_date_label);
		currentPointBalance = (TextView) rootView.findViewById(R.id.home_current_point_balance);
		dailyRewardButton = (ImageButton) rootView.findViewById(R.id.home_daily_reward_btn);

		projectedValueLayout = (LinearLayout) rootView.findViewById(R.id.home_projected_value_layout);
		currentValueLayout = (LinearLayout) rootView.findViewById(R.id.home_current_value_layout);

		projectedValueCurrencySymbol = (TextView) rootView.findViewById(R.id.home_projected_value_currency_symbol);
		projectedValue = (TextView) rootView.findViewById(R.id.home_projected_value);
		projectedValueDecimal = (TextView) rootView.findViewById(R.id.home_projected_value_decimal);

		currentValueCurrencySymbol = (TextView) rootView.findViewById(R.id.home_current_value_currency_symbol);
		currentValue = (TextView) rootView.findViewById(R.id.home_current_value);
		currentValueDecimal = (TextView) rootView.findViewById(R.id.home_current_value_decimal);
	}

	@Override
	public final void updateContent() {

		pointHistoryButton.setOnClickListener(this::openPointHistory);
		rewardBoxButton.setOnClickListener(this::openMyWallet);
		inviteFriendButton.setOnClickListener(this::openInviteFriend);
		dailyRewardButton.setOnClickListener(this::onDailyRewardClick);
		projectedValueLayout.setOnClickListener(this::onProjectedValueClick);
	}

	private void onDailyRewardClick(View unused) {
		DailyRewardHelper helper = ((MainActivity) activity).rollBookHelper;

		// dayIndex comes from the account age set in fetchUserAccount; below 7 shows RESULT_HOME,
		// 7 and above RESULT_HOME_2.
		if (helper.dayIndex < 7){
			helper.showResult(DailyRewardHelper.DialogType.RESULT_HOME);

		} else {
			helper.showResult(DailyRewardHelper.DialogType.RESULT_HOME_2);
		}
	}

	private void onProjectedValueClick(View unused) {
		((MainActivity) activity).showProjectedValueInfo();
	}

	private void updateDateLabel() {
		// The pattern gives an abbreviated month, a two-digit day and a four-digit year.
		String monthDayYear = DateFormatter.formatCurrentTime("MMM dd, yyyy");
		dateLabel.setText("As of " + monthDayYear);
	}

	private void updateBalanceText(int balance) {
		// Zero shows " -"; other values are grouped by the default locale, e.g. 12345 gives
		// "12,345" under a US locale.
		if (balance == 0) {
			currentPointBalance.setText(" -");
		}
		else {
			currentPointBalance.setText(String.format("%,3d", balance));
		}
	}

	// Developer Mode

	/**
	 * Force kill the app
	 */
	private void killApp(View view) {
		// Killing its own pid ends the process at once, with no lifecycle callbacks.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Export the event log table to a CSV file.
	 */
	private void exportEventLog(View view) {
		LocalDatabase database = LocalDatabase.getInstance(activity);
		database.exportTable("event_log", "sampleapp_event_log.csv");
	}

	private static float getValueForType(int type) {
		// Uses the same rule as updateValueViews: type 2 means current value, anything else means
		// projected.
		if (type == 2) {
			return DraretecPreferences.getCurrentValue();
		} else {
			return DraretecPreferences.getProjectedValue();
		}
	}

	/**
	 * Supplying an error callback keeps RxJava from raising OnErrorNotImplementedException on a
	 * failed request.
	 */
	private static void ignoreError(Throwable throwable) {
	}

	/**
	 * Button Listeners
	 */

	private void openInviteFriend(View view) {
		startActivity(new Intent(getActivity(), InviteFriendActivity.class));
	}

	private void openMyWallet(View view) {
		startActivity(new Intent(getActivity(), MyWalletActivity.class));
	}

	private void openPointHistory(View view) {
		// DefaultActivity receives the fragment class to host and the bar title; the whole save is
		// added only once an account has loaded.
		Intent intent = new Intent(activity, DefaultActivity.class);

		if (userAccount != null) {
			intent.putExtra("kWholeSave", userAccount.getWholeSave());
		}

		intent.putExtra("kRawTypeClass", HistoryFragment.class);
		intent.putExtra("key_action_bar_title", getString(R.string.home_btn_point_history));

		activity.startActivity(intent);
	}

	/**
	 * Returns the upper bound of the tier that contains the given points.
	 */
    public static int roundToTier(int points) {
		// A value on a boundary belongs to the next tier: 3375 returns 9375, and 100000 returns
		// 128750. Negatives return 3375, and anything from 128750 upward, including values above
		// 250000, returns 250000.
		if (points < 3375) return 3375;
		else if (points >= 3375 && points < 9375) return 9375;
		else if (points >= 9375 && points < 15000) return 15000;
		else if (points >= 15000 && points < 28750) return 28750;
		else if (points >= 28750 && points < 41250) return 41250;
		else if (points >= 41250 && points < 52500) return 52500;
		else if (points >= 52500 && points < 128750) return 128750;
		else return 250000;
    }

}
