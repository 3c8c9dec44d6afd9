/*
 * Shows the outcome of a redeem order and, when it succeeded, lets the user share it as a composed
 * image. onCreate caches the activity, application and resources. onCreateView inflates the layout
 * once, reusing it because the instance is retained, and wires the Facebook share callback.
 * onActivityCreated calls initData, which reads the intent extras into the views that initViews
 * looked up. A submit click either closes the screen (error) or runs a pipeline on one background
 * bitmap: draw the earned-amount line, make sure a referral code is stored, then drawCodeAndShare
 * draws the code and loaded images, uploads the result and shares it. Work tied to the fragment
 * lives in subscriptions until onDestroy, while resultSubscription lasts only as long as one view.
 */
package co.draretec.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.RedeemProduct;
import co.draretec.network.DraretecService;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

import kr.co.quanoren.mb.barista.app.BNFragment;
import kr.co.quanoren.mb.barista.app.BNFragmentActivity;

import unnamed.ActivityHelper;
import unnamed.ActivityResultBus;
import unnamed.ActivityResultEvent;
import unnamed.AuthManager;
import unnamed.BitmapLoader;
import unnamed.ShareUtils;
import unnamed.FontManager;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.DraretecPreferences;
import unnamed.AnalyticsHelper;
import unnamed.ApiClient2;
import unnamed.ViewEvents;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class OrderResultFragment extends BNFragment {

	// Constants..
	private static final String TAG = OrderResultFragment.class.getSimpleName();

	// Private Fields..
	private View rootView;
	/**
	 * Set in onCreate and again in onActivityCreated, because a retained fragment outlives the
	 * activity it was first attached to.
	 */
	private BNFragmentActivity activity;
	private MainApplication app;
	private Resources resources;

	private TextView titleLabel;
	private TextView costLabel;
	private TextView messageLabel;
	private TextView contactUsLabel;
	private Button submitButton;
	private Button skipButton;

	/**
	 * Both come from the launching intent in initData; amountText is the first numeric token of
	 * the product name and feeds the share line.
	 */
	private RedeemProduct redeemProduct;
	private String amountText;

	/**
	 * Recreated on every onCreateView, so the share dialog is always bound to the current view's
	 * callback manager.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;

	/**
	 * Read from the "kIsPaypal" and "isError" extras, both defaulting to false when absent.
	 */
	private boolean isPaypal = false;
	private boolean isError = false;

	/**
	 * Holds the skip-click and image-loading subscriptions for the fragment's whole life; once
	 * unsubscribed in onDestroy, RxJava unsubscribes anything added to it afterwards straight
	 * away.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();
	/**
	 * Only the current view's event-bus listener; released in onDestroyView.
	 */
	private Subscription resultSubscription;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity = (BNFragmentActivity) this.getActivity();
		this.app = (MainApplication)this.activity.getApplication();
		this.resources = this.app.getResources();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to the Facebook SDK so the share dialog's registered callback runs.
		this.callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Check This Fragment Is Running or Finishing..
		View view = null;
		// With no container the fragment has no place in a layout, so no view is built and no
		// listeners are registered.
		if (container == null) {
			return view;
		}

		// Get Root View..
		if (this.rootView == null) {
			// Inflated only on the first call; later calls reuse this view, so initialize and the
			// preference write below happen once per instance.
			this.rootView = inflater.inflate(R.layout.fragment_result, container, false);
			this.initialize();

			ActivityHelper.prepare(this.activity);
			DraretecPreferences.setOrderResultShown(true);
		}
		else {
			// Check All Requirements..
			ViewGroup viewGroup = (ViewGroup) this.rootView.getParent();
			// A reused view may still be attached to its old parent; adding a view that already
			// has a parent throws, so it is detached first.
			if (viewGroup != null && viewGroup != container) {
				viewGroup.removeView(this.rootView);
			}
		}

		// Callback For Facebook 
		this.callbackManager = CallbackManager.Factory.create();
		this.shareDialog = new ShareDialog(this);
		// Only success shows a toast; a cancelled or failed share is silent.
		this.shareDialog.registerCallback(this.callbackManager, new FacebookCallback() {
			@Override
			public void onSuccess(Object result) {
				Toast.makeText(OrderResultFragment.this.activity, "Your order is shared on Facebook", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onCancel() {
			}
			@Override
			public void onError(FacebookException exception) {
			}
		});

		// Listen Events... (until this view is destroyed; the retained fragment makes a new one)
		this.resultSubscription = ActivityResultBus.getInstance().events.subscribe(eventObject -> {
			// Results posted to the bus are routed into onActivityResult, and from there into the
			// Facebook callback manager.
			ActivityResultEvent event = (ActivityResultEvent) eventObject;
			OrderResultFragment.this.onActivityResult(event.requestCode, event.resultCode, event.data);
		});

		return this.rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setRetainInstance keeps this object across activity recreation, which is why fields and
		// the root view persist.
		this.activity = (BNFragmentActivity) this.getActivity();

		// Others..
		setRetainInstance(true);

		// Init Data..
		this.initData();
	}

	@Override
	public final void initialize() {
		super.initialize();
		if (this.rootView != null) {
			FontManager.applyMainFonts((ViewGroup)this.rootView);
		}
	}

	@Override
	public final void initViews() {
		// Init View..
		this.rootView.setBackgroundColor(this.resources.getColor(R.color.GLY_6));

		this.titleLabel = (TextView) this.rootView.findViewById(R.id.lbl_title);
		this.costLabel = (TextView) this.rootView.findViewById(R.id.lbl_cost);
		this.messageLabel = (TextView) this.rootView.findViewById(R.id.lbl_message);
		this.contactUsLabel = (TextView) this.rootView.findViewById(R.id.lbl_contact_us);
		this.submitButton = (Button) this.rootView.findViewById(R.id.btn_submit);
		this.skipButton = (Button) this.rootView.findViewById(R.id.btn_skip);
	}

	@Override
	public final void initEvents() {
		// Submit Button Click Event..
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In error mode the button only closes the screen; nothing is shared.
				if (isError) {
					activity.finish();
				} else {
					AnalyticsHelper.logSharePurchase(redeemProduct);

					BitmapFactory.Options options = BitmapLoader.decodeOptions();
					// The canvas draws directly into this bitmap, so back itself becomes the share
					// image that drawCodeAndShare finishes.
					Bitmap back = BitmapFactory.decodeResource(getResources(), R.drawable.img_share_background, options);
					Canvas canvas = new Canvas(back);
					// DENSITY_NONE keeps the canvas from density-scaling bitmaps drawn onto it, so
					// coordinates are raw pixels.
					canvas.setDensity(Bitmap.DENSITY_NONE);

					// Set Font..
					Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/MontserratTTF/Montserrat-SemiBold.ttf");
					Paint paint = new Paint();
					paint.setTypeface(typeface);
					paint.setColor(Color.argb(0xff, 0x21, 0x21, 0x21));
					paint.setTextSize(64);

					// Draw Text..
					Profile profile = Profile.getCurrentProfile();
					// With a profile named Ann, no PayPal and amountText "10", the parts are "Ann
					// earned a FREE " and "10 gift card"; without a profile the first part starts
					// with "I".
					String amountText1 = (profile == null ? "I" : profile.getFirstName()) + " earned " + (isPaypal ? "" : "a ") + "FREE ";
					float textWidth = paint.measureText(amountText1);
					String amountText2 = amountText + " " + (isPaypal ? "PayPal money" : "gift card");
					float textWidth2 = paint.measureText(amountText2);
					// Centres both parts as one line: width 1080 with parts of 600 and 300 gives
					// startX 90, and the second part starts at 690.
					float startX = (back.getWidth() - (textWidth + textWidth2)) / 2;
					float startY = 315.0f;
					canvas.drawText(amountText1, startX, startY, paint);
					canvas.drawText(amountText2, startX + textWidth, startY, paint);

					String shareText = amountText1 + amountText2;

					// Get Referral Code..
					if (DraretecPreferences.getReferralCode().equals("")) {
						DraretecService service = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());
						service.getReferralCode(DraretecPreferences.getCashButtonLoggedId())
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(result -> {
									if (result.isSuccess()) {
										DraretecPreferences.setReferralCode(result.getReferralCode());

										// drawCodeAndShare reads the code back from DraretecPreferences,
										// so it must be stored before this call.
										drawCodeAndShare(profile, back, canvas, paint, shareText);
									}
								}, throwable -> ignoreError());
					} else {
						drawCodeAndShare(profile, back, canvas, paint, shareText);
					}
				}
			}
		});

		// Skip Button Click Event..
		this.subscriptions.add(
		ViewEvents.clicks(this.skipButton).subscribe(
			ignored -> finishWithResult(this)
		));
	}
	/**
	 * Static so the skip lambda can call it with the fragment; reports RESULT_OK, then closes the
	 * activity.
	 */
	public static void finishWithResult(OrderResultFragment orderResultFragment) {
		orderResultFragment.activity.setResult(Activity.RESULT_OK);
		orderResultFragment.activity.finish();
	}

	@Override
	public final void initData() {
		// Set Result..
		this.activity.setResult(Activity.RESULT_OK);

		// Get Parameter..
		Intent intent = this.activity.getIntent();
		if (intent != null) {
			intent.getStringExtra("kTitleLabel");
			this.redeemProduct = (RedeemProduct) intent.getSerializableExtra("kRedeemProduct");
			this.amountText = ShareUtils.firstNumericToken(this.redeemProduct.getName());
			this.isError = intent.getBooleanExtra("isError", false);
			this.isPaypal = intent.getBooleanExtra("kIsPaypal", false);

			// The cost label shows the full product name, while amountText keeps only its number.
			this.costLabel.setText(this.redeemProduct.getName());
			this.messageLabel.setText(R.string.msg_order_result_complete);

			// Change View Through Referred Action..
			if (this.isError) {
				this.costLabel.setVisibility(View.GONE);
				this.submitButton.setText(R.string.btn_result_back);
				this.contactUsLabel.setVisibility(View.VISIBLE);
			} else {
				this.costLabel.setVisibility(View.VISIBLE);

				this.submitButton.setText(R.string.btn_share_on_facebook);
				this.contactUsLabel.setVisibility(View.GONE);
			}

			// Set Font..
			Typeface typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/Avenir/Avenir-Medium.ttf");
			this.titleLabel.setTypeface(typeface);
			this.messageLabel.setTypeface(typeface);
			typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/Avenir/Avenir-Heavy.ttf");
			this.costLabel.setTypeface(typeface);
		}
	}

	/**
	 * Used as the error handler for every subscription here, so a failing load or request just
	 * stops that chain instead of throwing RxJava's missing-handler error.
	 */
	public static void ignoreError() {
	}

	/**
	 * Draws "USE " plus the stored referral code, then the product image, and finally shares
	 * through Facebook when a profile exists or a generic share intent otherwise.
	 */
	private void drawCodeAndShare(final Profile profile, final Bitmap back, final Canvas canvas, final Paint paint, final String shareText) {
		// USE 패스워드를 합쳐 준다
		Paint usePaint = new Paint(paint);
		usePaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		usePaint.setTextSize(72);
		float useTextWidth = usePaint.measureText("USE ");
		Paint currencyPaint = new Paint(paint);
		currencyPaint.setColor(Color.argb(0xff, 0x60, 0x60, 0x60));
		currencyPaint.setTextSize(100);
		String currencyText = " " + DraretecPreferences.getReferralCode();
		float currencyTextWidth = currencyPaint.measureText(currencyText);
		// Centres both texts as one line: width 1080 with widths 200 and 500 gives startX 190; the
		// code, at the larger size, sits 10 pixels lower than "USE ".
		float startX = (back.getWidth() - useTextWidth - currencyTextWidth) / 2;
		float startY = 800.0f;
		canvas.drawText("USE ", startX, startY, usePaint);
		canvas.drawText(currencyText, startX + useTextWidth, startY + 10.0f, currencyPaint);

		// Both loads end with the screen, so nothing is drawn or shared after it is left.
		this.subscriptions.add(BitmapLoader.load(this.redeemProduct.getImageUrl())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(bitmap -> {
					bitmap = BitmapLoader.copy(bitmap);

					// Draw Center Bitmap..
					canvas.drawBitmap(bitmap, (back.getWidth() - bitmap.getWidth()) / 2, 353.0f, new Paint());

					if (profile != null) {
						String url = profile.getId();
						this.subscriptions.add(ShareUtils.fetchFacebookPicture(url)
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(photoBitmap -> {
									// The profile picture goes at a fixed pixel position; density
									// scaling is off, so these are raw bitmap pixels.
									canvas.drawBitmap(photoBitmap, 773, 46, new Paint());

									File temp = ShareUtils.saveBitmapToCache(back, "example-share-image", activity);

									String fileName;
									TransferObserver upload = null;
									// When the image cannot be saved to the cache, nothing is
									// uploaded and the link points to a fixed file name.
									if (temp == null) {
										fileName = "img_share_background.png";
									} else {
										CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
												activity.getApplicationContext(),
												"YOUR_IDENTITY_POOL_ID",
												Regions.US_EAST_1
										);

										AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);

										ObjectMetadata metadata = new ObjectMetadata();
										metadata.setContentType("image/png");

										TransferUtility utiliy = new TransferUtility(s3Client, activity.getApplicationContext());
										// Hashing the logged-in id with the current time gives
										// each share its own object name, so earlier uploads are
										// not overwritten.
										fileName = ShareUtils.sha256Hex(DraretecPreferences.getCashButtonLoggedId() + System.currentTimeMillis()) + ".png";
										// The dialog below uses the same bucket and fileName in
										// its image URL, so it waits for this upload to end.
										upload = utiliy.upload("example-share-images", fileName, temp, metadata, CannedAccessControlList.PublicRead);
									}

									// Create Share Dialog..
									ShareLinkContent shareContent = new ShareLinkContent.Builder()
											.setContentTitle("Example Lock Screen")
											.setContentUrl(Uri.parse("https://app.adjust.com/TRACKER_TOKEN"))
											.setImageUrl(Uri.parse("https://s3.amazonaws.com/example-share-images/" + fileName))
											.build();
									if (upload == null) {
										shareDialog.show(shareContent);
									} else {
										// A failed upload still shares, as before, without the
										// picture; a screen already left shows nothing.
										upload.setTransferListener(new TransferListener() {
											@Override
											public void onStateChanged(int id, TransferState state) {
												// isAdded guards against showing the dialog after
												// the fragment has left its activity.
												if ((state == TransferState.COMPLETED || state == TransferState.FAILED) && isAdded()) {
													shareDialog.show(shareContent);
												}
											}
											@Override
											public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
											}
											@Override
											public void onError(int id, Exception ex) {
											}
										});
									}
								}, throwable -> ignoreError()));
					}
					else {
						// Without a Facebook profile, the finished bitmap and share text go out
						// through an intent built from them.
						Intent tweetIntent = ShareUtils.createShareIntent(back, shareText, activity);
						startActivity(tweetIntent);
					}
				}, throwable -> ignoreError()));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// None was made when onCreateView had no container.
		if (this.resultSubscription != null) {
			// The bus listener belongs to a single view; the retained fragment registers a fresh
			// one when it builds its next view.
			this.resultSubscription.unsubscribe();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clear On Click Event..
		this.subscriptions.unsubscribe();
	}
}
