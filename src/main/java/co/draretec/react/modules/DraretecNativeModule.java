/*
 * Exposes native Android features to React Native JavaScript under the module name
 * DraretecAndroid: the stored access token and common API parameters, string resources looked up
 * by key, activity launches, analytics events, progress and error dialogs, and PayPal profile
 * sharing. The constructor registers the module as an activity listener, so onActivityResult can
 * answer through paypalCallback, which sharePaypalProfile must have stored first. shareOnFacebook
 * draws a headline onto a background bitmap and gets a referral code, from preferences or from the
 * server. drawReferral then adds the code, the product image and the Facebook picture before it
 * saves, uploads or shares the image and answers the JS callback.
 */
package co.draretec.react.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;

import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.model.RedeemProduct;
import co.draretec.network.DraretecService;
import co.draretec.ui.activity.InviteFriendActivity;
import co.draretec.ui.activity.MyWalletActivity;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.facebook.Profile;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalProfileSharingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import unnamed.AdjustHelper;
import unnamed.AnalyticsHelper;
import unnamed.AnalyticsTracker;
import unnamed.ApiClient2;
import unnamed.AuthManager;
import unnamed.BaseDialog2;
import unnamed.BitmapLoader;
import unnamed.ApiHelper;
import unnamed.DraretecPreferences;
import rx.schedulers.Schedulers;
import unnamed.LoadingDialog;
import unnamed.Logger6;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.PayPalConfig;
import unnamed.ShareUtils;

public class DraretecNativeModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private static final String LOG_TAG = "DraretecNativeModule";
    /**
     * Key under which getConstants exposes ApiClient2.baseUrl to JavaScript.
     */
    private static final String BASE_URL = "BASE_URL";

    private ReactApplicationContext reactApplicationContext;
    /**
     * Maps the string keys that JavaScript may pass to getString onto Android string resource ids;
     * the static block fills it once and afterwards it is only read.
     */
    private static final HashMap<String, Integer> stringMap = new HashMap<>();
    /**
     * Holds the dialog from the latest showProgressDialog call; each call replaces the reference,
     * so dismissProgressDialog can close only the most recent dialog.
     */
    private LoadingDialog progressDialog;
    /**
     * Set by sharePaypalProfile and invoked by onActivityResult for request code 1; only the most
     * recent caller's callback is kept.
     */
    private Callback paypalCallback;

    static {
        stringMap.put("my_wallet_tabbar_reward_card", R.string.my_wallet_tabbar_reward_card);
        stringMap.put("my_wallet_tabbar_donation", R.string.my_wallet_tabbar_donation);
        stringMap.put("redeem_disclaimer_text", R.string.redeem_disclaimer_text);
        stringMap.put("redeem_lbl_description", R.string.redeem_lbl_description);
        stringMap.put("redeem_lbl_disclaimer", R.string.redeem_lbl_disclaimer);
        stringMap.put("redeem_lbl_redeemable_point", R.string.redeem_lbl_redeemable_point);
        stringMap.put("redeem_lbl_point_remaining", R.string.redeem_lbl_point_remaining);
        stringMap.put("redeem_dialog_enter_password", R.string.redeem_dialog_enter_password);
        stringMap.put("redeem_dialog_enter_password_paypal", R.string.redeem_dialog_enter_password_paypal);
        stringMap.put("all_password", R.string.all_password);
        stringMap.put("redeem_dialog_title", R.string.redeem_dialog_title);
        stringMap.put("redeem_dialog_title_paypal", R.string.redeem_dialog_title_paypal);
        stringMap.put("all_submit_uppercase", R.string.all_submit_uppercase);
        stringMap.put("redeem_dialog_sent_to", R.string.redeem_dialog_sent_to);
        stringMap.put("redeem_dialog_enter_phone_number", R.string.redeem_dialog_enter_phone_number);
        stringMap.put("all_phone_number", R.string.all_phone_number);
        stringMap.put("redeem_unverified_paypal_id", R.string.redeem_unverified_paypal_id);
        stringMap.put("redeem_not_matched_paypal_id", R.string.redeem_not_matched_paypal_id);
        stringMap.put("redeem_login_failed_paypal_id", R.string.redeem_login_failed_paypal_id);
        stringMap.put("all_error_title", R.string.all_error_title);
        stringMap.put("all_error_input_empty_password", R.string.all_error_input_empty_password);
        stringMap.put("redeem_error_purchase_failed", R.string.redeem_error_purchase_failed);
        stringMap.put("redeem_dialog_sent_to_paypal", R.string.redeem_dialog_sent_to_paypal);
        stringMap.put("redeem_dialog_button_redeem", R.string.redeem_dialog_button_redeem);
        stringMap.put("redeem_dialog_button_transfer", R.string.redeem_dialog_button_transfer);
        stringMap.put("redeem_nav_title_choose_amount", R.string.redeem_nav_title_choose_amount);
        stringMap.put("redeem_nav_title_review_order", R.string.redeem_nav_title_review_order);
        stringMap.put("redeem_result_not_enough_points", R.string.redeem_result_not_enough_points);
        stringMap.put("setting_btn_confirm_uppercase", R.string.setting_btn_confirm_uppercase);
        stringMap.put("all_congratulations", R.string.all_congratulations);
        stringMap.put("redeem_lbl_success_redeem", R.string.redeem_lbl_success_redeem);
        stringMap.put("redeem_btn_share_on_facebook", R.string.redeem_btn_share_on_facebook);
        stringMap.put("all_skip", R.string.all_skip);
        stringMap.put("redeem_no_data_coming_soon", R.string.redeem_no_data_coming_soon);
        stringMap.put("redeem_no_data_view_donation_1", R.string.redeem_no_data_view_donation_1);
        stringMap.put("redeem_no_data_view_donation_2", R.string.redeem_no_data_view_donation_2);
        stringMap.put("redeem_lbl_share_your_code", R.string.redeem_lbl_share_your_code);
        stringMap.put("redeem_lbl_earn", R.string.redeem_lbl_earn);
    }

    public DraretecNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactApplicationContext = reactContext;
        // Registering lets onActivityResult receive results of activities started through this
        // React context, which the PayPal flow relies on.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, not under the class name.
        return "DraretecAndroid";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // The base URL's value at the moment getConstants runs is what goes into the map.
        constants.put(BASE_URL, ApiClient2.baseUrl);
        return constants;
    }

    @ReactMethod
    public void getAccessToken(Callback callback) {
        // JS receives null when no access_token has been stored.
        String token = DraretecPreferences.getInstance().getString("access_token", null);
        callback.invoke(token);
    }


    @ReactMethod
    public void getDefaultParameter(Callback callback) {
        WritableNativeArray params = new WritableNativeArray();
        addDefaultParameters(params);
        callback.invoke(params);
    }

    @ReactMethod
    public void getTokenAndParameter(Callback callback) {
        // The result is the common [key, value] pairs followed by one extra pair ["access_token",
        // token], where token may be null.
        WritableNativeArray params = new WritableNativeArray();
        addDefaultParameters(params);

        String token = DraretecPreferences.getInstance().getString("access_token", null);
        WritableArray tokenParam = new WritableNativeArray();
        tokenParam.pushString("access_token");
        tokenParam.pushString(token);
        params.pushArray(tokenParam);

        callback.invoke(params);
    }

    @ReactMethod
    public void getEventRewardReferral(Callback callback) {
        int refReward = DraretecPreferences.getEventRewardReferral();
        // The count is formatted by ShareUtils.formatNumber before it crosses the bridge, so JS
        // receives a string, not a number.
        String reward = ShareUtils.formatNumber(refReward);
        callback.invoke(reward);
    }

    @ReactMethod
    public void showInviteFriendActivity() {
        Intent inviteFriendActivity = new Intent(reactApplicationContext, InviteFriendActivity.class);
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        inviteFriendActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactApplicationContext.startActivity(inviteFriendActivity);
    }

    @ReactMethod
    public void showMyWalletActivity() {
        Intent myWalletActivity = new Intent(reactApplicationContext, MyWalletActivity.class);
        // Same NEW_TASK requirement as showInviteFriendActivity, since the start goes through the
        // application context.
        myWalletActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactApplicationContext.startActivity(myWalletActivity);
    }

    @ReactMethod
    public void getPhoneNumber(Callback callback) {
        Activity mainActivity = getCurrentActivity();
        // Without a current activity JS gets an empty string; otherwise it gets whatever
        // getLine1Number returns, which may itself be null or empty.
        if (null != mainActivity) {
            TelephonyManager telephonyManager = ((TelephonyManager) mainActivity.getSystemService(
                    Context.TELEPHONY_SERVICE));
            callback.invoke(telephonyManager.getLine1Number());
        } else {
            callback.invoke("");
        }
    }

    // Each common parameter is pushed as a [key, value] pair.
    private void addDefaultParameters(WritableNativeArray params) {
        Map<String, String> commonParams = ApiHelper.buildCommonParams();
        // The keys are copied into a list so they can be walked by index; their order follows the
        // map's key set iteration.
        List<String> keys = new ArrayList<>(commonParams.keySet());

        for (int i = 0; i < keys.size(); i++) {
            WritableArray param = new WritableNativeArray();
            param.pushString(keys.get(i));
            // String.valueOf turns a null value into the text "null", so the pair always holds two
            // strings.
            param.pushString(String.valueOf(commonParams.get(keys.get(i))));
            params.pushArray(param);
        }
    }

    @ReactMethod
    public void finish() {
        Activity mainActivity = getCurrentActivity();
        // Does nothing when no activity is current.
        if (null != mainActivity) {
            mainActivity.finish();
        }
    }

    @ReactMethod
    public void trackRevenue(float price) {
        AdjustHelper.trackRevenue(price);
    }

    @ReactMethod
    public void eventGCSuccess(boolean isPayPal, String productName) {
        // isPayPal picks the event: false fires trackRedeemSuccess, true fires
        // trackRedeemConfirmed.
        if (!isPayPal) {
            AdjustHelper.trackRedeemSuccess(productName);
        } else {
            AdjustHelper.trackRedeemConfirmed(productName);
        }
    }

    @ReactMethod
    public void eventGC(boolean isPayPal, String productName) {
        // false fires trackRedeem, true fires trackRedeemPending.
        if (!isPayPal) {
            AdjustHelper.trackRedeem(productName);
        } else {
            AdjustHelper.trackRedeemPending(productName);
        }
    }

    @ReactMethod
    public void eventOrder(boolean isPayPal, String productName) {
        // false fires trackRedeemOrder, true fires trackRedeemTransfer.
        if (!isPayPal) {
            AdjustHelper.trackRedeemOrder(productName);
        } else {
            AdjustHelper.trackRedeemTransfer(productName);
        }
    }

    @ReactMethod
    public void updateAllProperties(String status,
                                    String description,
                                    String thumbnail,
                                    String amount,
                                    float price) {
        // Only the first four strings and the price come from JS; the other constructor arguments
        // are fixed empty strings or 0.
        RedeemProduct product = new RedeemProduct(
                status,
                description,
                thumbnail,
                amount,
                "",
                0,
                price,
                "",
                "",
                "");
        // The purchase is tracked only inside the callback, once fetchUserStats invokes it; the
        // response itself is not used.
        AnalyticsHelper.fetchUserStats(response -> AnalyticsTracker.trackPurchase(reactApplicationContext, product));
    }

    @ReactMethod
    public void shareOnFacebook(ReadableMap rp, Callback callback) {
        // name, company_name and image_url from the JS map become the third to fifth constructor
        // arguments, and the rest are empty or 0.
        RedeemProduct product = new RedeemProduct("", "",
                rp.getString("name"),
                rp.getString("company_name"),
                rp.getString("image_url"),
                0, 0, "", "", "");

        AnalyticsHelper.logSharePurchase(product);

        BitmapFactory.Options options = BitmapLoader.decodeOptions();
        // Canvas(Bitmap) throws IllegalStateException for an immutable bitmap, so the options from
        // BitmapLoader.decodeOptions must leave the decoded background mutable for the drawing below
        // to work.
        Bitmap facebookImageBitmap = BitmapFactory.decodeResource(reactApplicationContext.getResources(),
                R.drawable.img_share_background, options);

        android.graphics.Canvas shareCanvas = new android.graphics.Canvas(facebookImageBitmap);
        // With no density, drawing is not scaled and every coordinate used here and in
        // drawReferral (315, 800, 353, 773/46) is a raw bitmap pixel.
        shareCanvas.setDensity(Bitmap.DENSITY_NONE);


        // begin drawing of string texts onto the facebook image bitmap.
        // draw a semibold paint for Montserrat.
        Typeface semiBold =
                Typeface.createFromAsset(reactApplicationContext.getAssets(), "fonts/MontserratTTF/Montserrat-SemiBold.ttf");
        final Paint textPaint = new Paint();
        textPaint.setTypeface(semiBold);
        // Opaque dark grey at 64 px; the canvas is unscaled, so the size is in raw bitmap pixels.
        textPaint.setColor(Color.argb(0xff, 0x21, 0x21, 0x21));
        textPaint.setTextSize(64);

        // getCurrentProfile returns null when no Facebook user is logged in; the headline then
        // starts with "I", and drawReferral skips the profile picture and starts a share intent
        // instead.
        final Profile FBProfile = Profile.getCurrentProfile();
        // Only the first numeric token of the product name appears in the headline.
        String numericProductName = ShareUtils.firstNumericToken(product.getName());

        // The company name is lower-cased before comparing, so "PayPal" and "PAYPAL" both select
        // the PayPal wording.
        boolean isPayPal = product.getCompanyName().toLowerCase().equals("paypal");

        String part1FB = (FBProfile == null ? "I" : FBProfile.getFirstName()) + " earned " + (isPayPal ? "" : "a ") + "FREE ";
        float firstWidth = textPaint.measureText(part1FB);

        String part2FB = numericProductName + " " + (isPayPal ? "PayPal money" : "gift card");
        float secondWidth = textPaint.measureText(part2FB);

        // The two parts are measured separately and drawn side by side, so centring uses their
        // summed width: on a 1200 px wide bitmap with parts of 500 and 300 px, the text starts at
        // (1200 − 800) / 2 = 200.
        float paddingLeft = (facebookImageBitmap.getWidth() - (firstWidth + secondWidth)) / 2;

        shareCanvas.drawText(part1FB, paddingLeft, 315, textPaint);
        // The second part starts exactly where the first ends; both sit on baseline y = 315.
        shareCanvas.drawText(part2FB, paddingLeft + firstWidth, 315, textPaint);

        // The combined headline is reused as the share text when there is no Facebook profile.
        String shareImageTitle = part1FB + part2FB;

        // An empty stored referral code means none has been fetched, so the server is asked first;
        // otherwise drawing continues at once with the cached code.
        if (DraretecPreferences.getReferralCode().equals("")) {

            // The request runs on an io thread and its result is handled on the main thread, where
            // the shared canvas and bitmap are drawn.
            ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                    .getReferralCode(DraretecPreferences.getCashButtonLoggedId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            referralCode -> {
                                if (referralCode.isSuccess()) {
                                    // The code must be stored before drawReferral runs, because
                                    // drawReferral reads it back from DraretecPreferences.
                                    // drawReferral runs only after a successful response. On
                                    // error the JS callback gets "" and false.
                                    DraretecPreferences.setReferralCode(referralCode.getReferralCode());
                                    drawReferral(product, FBProfile, facebookImageBitmap, shareCanvas, textPaint, shareImageTitle, callback);
                                }
                            },
                            error -> {
                                callback.invoke("", false);
                            });

        } else {

            drawReferral(product, FBProfile, facebookImageBitmap, shareCanvas, textPaint, shareImageTitle, callback);

        }
    }

    /**
     * Finishes the share image begun by shareOnFacebook, and each branch below ends in one
     * callback invocation. It draws the "USE" label and the referral code, then loads the product
     * image asynchronously and, when a Facebook profile exists, the profile picture. With a
     * profile the image is saved and uploaded to S3, and JS receives its URL and true. Without
     * one, an Android share intent is started and JS receives "" and false.
     */
    private void drawReferral(final RedeemProduct product,
                              final Profile FBProfile,
                              final Bitmap facebookImageBitmap,
                              final Canvas shareCanvas,
                              final Paint textPaint,
                              final String shareImageTitle,
                              Callback callback) {

        // Copying textPaint keeps the Montserrat typeface while colour and size change, and leaves
        // the caller's paint untouched.
        Paint usePaint = new Paint(textPaint);
        usePaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        usePaint.setTextSize(72f);
        String part3FB = "USE ";
        float thirdWidth = usePaint.measureText(part3FB);

        Paint codePaint = new Paint(textPaint);
        codePaint.setColor(Color.argb(0xff, 0x60, 0x60, 0x60));
        codePaint.setTextSize(100f);
        float fourthWidth;
        // The leading space is part of the measured width, so it counts toward centring.
        String part4FB = " " + DraretecPreferences.getReferralCode();
        fourthWidth = codePaint.measureText(part4FB);

        float paddingTop = 800;
        // Label and code are centred as one unit: on a 1200 px bitmap with a 200 px label and a
        // 400 px code, drawing starts at (1200 − 600) / 2 = 300.
        float paddingLeft = (facebookImageBitmap.getWidth() - thirdWidth - fourthWidth) / 2;

        shareCanvas.drawText(part3FB, paddingLeft, paddingTop, usePaint);
        // The larger code text sits 10 px below the label's baseline of 800.
        shareCanvas.drawText(part4FB, paddingLeft + thirdWidth, paddingTop + 10, codePaint);

        BitmapLoader.load(product.getImageUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<Bitmap>) bitmap -> {

                        Bitmap resource = BitmapLoader.copy(bitmap);
                        // Integer arithmetic centres the product image horizontally at y = 353; a
                        // 400 px wide image on a 1200 px background lands at x = 400, and an odd
                        // difference is truncated.
                        shareCanvas.drawBitmap(resource, (facebookImageBitmap.getWidth() - resource.getWidth()) / 2, 353, new Paint());

                        if (FBProfile != null) {
                            ShareUtils.fetchFacebookPicture(FBProfile.getId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((Action1<Bitmap>) picture -> {
                                        // The profile picture goes at fixed pixel position (773,
                                        // 46) after the product image, so it covers that image
                                        // wherever the two overlap.
                                        shareCanvas.drawBitmap(picture, 773, 46, new Paint());

                                        // Saving happens only after both images are drawn, so the
                                        // cached file holds the finished composition; a null
                                        // result skips the upload.
                                        File share_draretec_image = ShareUtils.saveBitmapToCache(
                                                facebookImageBitmap,
                                                "draretec-share-image",
                                                reactApplicationContext.getCurrentActivity());

                                        // Fallback object name used in the URL sent to JS when the
                                        // bitmap could not be saved.
                                        String imageName = "img_share_background.png";

                                        if (share_draretec_image != null) {

                                            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                                                    reactApplicationContext,
                                                    "YOUR_COGNITO_IDENTITY_POOL_ID",
                                                    Regions.US_EAST_1);

                                            AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);

                                            ObjectMetadata metaData = new ObjectMetadata();
                                            metaData.setContentType("image/png");

                                            TransferUtility transferUtility = new TransferUtility(s3Client, reactApplicationContext);

                                            // The object key is the SHA-256 hex of the logged-in
                                            // id joined with the current millisecond time, plus
                                            // ".png", so repeated shares by one user get different
                                            // keys unless they fall in the same millisecond.
                                            imageName = ShareUtils.sha256Hex(DraretecPreferences.getCashButtonLoggedId() + System.currentTimeMillis()) + ".png";

                                            // PublicRead lets the URL passed to JS below be
                                            // fetched without credentials; that URL uses the same
                                            // bucket and the key computed above.
                                            transferUtility.upload("example-share-images", imageName, share_draretec_image, metaData, CannedAccessControlList.PublicRead);

                                        }

                                        callback.invoke("https://s3.amazonaws.com/example-share-images/" + imageName, true);
                                    }, error -> callback.invoke("", false));
                        } else {

                            // Without a Facebook profile nothing is uploaded: the composed bitmap
                            // and headline go into a share intent, and JS gets "" and false even
                            // though sharing was started.
                            Intent intent = ShareUtils.createShareIntent(
                                    facebookImageBitmap, shareImageTitle, reactApplicationContext.getCurrentActivity());
                            // NEW_TASK is needed because the intent is started from the
                            // application context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            reactApplicationContext.startActivity(intent);
                            callback.invoke("", false);

                        }

                }, error -> callback.invoke("", false));

    }

    @ReactMethod
    public void showErrorDialog(String errorTitle, String errorMessage) {
        Activity activity = getCurrentActivity();

        // The dialog needs a live activity window; if the activity is missing or finishing,
        // nothing is shown and nothing is reported back.
        if (activity != null && !activity.isFinishing()) {
            BaseDialog2 dialog = new BaseDialog2(activity);
            dialog.hideNegativeButton();
            dialog.setBottomMargin(12);
            dialog.setTitleText(errorTitle);
            dialog.setMessageText(errorMessage);
            // The only visible button just closes the dialog.
            dialog.setPositiveListener(view -> dialog.dismiss());
            dialog.show();
        }

    }

    @ReactMethod
    public void showProgressDialog() {
        // Like showErrorDialog, nothing is shown without a live activity, and then progressDialog
        // keeps its previous value.
        if (reactApplicationContext.getCurrentActivity() != null && ! reactApplicationContext.getCurrentActivity().isFinishing()) {
            progressDialog = new LoadingDialog(reactApplicationContext.getCurrentActivity());
            progressDialog.blockTouches();
            progressDialog.show();
        }
    }

    @ReactMethod
    public void dismissProgressDialog() {
        // Before any successful showProgressDialog call the field is null and this does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @ReactMethod
    public void setPaypalId(String paypalEmail) {
        // The stored profile is read, changed and written back, so its other fields are kept.
        PersonalProfile personalProfile = PersonalProfile.getPersonalProfile();
        personalProfile.setPaypalId(paypalEmail);
        PersonalProfile.setPersonalProfile(personalProfile);
    }

    @ReactMethod
    public void sharePaypalProfile(final Callback callback) {
        // Stored before launching so onActivityResult can answer this call; request code 1 ties
        // the result to this flow.
        paypalCallback = callback;
        Intent intent = new Intent(getCurrentActivity(), PayPalProfileSharingActivity.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", PayPalConfig.configuration);
        intent.putExtra("com.paypal.android.sdk.requested_scopes", PayPalConfig.getOAuthScopes());
        intent.putExtra("autoFinish", false);
        reactApplicationContext.startActivityForResult(intent, 1, null);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only request code 1 from sharePaypalProfile is handled; code 0 from IntentLauncherModule
        // and any other code are ignored.
        if (requestCode == 1) {
            try {
                Logger6.logInfo("=============== ON ACTIVITY RESULT ===================" + resultCode);
                // RESULT_FIRST_USER is handled like RESULT_OK, and both read the authorization
                // extra.
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {
                    Logger6.logInfo("=============== ON ACTIVITY RESULT :: OK ===================");
                    PayPalAuthorization auth = data.getParcelableExtra("com.paypal.android.sdk.authorization");
                    // On success JS receives true as the first argument; the failure branches pass
                    // false and a text message.
                    if (auth != null) {
                        Logger6.logInfo("PayPal authorization received");
                        paypalCallback.invoke(true, auth.a);
                    } else {
                        paypalCallback.invoke(false, "No auth info");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {

                    Logger6.logInfo("The user canceled.");
                    paypalCallback.invoke(false, "The user canceled.");

                } else if (resultCode == PayPalProfileSharingActivity.RESULT_EXTRAS_INVALID) {

                    Logger6.logInfo(
                            "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. " +
                                    "Please see the docs.");

                    paypalCallback.invoke(false, "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. " +
                            "Please see the docs.");
                }
            } catch (Exception e) {
                // Any exception in the branches above, for example a null data intent, reaches JS
                // as false plus the exception message.
                Logger6.logVerbose("================ on activity result:: %s", e.getMessage());
                paypalCallback.invoke(false, e.getMessage());
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Do nothing
    }

    @ReactMethod
    public void getString(String key, Callback callback) {
        // A key missing from stringMap yields null, and unboxing it into int throws
        // NullPointerException, so JS may pass only keys registered in the static block.
        int resId = stringMap.get(key);
        String string = reactApplicationContext.getString(resId);
        Logger6.logInfo("stringmap resId = " + resId + ", string = " + string);
        callback.invoke(string);
    }
}
