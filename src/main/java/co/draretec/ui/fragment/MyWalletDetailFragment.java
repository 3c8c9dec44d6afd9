/*
 * Shows the details of one wallet item that the host activity passes as the "kCouponItem" intent
 * extra, and lets the user email its details or delete it. getItemType sorts the item into an
 * ItemType. bindItemViews, bindTypeViews and bindDetailViews then fill the shared view fields that
 * loadContent looked up, in that order. bindDetailViews also sets expirationDate, which the
 * forward handler later puts into the email text. The delete action marks the item's hash in
 * LocalDatabase, returns "isDeleted" to the caller and finishes the activity.
 */
package co.draretec.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.model.WalletItem;
import co.draretec.util.ViewUtils;

import kr.co.quanoren.mb.barista.app.BNFragment;

import unnamed.BaseDialog2;
import unnamed.BrowserLauncher;
import unnamed.DateUtils2;
import unnamed.FontManager;
import unnamed.LocalDatabase;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import unnamed.ImageLoader3;
import unnamed.Logger6;
import unnamed.ShareUtils;

public class MyWalletDetailFragment extends BNFragment {

	protected static final String TAG6 = Logger6.tagFor(MyWalletDetailFragment.class);
	/**
	 * Host activity. It is replaced in onActivityCreated when a retained instance is attached to a
	 * new activity.
	 */
	FragmentActivity activity;
	private ImageLoader3 dialogHelper;
	private MainApplication application;
	private Resources resources;
	private View rootView;
	private ImageView itemImage;
	private TextView titleView;
	private TextView redeemDateView;
	private TextView expirationDateView;
	private TextView usageView;
	private LinearLayout giftCardLayout;
	private TextView giftCardCodeView;
	private LinearLayout urlLayout;
	private Button urlButton;
	private LinearLayout urlPinLayout;
	private Button urlPinButton;
	private LinearLayout paypalLayout;
	private TextView paypalEmailLabel;
	private LinearLayout couponLayout;
	private TextView giftCardPinView;
	private TextView couponCodeView;
	private TextView introSubjectLabel;
	TextView introBodyText;
	private TextView expirationSubjectLabel;
	private TextView expirationBodyView;
	private Button forwardButton;
	private Button deleteButton;
	/**
	 * Expiration text for the forward email. bindDetailViews sets it, and it stays "" if that
	 * never runs.
	 */
	String expirationDate = "";
	/**
	 * Hash of the shown item, set in onSetup. The delete confirmation passes it to
	 * LocalDatabase.markDeleted.
	 */
	private int itemHashCode;

	private TextView pinPrompt;

	/**
	 * URL span that keeps the normal link styling but drops the underline. stripUrlUnderlines puts
	 * it in place of the usual spans.
	 */
	public class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super.updateDrawState sets the link colour and underline, so the underline is turned
			// off only after that call.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * 아이템 타입.
	 * 
	 */
	static enum ItemType {
		/**
		 * The enum's declaration order has no effect: getItemType picks the value, and
		 * bindTypeViews and bindDetailViews switch on it.
		 */
		ITEM_TYPE_CODE,
		ITEM_TYPE_URL,
		ITEM_TYPE_URL_PIN,
		ITEM_TYPE_PAYPAL,
		ITEM_TYPE_DONATION,
		ITEM_TYPE_TOPUP,
		ITEM_TYPE_COUPON,
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// MainApplication is kept because the URL buttons pass it to BrowserLauncher when building
		// the web view intent.
		application = (MainApplication) activity.getApplication();
		resources = application.getResources();
		dialogHelper = new ImageLoader3(activity);
		dialogHelper.allowCache = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}

		// The view is inflated only once, so a retained fragment keeps its filled views. A later
		// call reuses rootView and only detaches it from an old parent, because a View can have
		// only one parent and adding it again would throw.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_wallet_item_detail, container, false);
			// refresh ends with applyTypefaces, which needs the views that loadContent looks up to
			// be assigned already.
			refresh();
		} else {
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
		// A retained instance is not created again, so a new host activity is taken up here.
		if (activity != getActivity()) {
			activity = getActivity();
			// The delete button lives in the activity's action bar, not in rootView, so it must be
			// looked up again in the new activity before updateContent attaches its listener.
			deleteButton = (Button) activity.findViewById(R.id.action_bar_delete);
			updateContent();
		}
		setRetainInstance(true);

		// onSetup runs on every activity creation and rebinds the item read from the current
		// activity's intent.
		onSetup();
	}

	@Override
	public void onDestroy() {
		// Release image loading bound to this activity
		Glide.get(activity).clearMemory();
		super.onDestroy();
	}

	@Override
	public final void refresh() {
		super.refresh();
		applyTypefaces();
	}

	@Override
	public final void loadContent() {
		// Looks up every view field once. Each item type shows only its own layout later, so all
		// of them are resolved here whatever the type.
		rootView.setBackgroundColor(resources.getColor(R.color.GLY_6));

		itemImage = (ImageView) rootView.findViewById(R.id.view_image);

		titleView = (TextView) rootView.findViewById(R.id.lbl_product_title);
		titleView.setTypeface(FontManager.titleFont());

		redeemDateView = (TextView) rootView.findViewById(R.id.product_redeem_date);
		redeemDateView.setTypeface(FontManager.captionFont());
		expirationDateView = (TextView) rootView.findViewById(R.id.product_expiration_date);

		usageView = (TextView) rootView.findViewById(R.id.product_usage);
		usageView.setTypeface(FontManager.captionFont());

		giftCardLayout = (LinearLayout) rootView.findViewById(R.id.item_type_1);
		giftCardCodeView = (TextView) rootView.findViewById(R.id.lbl_gift_card_code);
		giftCardCodeView.setTypeface(FontManager.titleFont());

		urlLayout = (LinearLayout) rootView.findViewById(R.id.item_type_2);
		urlButton = (Button) rootView.findViewById(R.id.lbl_redemption_link_image_type_2);

		urlPinLayout = (LinearLayout) rootView.findViewById(R.id.item_type_3);
		urlPinButton = (Button) rootView.findViewById(R.id.lbl_redemption_link_image_type_3);
		giftCardPinView = (TextView) rootView.findViewById(R.id.lbl_gift_card_pin);
		giftCardPinView.setTypeface(FontManager.titleFont());
		pinPrompt = (TextView) rootView.findViewById(R.id.txt_enter_pin);
		pinPrompt.setTypeface(FontManager.captionFont());

		paypalLayout = (LinearLayout) rootView.findViewById(R.id.item_type_4);
		paypalEmailLabel = (TextView) rootView.findViewById(R.id.lbl_coupon_sent_email);
		paypalEmailLabel.setTypeface(FontManager.titleFont());

		couponLayout = (LinearLayout) rootView.findViewById(R.id.item_type_5);
		couponCodeView = (TextView) rootView.findViewById(R.id.lbl_coupon_code);
		couponCodeView.setTypeface(FontManager.titleFont());

		expirationSubjectLabel = (TextView) rootView.findViewById(R.id.expiration_date_subject);
		expirationSubjectLabel.setTypeface(FontManager.titleFont());
		expirationBodyView = (TextView) rootView.findViewById(R.id.expiration_date_body);
		expirationBodyView.setTypeface(FontManager.captionFont());

		introSubjectLabel = (TextView) rootView.findViewById(R.id.redemption_introduction_subject);
		introSubjectLabel.setTypeface(FontManager.titleFont());
		introBodyText = (TextView) rootView.findViewById(R.id.redemption_introduction_body);

		forwardButton = (Button) rootView.findViewById(R.id.btn_forward);
		// Looked up from the activity rather than rootView, because the button belongs to the
		// action bar.
		deleteButton = (Button) activity.findViewById(R.id.action_bar_delete);
	}

	/**
	 * Sets the final fonts. This overrides some of the typefaces loadContent set, for example
	 * redeemDateView goes from the caption font to the body font.
	 */
	private void applyTypefaces() {
		titleView.setTypeface(FontManager.titleFont());
		redeemDateView.setTypeface(FontManager.bodyFont());
		expirationDateView.setTypeface(FontManager.bodyFont());
		usageView.setTypeface(FontManager.bodyFont());
		introSubjectLabel.setTypeface(FontManager.subjectFont());
		introBodyText.setTypeface(FontManager.bodyFont());
		expirationSubjectLabel.setTypeface(FontManager.subjectFont());
		expirationBodyView.setTypeface(FontManager.bodyFont());
		giftCardPinView.setTypeface(FontManager.titleFont());
		couponCodeView.setTypeface(FontManager.titleFont());
		forwardButton.setTypeface(FontManager.titleFont());

		{
			TextView control = (TextView) rootView.findViewById(R.id.gift_card_code_copy_guide);
			control.setTypeface(FontManager.captionFont());
		}
		{
			TextView control = (TextView) rootView.findViewById(R.id.coupon_code_copy_guide);
			control.setTypeface(FontManager.bodyFont());
		}
		{
			TextView control = (TextView) rootView.findViewById(R.id.lbl_coupon_sent_email_label);
			control.setTypeface(FontManager.captionFont());
		}
		paypalEmailLabel.setTypeface(FontManager.titleFont());

	}

	@Override
	public final void updateContent() {

		// Builds a plain-text summary of the item and offers it to a mail app.
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = "";

				Intent intent = activity.getIntent();
				if (intent != null) {
					// The item is read again from the intent at click time. If it is missing, msg
					// stays "" and an empty email is still offered.
					WalletItem item = (WalletItem) intent.getSerializableExtra("kCouponItem");

					if (item != null) {
						if (item.getUsageNotice() != null) {
							msg = String.format("%s\n\n%s\n\nExpiration date:\n%s\n\nUsage:\n%s\n\nRedemption Instruction:\n%s\n",
									item.getTitle(), item.getCouponNumber(), expirationDate, item.getUsageNotice(), introBodyText.getText());
						} else {
							msg = String.format("%s\n\n%s\n\nExpiration date:\n%s\n\nRedemption Instruction:\n%s\n",
									item.getTitle(), item.getCouponNumber(), expirationDate, introBodyText.getText());
						}

						// A "tango" item with a real PIN gets a text that also includes the PIN.
						// The literal string "null" or an empty PIN counts as no PIN. This
						// replaces the message built above, and it prints the usage notice even
						// when that notice is null.
						if (item.getShopName() != null && item.getCouponPin() != null
								&& item.getShopName().contains("tango") && !item.getCouponPin().equalsIgnoreCase("null") &&
								item.getCouponPin().length() > 0) {
							msg = String.format("%s\n\n%s\n\nPIN:\n%s\n\nExpiration date:\n%s\n\nUsage:\n%s\n\nRedemption Instruction:\n%s\n",
									item.getTitle(), item.getCouponNumber(), item.getCouponPin(), expirationDate, item.getUsageNotice(),
									introBodyText.getText());
						}
					}
				}

				// sendIntent is filled in but never started. Only mailIntent below is launched.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Coupon Info");
				sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
				sendIntent.setType("plain/text");

				// 메일보내기
				String target = "mailto:";
				Uri uri = Uri.parse(target);
				Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Coupon Info");
				mailIntent.putExtra(Intent.EXTRA_TEXT, msg);
				// If no app handles mailto:, startActivity throws ActivityNotFoundException. The
				// click is then only logged, with no message to the user.
				try {
					startActivity(mailIntent);
				} catch (ActivityNotFoundException e) {
					Logger6.logVerbose("no mail handler");
				}

			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The "yes" label goes on the negative button and "no" on the positive one. So the
				// negative listener is the one that deletes and the positive one only closes the
				// dialog.
				final BaseDialog2 dialog = new BaseDialog2(activity);
				dialog.setTitleText(getResources().getString(R.string.my_wallet_delete_reward));
				dialog.setNegativeText(getResources().getString(R.string.all_yes));
				dialog.setPositiveText(getResources().getString(R.string.all_no));
				dialog.setMessageText(getResources().getString(R.string.my_wallet_delete_item_dialog_body));
				dialog.setBottomMargin(30);

				dialog.setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.setNegativeListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String toastMsg = activity.getResources().getString(R.string.my_wallet_toast_item_deleted);
						Toast toast = Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG);
						toast.show();

						LocalDatabase database = LocalDatabase.getInstance(activity);
						// Marks the row by the hash saved in onSetup. If onSetup returned early,
						// itemHashCode is still 0.
						database.markDeleted(itemHashCode);

						Intent intent = new Intent();
						intent.putExtra("isDeleted", true);

						dialog.dismiss();
						// The result carries "isDeleted"=true so the calling screen can see the
						// item is gone. finish() then closes this detail screen.
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}
				});

				// Showing a dialog over a finishing activity can fail, so it is shown only while
				// the activity is alive.
				if (activity != null && !activity.isFinishing()) {
					dialog.show();
				}

			}
		});

	}

	@Override
	public final void onSetup() {
		// Without the "kCouponItem" extra the screen keeps the layout defaults and nothing is
		// bound.
		Intent intent = activity.getIntent();
		if (intent != null) {

			final WalletItem item = (WalletItem) intent.getSerializableExtra("kCouponItem");

			if (item == null) {
				return;
			}

			ItemType itemType = getItemType(item);
			if (itemType != null) {
				// The order matters: bindTypeViews may replace text set earlier, and
				// bindDetailViews overrides some of what the first two set, such as the intro
				// label for donation and top-up items.
				bindItemViews(itemType, item);
				bindTypeViews(itemType, item);
				bindDetailViews(itemType, item);
				// This hash identifies the row that the delete action marks in LocalDatabase.
				itemHashCode = item.getHashCode();
			} else {
				Logger6.logVerbose("item type is NULL");
			}
		}
	}

	@Override
	public final void onNavigateBack() {
	}

	private static ItemType getItemType(WalletItem item) {
		ItemType type;
		if (item.getCategory().equals("coupon")) {
			type = ItemType.ITEM_TYPE_COUPON;
		} else if (item.getCategory().equals("paypal")) {
			type = ItemType.ITEM_TYPE_PAYPAL;
		} else if (item.getCategory().contains("donation")) {
			type = ItemType.ITEM_TYPE_DONATION;
		} else if (item.getShopName().contains("tango")) {
			if (item.getCouponNumber().startsWith("http:") || item.getCouponNumber().startsWith("https:")) {
				type = ItemType.ITEM_TYPE_URL;
				if (item.getCouponPin() != null && !item.getCouponPin().equalsIgnoreCase("null") &&
						item.getCouponPin().length() > 0) {
					type = ItemType.ITEM_TYPE_URL_PIN;
				}
			} else {
				type = ItemType.ITEM_TYPE_CODE;
			}
		} else if (ShareUtils.isTopupProvider(item.getCategory())) {
			type = ItemType.ITEM_TYPE_TOPUP;
		} else {
			type = ItemType.ITEM_TYPE_CODE;
		}
		return type;
	}

	private void bindItemViews(final ItemType itemType, final WalletItem item) {
		Logger6.logVerbose("image path=%s", item.getImagePath());
		// Glide ties the image request to the activity. DiskCacheStrategy.SOURCE caches the
		// downloaded original for later loads.
		Glide.with(activity).load(item.getImagePath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(itemImage);

		titleView.setText(item.getTitle());

		// The verb depends on the type: coupons are "Saved", donations "Donated", everything else
		// "Redeemed". A date that formatUsDate cannot format shows as "unknown".
		if (item.getCreatedAt() != null) {
			String redeemDate = DateUtils2.formatUsDate(item.getCreatedAt());
			if (redeemDate == null) {
				redeemDate = "unknown";
			}
			if (itemType == ItemType.ITEM_TYPE_COUPON) {
				redeemDateView.setText("Saved on " + redeemDate);
			} else if (itemType == ItemType.ITEM_TYPE_DONATION) {
				redeemDateView.setText("Donated on " + redeemDate);
			} else {
				redeemDateView.setText("Redeemed on " + redeemDate);
			}
		} else {
			redeemDateView.setText("");
		}

		if (item.getExpireDate() != null) {
			String expiration = DateUtils2.formatUsDate(item.getExpireDate());
			if (expiration == null) {
				expiration = "unknown";
			}
			expirationDateView.setText("Expires on " + expiration);
			// Only items with an expiry date get the highlight colour and title font. The
			// no-expiry text keeps the body font set in applyTypefaces.
			expirationDateView.setTextColor(Color.parseColor("#F74D86"));
			expirationDateView.setTypeface(FontManager.titleFont());
		} else {
			expirationDateView.setText("No expiration date");
		}

		usageView.setText(item.getUsageNotice());
	}

	private void bindTypeViews(ItemType itemType, final WalletItem item) {
		// Each case shows its own layout and fills the intro text. DONATION has no case here, and
		// bindDetailViews handles it.
		switch (itemType) {
			case ITEM_TYPE_TOPUP:
				// For top-up, only the code view is shown here. bindDetailViews then shows
				// giftCardLayout and sets the code text.
				giftCardCodeView.setVisibility(View.VISIBLE);
				break;
			case ITEM_TYPE_CODE:
				giftCardLayout.setVisibility(View.VISIBLE);
				giftCardCodeView.setText(item.getCouponNumber());
				giftCardCodeView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// A long press copies the shown code to the clipboard. Returning true
						// consumes the press.
						ViewUtils.copyToClipboard(getActivity(), giftCardCodeView);
						return true;
					}
				});

				introBodyText.setText(item.getRedemtionIntroduction());
				break;
			case ITEM_TYPE_URL:
				urlLayout.setVisibility(View.VISIBLE);
				urlButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The coupon number holds the redemption URL, so it is opened in the web
						// view.
						Intent intent = BrowserLauncher.buildWebViewIntent(application, item.getCouponNumber());
						startActivity(intent);
					}
				});

				introBodyText.setText(item.getRedemtionIntroduction());
				break;
			case ITEM_TYPE_URL_PIN:
				urlPinLayout.setVisibility(View.VISIBLE);
				urlPinButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = BrowserLauncher.buildWebViewIntent(application, item.getCouponNumber());
						startActivity(intent);
					}
				});

				giftCardPinView.setText(item.getCouponPin());
				giftCardPinView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						ViewUtils.copyToClipboard(getActivity(), giftCardPinView);
						return true;
					}
				});

				introBodyText.setText(item.getRedemtionIntroduction());
				break;
			case ITEM_TYPE_PAYPAL:
				paypalLayout.setVisibility(View.VISIBLE);
				// The email comes from the current profile, not the item, so it shows the user's
				// current PayPal ID.
				paypalEmailLabel.setText(getPaypalId());
				introBodyText.setText(item.getRedemtionIntroduction());
				break;
			case ITEM_TYPE_COUPON:
				couponLayout.setVisibility(View.VISIBLE);
				couponCodeView.setText(item.getCouponNumber());
				couponCodeView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						ViewUtils.copyToClipboard(getActivity(), couponCodeView);
						return true;
					}
				});

				// The usage link is wrapped in an HTML anchor. LinkMovementMethod makes it
				// tappable, and stripUrlUnderlines then removes its underline.
				introBodyText.setText(Html.fromHtml(
						"Go to<br><a href=\"" + item.getUsageLink() + "\">" +
								"<font color=\"00BDE9\">" + item.getUsageLink() + "</font>" + "</a><br>" +
								"and paste the code at checkout.")
				);
				introBodyText.setMovementMethod(LinkMovementMethod.getInstance());
				stripUrlUnderlines(introBodyText);
				break;
		}
	}

	/**
	 * Returns "" when there is no profile or the profile has no PayPal ID, so the label is blank
	 * rather than "null".
	 */
	private static String getPaypalId() {
		PersonalProfile profile = PersonalProfile.getPersonalProfile();
		if (profile != null && profile.getPaypalId() != null && !profile.getPaypalId().equals("")) {
			return profile.getPaypalId();
		}
		return "";
	}

	private void bindDetailViews(ItemType itemType, WalletItem item) {

		// PayPal reuses the expiration section to show the transfer date, so expirationDate holds
		// the creation date here. Donation and top-up leave expirationDate unchanged and hide the
		// expiry header and date.
		if (itemType == ItemType.ITEM_TYPE_PAYPAL) {
			giftCardCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			expirationSubjectLabel.setText(R.string.my_wallet_transfer_date);
			forwardButton.setVisibility(View.GONE);
			expirationDate = item.getCreatedAt();
		} else if (itemType == ItemType.ITEM_TYPE_DONATION) {
			forwardButton.setVisibility(View.GONE);
			introSubjectLabel.setText("Description");
			introBodyText.setText(item.getRedemtionIntroduction());

			expirationSubjectLabel.setVisibility(View.GONE);
			expirationDateView.setVisibility(View.GONE);
		} else if (itemType == ItemType.ITEM_TYPE_TOPUP) {
			giftCardLayout.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.gift_card_code_copy_guide).setVisibility(View.GONE);
			giftCardCodeView.setText(item.getCouponNumber());

			forwardButton.setVisibility(View.GONE);
			introSubjectLabel.setText("Description");
			introBodyText.setText(item.getRedemtionIntroduction());

			expirationSubjectLabel.setVisibility(View.GONE);
			expirationDateView.setVisibility(View.GONE);

		} else {
			expirationDate = item.getExpireDate();
		}

		// A date is formatted for display. When there is none, getExpireStr is shown as is and
		// copied into expirationDate so the forward email still has an expiry line.
		if (expirationDate != null) {
			expirationBodyView.setText(DateUtils2.formatUsDate(expirationDate));
		} else if (item.getExpireStr() != null) {
			expirationBodyView.setText(item.getExpireStr());
			expirationDate = item.getExpireStr();
		} else {
			expirationBodyView.setText("");
		}
	}


	/**
	 * Copies the text into a SpannableString and swaps each URLSpan for a URLSpanNoUnderline over
	 * the same start and end. The text is set back afterwards because the copy, not the view's own
	 * text, was changed.
	 */
	private void stripUrlUnderlines(TextView textView) {
		Spannable s = new SpannableString(textView.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			// The new span is built from the old span's URL, so tapping it still opens the same
			// link.
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}

}
