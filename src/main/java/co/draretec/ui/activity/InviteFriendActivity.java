/*
 * Runs the invite-friends screen: it shows the user's referral code and a slide-up sheet of share
 * targets. refreshData loads the code through DraretecService when a token is stored, and a
 * FlagHolder event on the EventBus loads it otherwise. applyReferralCode saves it to
 * DraretecPreferences and shows it. Each grid cell maps by position to a ShareTarget, whose
 * handler logs analytics and builds an intent, Facebook dialog or web fallback. createShareImage
 * draws the code onto a banner bitmap for the image-based targets, and uploadShareImage puts it in
 * an S3 bucket for the link previews. isShareSheetOpen is shared by the share button, the backdrop
 * tap and the back key.
 */
package co.draretec.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.content.FileProvider;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.draretec.R;
import co.draretec.model.ReferralCode;
import co.draretec.network.DraretecService;
import co.draretec.util.ViewUtils;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdjustHelper;
import unnamed.AnalyticsHelper;
import unnamed.ApiClient2;
import unnamed.AuthManager;
import unnamed.BitmapLoader;
import unnamed.BrowserLauncher;
import org.greenrobot.eventbus.EventBus;
import unnamed.FlagHolder;
import unnamed.FontManager;
import unnamed.DraretecPreferences;
import unnamed.ImageLoader5;
import rx.schedulers.Schedulers;
import unnamed.Logger6;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.ShareUtils;
import org.greenrobot.eventbus.Subscribe;

public class InviteFriendActivity extends BaseActionBarActivity {
    protected static final String TAG = Logger6.tagFor(InviteFriendActivity.class);

    //constants
    static String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=co.draretec";

    /**
     * Handles results for shareDialog; its callback methods do nothing.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    //UI references
    private ImageView headerBackground;
    private TextView titleText;
    private TextView referralCodeText;

    private LinearLayout customizeCodeLayout;
    private TextView customizeCodeLabel;

    private Button shareButton;
    private RelativeLayout shareLayout;
    private LinearLayout shareSlidingLayout;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    private TextView shareTitle;
    private GridView shareGrid;

    /**
     * Set when the share button slides the sheet up; cleared by a backdrop tap or the back key,
     * both of which also hide it.
     */
    private boolean isShareSheetOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews reads its views from this layout, so the layout is set before super.onCreate.
        setContentView(R.layout.activity_invite_friend);

        setupCustomActionBar(getString(R.string.invite_friend_activity_title));
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            public final void onCancel() {
            }

            public final void onError(FacebookException error) {
            }

            public final void onSuccess(Object result) {
            }
        });
    }

    @Override
    public final void initialize() {
        super.initialize();

        // shareGrid is filled in findViews, so this must run after the views are found.
        shareGrid.setAdapter(new ShareTargetAdapter());
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes ShareTarget in declaration order, the same order the
                // adapter draws icons in, e.g. position 2 is Twitter.
                ShareTarget abc = ShareTarget.values()[position];
                switch (abc) {
                    case Facebook:
                        Logger6.logInfo("publishFeedDialog..");

                        AdjustHelper.trackEvent("y7qhw4");
                        AnalyticsHelper.logEvent("Referral Code Select", Pair.create("Media", "Facebook"), Pair.create("Referral Type", "Code"));

                        // When the Facebook share dialog cannot show link content, the tap does
                        // nothing.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            Bitmap sharableImage = createShareImage();
                            if (sharableImage != null) {
                                // Builds the image URL from the returned object name under the
                                // share bucket's public address.
                                String imgName = uploadShareImage(sharableImage);

                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setContentTitle("Draretec Lock Screen")
                                        .setContentUrl(Uri.parse(PLAY_STORE_URL))
                                        .setImageUrl(Uri.parse("https://s3.amazonaws.com/draretec-share-images/" + imgName))
                                        .build();
                                shareDialog.show(linkContent);
                            }
                        }
                        break;
                    case Twitter:
                        onTwitterShareSelected();
                        break;
                    case FacebookMessenger:
                        onFacebookMessengerShareSelected();
                        break;
                    case Message:
                        onMessageShareSelected();
                        break;
                    case Mail:
                        onMailShareSelected();
                        break;
                    case More:
                        onMoreShareSelected();
                        break;
                    default:
                        break;
                }
            }


        });
    }

    protected void onFacebookMessengerShareSelected() {
        AdjustHelper.trackEvent("7jowoe");
        AnalyticsHelper.logEvent("Referral Code Select", Pair.create("Media", "Facebook Messenger"), Pair.create("Referral Type", "Code"));

        Uri linkUri = Uri.parse(PLAY_STORE_URL);
        String message = getString(R.string.invite_friend_msg, DraretecPreferences.getReferralCode(), ShareUtils.formatNumber(DraretecPreferences.getEventRewardReferral()));
        // A fresh callback manager for this dialog; its callbacks only log.
        CallbackManager shareDialogCallbackManager = CallbackManager.Factory.create();

        // When no share image can be made (out of memory), Messenger is not opened.
        Bitmap sharableImage = createShareImage();
        if (sharableImage != null) {
            String imgName = uploadShareImage(sharableImage);

            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("Draretec Lock Screen")
                    .setImageUrl(Uri.parse("https://s3.amazonaws.com/draretec-share-images/" + imgName))
                    .setContentDescription(message)
                    .setContentUrl(linkUri)
                    .build();

            MessageDialog dialog = new MessageDialog(this);
            dialog.registerCallback(shareDialogCallbackManager,
                    new FacebookCallback() {
                        @Override
                        public void onCancel() {
                            Logger6.logInfo("FB messenger - onCancel");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Logger6.logInfo("FB messenger - onError");
                        }

                        @Override
                        public void onSuccess(Object result) {
                            Logger6.logInfo("FB messenger - onSuccess");
                        }
                    });
            dialog.show(linkContent);
        }
    }

    protected void onTwitterShareSelected() {
        // Tweet text: referral code, formatted referral reward, store link and hashtags.
        String intentText = "Join Draretec to earn money on your phone. Enter '"+ DraretecPreferences.getReferralCode() + "' to start with bonus " + ShareUtils.formatNumber(DraretecPreferences.getEventRewardReferral()) + " Points. " + PLAY_STORE_URL+" #rewardapp #makemoney";

        AdjustHelper.trackEvent("7jowoe");
        AnalyticsHelper.logEvent("Referral Code Select", Pair.create("Media", "Twitter"), Pair.create("Referral Type", "Code"));

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        File imagePath = null;

        intent.setType("image/png");

        Bitmap sharableImage = createShareImage();
        // No image means no share at all for this target.
        if(sharableImage == null) {
            return;
        }
        imagePath = ShareUtils.saveBitmapToCache(sharableImage, "draretec-share-image", this);
        // The file is exposed through FileProvider with authority "<package>.provider", which has
        // to match the provider declared for the app.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,  this.getPackageName() + ".provider", imagePath));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, intentText);
        // prefer the installed Twitter app if one can handle the intent
        boolean hasApp = false;
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, the
        // ones startActivity can reach.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo ri : resInfo) {
            String packageName = ri.activityInfo.packageName;
            // The first activity from a package starting with com.twitter.android becomes the
            // explicit target, skipping the chooser.
            if(packageName.startsWith("com.twitter.android")) {
                hasApp = true;
                ActivityInfo activityInfo = ri.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                break;
            }
        }

        if(hasApp) {
            startActivity(intent);
        } else {    // display web viewer
            // Without the app, the same text goes as the text parameter of the tweet intent page
            // in a web view.
            String url = String.format("http://www.twitter.com/intent/tweet?text=%s", intentText);
            Intent webViewIntent = BrowserLauncher.buildWebViewIntent(getApplicationContext(), url);
            startActivity(webViewIntent);
        }
    }

    protected void onMessageShareSelected() {
        String intentText = "Join Draretec to earn money on your phone. Enter '"+ DraretecPreferences.getReferralCode() +"' to get " + ShareUtils.formatNumber(DraretecPreferences.getEventRewardReferral()) + " Points when you sign up. " + PLAY_STORE_URL;

        AdjustHelper.trackEvent("bn0jja");
        AnalyticsHelper.logEvent("Referral Code Select", Pair.create("Media", "SMS"), Pair.create("Referral Type", "Code"));

        Intent intent;
        // JELLY_BEAN_MR2 is API 18, so this branch is API 19 and up, where
        // Telephony.Sms.getDefaultSmsPackage exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);

            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, intentText);

            if (defaultSmsPackageName != null) {
                // Can be null in case that there is no default, then the user would be able to choose
                // any app that supports this intent.
                intent.setPackage(defaultSmsPackageName);
            }
        }
        else {
            // Older releases address an sms: URI and pass the text in the sms_body extra.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
            intent.putExtra("sms_body", intentText);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this, getString(R.string.invite_friend_share_via_sms), Toast.LENGTH_LONG).show();
        }
    }

    protected void onMailShareSelected() {
        Resources resources = this.getResources();
        String subject = resources.getString(R.string.invite_friend_invite_long_title);

        String intentText = "Hey,\n\nJoin Draretec & enter '"+ DraretecPreferences.getReferralCode() +"' to earn " + ShareUtils.formatNumber(DraretecPreferences.getEventRewardReferral()) + " points when you sign up. With the reward points, you can buy anything you want. Follow this link to download Draretec.\n\n" + PLAY_STORE_URL + "\n\nJust get strarted, and make money. Would you like to learn how to make extra money easily? Draretec will give reward points when you just wake your phone up!\n\nCheers!";

        AdjustHelper.trackEvent("8qps24");
        AnalyticsHelper.logEvent("Referral Code Select", Pair.create("Media", "Email"), Pair.create("Referral Type", "Code"));

        Intent mail = new Intent(android.content.Intent.ACTION_SEND);
        mail.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        mail.putExtra(android.content.Intent.EXTRA_TEXT, intentText);
        mail.setType("plain/text");

        Uri uri = Uri.parse("mailto:");
        // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps; subject and body
        // ride along as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, intentText);

        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            return;
        }
    }

    protected void onMoreShareSelected() {
        Resources resources = this.getResources();
        String subject = resources.getString(R.string.invite_friend_invite_long_title);

        String intentText = "Download Draretec (http://bit.ly/1s6J9aV) and use this code '" + DraretecPreferences.getReferralCode() + "' to get " + ShareUtils.formatNumber(DraretecPreferences.getEventRewardReferral()) + " P! Just wake up your phone and get rewarded!";

        AdjustHelper.trackEvent("f8yv3x");
        AnalyticsHelper.logEvent("Referral Code Select", Pair.create("Media", "Other"), Pair.create("Referral Type", "Code"));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, intentText);

        // Only shared when the banner could be built; then the text, subject and PNG go to any app
        // that takes ACTION_SEND.
        Bitmap sharableImage = createShareImage();
        if (sharableImage != null) {
            File fileOut = ShareUtils.saveBitmapToCache(sharableImage, "draretec-share-image", this);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,  this.getPackageName() + ".provider", fileOut));

            intent.setType("image/png");
            startActivity(intent);

        }
    }

    /**
     * Items carry no data or ids; click handling uses the position alone.
     */
    final class ShareTargetAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return ShareTarget.values().length;
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0L;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated without a parent only when no recycled view is offered.
            LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item_share_via, null);
            }
            // A recycled cell may have shown another target, so the icon is set each time.
            ((ImageView) convertView.findViewById(R.id.grid_item_share_via_image)).setImageResource(ShareTarget.values()[position].iconRes);
            return convertView;
        }
    }

    /**
     * Declaration order sets both the grid order and the click mapping: Facebook 0,
     * FacebookMessenger 1, Twitter 2, Message 3, Mail 4, More 5.
     */
    enum ShareTarget {
        Facebook(R.drawable.btn_sharevia_facebook),
        FacebookMessenger(R.drawable.btn_sharevia_messenger),
        Twitter(R.drawable.btn_sharevia_twitter),
        Message(R.drawable.btn_sharevia_message),
        Mail(R.drawable.btn_sharevia_mail),
        More(R.drawable.btn_sharevia_more);

        int iconRes;

        private ShareTarget(int iconId) {
            iconRes = iconId;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so FlagHolder events arrive only while the activity is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected final void findViews() {
        headerBackground = (ImageView) findViewById(R.id.invite_friend_header_background);
        titleText = (TextView) findViewById(R.id.invite_friend_title);
        referralCodeText = (TextView) findViewById(R.id.invite_friend_referral_code);

        customizeCodeLayout = (LinearLayout) findViewById(R.id.invite_friend_customize_code_layout);
        customizeCodeLabel = (TextView) findViewById(R.id.invite_friend_customize_code_label);

        shareButton = (Button) findViewById(R.id.invite_friend_share_button);
        shareLayout = (RelativeLayout) findViewById(R.id.invite_friend_share_layout);
        shareSlidingLayout = (LinearLayout) findViewById(R.id.invite_friend_share_sliding_layout);

        // Loaded once here and reused each time the sheet opens or closes.
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_down);

        shareTitle = (TextView) findViewById(R.id.invite_friend_share_title);
        shareGrid = (GridView) findViewById(R.id.invite_friend_share_item_grid);
    }

    @Override
    protected final void setListeners() {
        customizeCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the screen for editing the referral code.
                startActivity(new Intent(InviteFriendActivity.this, EditReferralActivity.class));
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View View) {
                // The slide-up animation starts, then the overlay is made visible.
                shareSlidingLayout.startAnimation(slideUpAnimation);
                shareLayout.setVisibility(View.VISIBLE);
                isShareSheetOpen = true;
            }
        });

        // A tap on the dimmed area around the sheet closes it.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View View) {
                if (isShareSheetOpen) {
                    hideShareSheet();
                    isShareSheetOpen = false;
                }
            }
        });

        // consume touches so taps on the sheet itself don't close it
        shareSlidingLayout.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {
                // Taps on the sheet itself are swallowed here, so they never reach the backdrop's
                // close handler.
                return true;
            }
        });

        referralCodeText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View View) {
                // A long press copies the shown code to the clipboard.
                ViewUtils.copyToClipboard(InviteFriendActivity.this, referralCodeText);

                return true;
            }
        });
    }

    @Override
    protected final void initViews() {
        titleText.setTypeface(FontManager.getSecondaryTypeface());
        String specialReward = ShareUtils.formatNumber(DraretecPreferences.getEventRewardReferral());
        // The reward is formatted by ShareUtils.formatNumber before it goes into the title's
        // format string.
        titleText.setText(String.format(getResources().getString(R.string.invite_friend_title), specialReward));

        referralCodeText.setTypeface(FontManager.getPrimaryTypeface());
        // Blank until applyReferralCode fills it in.
        referralCodeText.setText("");

        customizeCodeLabel.setTypeface(FontManager.getSecondaryTypeface());
        customizeCodeLabel.setText(R.string.invite_friend_customize_code);

        shareButton.setTypeface(FontManager.getPrimaryTypeface());
        shareButton.setText(R.string.invite_friend_btn_title_share);

        shareTitle.setTypeface(FontManager.getSecondaryTypeface());
    }

    @Override
    protected final void loadData() {
        ImageLoader5.loadResource(this, R.drawable.img_invitefriends_banner, headerBackground);

    }

    @Override
    protected final void refreshData() {
        // Without a stored token nothing loads here; onOAuthLoadedEvent loads the code once an
        // enabled FlagHolder event arrives.
        if (AuthManager.hasStoredToken()) {
            loadReferralCode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAuthLoadedEvent(FlagHolder flag) {
        if (flag.enabled) {
            loadReferralCode();
        }
    }

    private void loadReferralCode() {
        // The service is built with the stored token and the request is keyed by the logged-in id.
        DraretecService service = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());

        // Runs on the IO scheduler and delivers on the main thread, so applyReferralCode can touch
        // views; errors go to ignoreError.
        service.getReferralCode(DraretecPreferences.getCashButtonLoggedId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> applyReferralCode(result), error -> ignoreError(error));
    }

    private void applyReferralCode(ReferralCode referralCode) {
        // On a failed response, preferences and the label are left as they were.
        if (referralCode.isSuccess()) {
            DraretecPreferences.setReferralCode(referralCode.getReferralCode());
            DraretecPreferences.setRemainCustomizeCount(referralCode.getRemainingCount());

            // Read back from preferences, so the label shows exactly what was stored.
            String code = DraretecPreferences.getReferralCode();
            if (code.equals("")) {
                referralCodeText.setText("");
            } else {
                referralCodeText.setText(code);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open share sheet first and leaves the screen only when it is already
        // closed.
        if (isShareSheetOpen) {
            hideShareSheet();
            isShareSheetOpen = false;
        } else {
            super.onBackPressed();
        }
    }

    private void hideShareSheet() {
        shareSlidingLayout.startAnimation(slideDownAnimation);
        // The listener is set right after the animation starts; each call replaces it, and on the
        // animation's end the overlay is hidden but keeps its layout space.
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            public final void onAnimationEnd(Animation animation) {
                shareLayout.setVisibility(View.INVISIBLE);
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, matching the registration in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Draws the referral code onto the share banner; returns null when out of memory
    final Bitmap createShareImage() {
        String message = getString(R.string.invite_friend_msg, DraretecPreferences.getReferralCode(), ShareUtils.formatNumber(DraretecPreferences.getEventRewardReferral()));

        Bitmap inputBitmap = null;
        BitmapFactory.Options options = BitmapLoader.decodeOptions();
        Bitmap canvasBitmap = null;
        try {
            // Canvas needs a mutable bitmap, so the options from BitmapLoader.decodeOptions must
            // decode one. The banner is drawn on in place rather than copied.
            inputBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_referralcode_share, options);
            // The decoded banner is drawn on in place, so the returned bitmap is the decoded
            // resource itself.
            canvasBitmap = inputBitmap;

            Canvas c = new Canvas(canvasBitmap);
            // Density 0 is Bitmap.DENSITY_NONE, so drawing on this canvas is not density-scaled.
            c.setDensity(0);


            // The font is loaded from assets on every call.
            Typeface typefaceImageText = Typeface.createFromAsset(getAssets(), "fonts/MontserratTTF/Montserrat-SemiBold.ttf");
            Paint paint = new Paint();
            paint.setTypeface(typefaceImageText);
            paint.setColor(Color.argb(255, 245, 166, 35));
            paint.setTextSize(160);

            String code = DraretecPreferences.getReferralCode();
            float textWidth = paint.measureText(code);

            // Centred horizontally with the baseline at y = 516; for a 1200-pixel-wide banner and
            // 600-pixel text, x is (1200 - 600) / 2 = 300.
            c.drawText(code, (canvasBitmap.getWidth() - textWidth) / 2, 516, paint);

            return canvasBitmap;
        } catch (OutOfMemoryError oom) {
            // The user gets a short error toast before null goes back to the caller.
            Toast.makeText(this, getString(R.string.all_error_unknown), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    // Uploads the image to S3 and returns its object name, or a default image name if it could not be saved
    private String uploadShareImage(Bitmap bitmap) {
        String imgName;
        File path = ShareUtils.saveBitmapToCache(bitmap, "draretec-share-image", this);

        // If saving to the cache failed, no upload happens and a fixed image name is returned.
        if(path == null) {
            imgName = "img_referralcode_background.jpg";
        } else {
            // Credentials come from a Cognito identity pool in US_EAST_1, and the provider caches
            // them for the S3 client.
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(this.getApplicationContext(), "us-east-1:YOUR_IDENTITY_POOL_ID", Regions.US_EAST_1);
            AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);

            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("image/png");
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());


            String userId = DraretecPreferences.getCashButtonLoggedId();
            long currentTime = System.currentTimeMillis();
            // The key joins the logged-in id and the current millis, e.g. "u1" and 1234 give
            // "u11234", which is hashed with ShareUtils.sha256Hex so each share gets a new name.
            String rawKey = userId + currentTime;
            imgName = ShareUtils.sha256Hex(rawKey) + ".png";

            // PublicRead lets link previews fetch the image without credentials; TransferUtility
            // uploads in the background, so the name comes back at once.
            transferUtility.upload("draretec-share-images", imgName, path, metadata, CannedAccessControlList.PublicRead);
        }

        return imgName;
    }

    /**
     * Errors are dropped, so the label keeps whatever it showed before.
     */
    private static void ignoreError(Throwable e) { }
}
