/*
 * Shows a full-screen offer for one advertisement whose fields arrive as intent extras, and starts
 * that offer when the user taps the install button. onCreate builds an Advertisement from the
 * extras, fills the title and reward text, and starts LoadAdTask, which loads the banner into
 * adBitmap off the UI thread and shows it on completion. From Android N on, a tap first needs
 * usage-stats access; without it a dialog sends the user to the usage-access settings, and
 * onActivityResult for request code 200 warns if access is still missing. The activity adds itself
 * to the application in onCreate and removes itself in onDestroy.
 */
package co.draretec.ui.activity;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.Advertisement;

import unnamed.AppDialogs;
import unnamed.Logger6;
import unnamed.LockScreenAdManager;
import unnamed.DraretecPreferences;
import unnamed.ImageCache;
import unnamed.BaseDialog2;
import unnamed.LoadingDialog;
import unnamed.FontManager;

public class OfferwallScreenActivity extends AppCompatActivity {
    private static final String TAG = Logger6.tagFor(OfferwallScreenActivity.class);
    private int advertisementId = -1;
    private Bitmap adBitmap = null;
    private String title = null;
    private int saveAmount = -1;
    private Advertisement advertisement = null;
    private ImageView bannerImage = null;
    private TextView adInfoText = null;
    private TextView rewardText = null;
    private Button installButton = null;
    private MainApplication app;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs to be called before setting content view
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_install_fullscreen);
        app = (MainApplication) getApplication();
        rootView = getWindow().getDecorView().getRootView();
        if (rootView != null) {
            FontManager.applyMainFonts((ViewGroup) rootView);
        }

        // The app reference is taken again from the application context before registering;
        // addActivity here is balanced by removeActivity in onDestroy.
        app = (MainApplication) getApplicationContext();
        app.addActivity(this);

        LockScreenAdManager.getInstance().reload();
        bannerImage = (ImageView) findViewById(R.id.view_image);

        // Any exception in this block ends it silently; if getExtras() returns null, the text
        // views and the button listener are never set up.
        try {
            Bundle intentExtras = getIntent().getExtras();
            // A missing extra yields 1 here, not the field's initial -1; a missing save amount
            // yields 0.
            advertisementId = intentExtras.getInt("advertisement_id", 1);
            title = intentExtras.getString("title");
            saveAmount = intentExtras.getInt("save", 0);
            final int adType = intentExtras.getInt("advertisement_type");
            final String adUrl = intentExtras.getString("uri");
            String message = intentExtras.getString("message");
            String tStoreURI = intentExtras.getString("tstore_url");
            String packageName = intentExtras.getString("package_name");
            String subMessage = intentExtras.getString("sub_message");
            String imagePath = intentExtras.getString("image_path");
            String iconImagePath = intentExtras.getString("icon_image_path");

            // Only the id, type, uri, save amount, store URL, message, title, package name, sub
            // message and both image paths come from the extras; every other positional argument
            // is a fixed zero, empty string, null or "*".
            advertisement = new Advertisement(advertisementId, adType, adUrl,
                    saveAmount, 0, "", 0, 0, 0,
                    0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, tStoreURI,
                    message, 0, "", "", title, "",
                    "0",0, "0",packageName,subMessage,0,null,
                    "0","0",imagePath,iconImagePath,0,
                    0,null, "*");

            // execute() runs onPreExecute synchronously on this thread, so the loading dialog is
            // showing before the text views below are filled.
            LoadAdTask loadTask = new LoadAdTask();
            loadTask.execute();

            adInfoText = (TextView) findViewById(R.id.ad_info);
            adInfoText.setText(title);

            rewardText = (TextView) findViewById(R.id.ad_reward);
            // Uses the default locale's grouping, e.g. a save amount of 1500 shows as "1,500P".
            rewardText.setText(String.format("%,d" + "P", saveAmount));

            installButton = (Button) findViewById(R.id.install_save);
            installButton.setOnClickListener(v -> onSaveClick(v));
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Loads the banner on a worker thread and shows it on the UI thread; the String result is
     * always null and is ignored.
     */
    final class LoadAdTask extends AsyncTask<Void, Void, String> {
        private LoadingDialog progressDialog;

        @Override
        protected final String doInBackground(Void[] param) {
            return loadAdImage();
        }

        @Override
        protected final void onPreExecute() {
            progressDialog = new LoadingDialog(OfferwallScreenActivity.this);

            // Skips showing the dialog when the activity is already finishing, since a dialog
            // cannot attach to a closing window.
            if (!isFinishing())
                progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected final void onPostExecute(String ignore) {
            try {
                progressDialog.dismiss();
                // adBitmap can still be null if both the cache and the fallback decode failed; any
                // exception here, including from dismiss, is swallowed.
                bannerImage.setImageBitmap(adBitmap);
            } catch (Exception e) {
                ;
            }
        }

        /**
         * Runs on the worker thread: caches the advertisement's image, reads it back, and only
         * falls back to the bundled drawable when that read gives null.
         */
        private String loadAdImage() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory rounds a sample size down to a power of two, so 7 decodes the fallback
            // at one quarter of its width and height; cached images ignore these options.
            options.inSampleSize = 7;

            try {
                ImageCache.cacheImage(advertisement);
                adBitmap = ImageCache.getCachedBitmap(advertisement);
                Logger6.logVerbose("path=%s", advertisement.getImagePath());

                // Fall back to the bundled banner when no cached image is available
                if (adBitmap == null) {
                    adBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cashslide_own_ad_big, options);
                }
            } catch (Exception e) {
                ;
            }
            return null;
        }
    }

    /**
     * On Android N and later without usage-stats access, only the permission dialog is shown and
     * the ad is not started; otherwise the ad is performed and its CPA start is recorded.
     */
    private void onSaveClick(View view) {
        if(isAndroidNougat() && !hasUsageStatsPermission()) {
            String dialogTitle = getString(R.string.earn_more_dialog_title_permission_required);
            String message = getString(R.string.earn_more_dialog_message_permission_required);

            AppDialogs.AppDialogBuilder builder =
                    new AppDialogs.AppDialogBuilder(this);
            builder.setTitle(dialogTitle)
                    .setMessage(message)
                    .setPositiveButton("OK", (DialogInterface dialogInterface, int id) -> {
                        openUsageAccessSettings(dialogInterface, id);
                    })
                    .setNegativeButton("Cancel", (DialogInterface dialogInterface, int id) -> {
                        onNoOpClick(dialogInterface, id);
                    });

            Dialog dialog = builder.create();
            dialog.show();
        } else {
            try {
                // setAdAndPerform runs before the CPA start is saved, so if it throws, nothing is
                // recorded.
                LockScreenAdManager.getInstance().setAdAndPerform(this, advertisement);

                DraretecPreferences.saveCashButtonCpaStart(advertisement.getPackageName(),
                        advertisement.getSubMessage(),
                        advertisement.getAdId());

                advertisement.getPackageName();
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Both parameters are unused; request code 200 is the value onActivityResult checks for.
     */
    private void openUsageAccessSettings(DialogInterface dialogInterface, int id) {
        Intent intent;

        intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the settings screen re-checks access and, if it is still missing, shows a
        // one-button notice; the user must tap install again to continue.
        if (requestCode == 200) {
            if(isAndroidNougat() && !hasUsageStatsPermission()) {
                String dialogTitle = getString(R.string.earn_more_dialog_title_permission_not_granted);
                String message = getString(R.string.earn_more_dialog_message_permission_not_granted);

                if (!isFinishing()) {
                    BaseDialog2 dialog = new BaseDialog2(this);
                    dialog.hideNegativeButton();
                    dialog.setTitleText(dialogTitle);
                    dialog.setMessageText(message);
                    dialog.setPositiveText("OK");
                    dialog.show();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    private static boolean isAndroidNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Before KitKat this always reports true; after it, only MODE_ALLOWED counts, so MODE_DEFAULT
     * or MODE_IGNORED read as not granted.
     */
    private boolean hasUsageStatsPermission () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            final int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
        return true;
    }

    /**
     * Cancel performs no action of its own.
     */
    private static void onNoOpClick(DialogInterface dialogInterface, int id) {
        ;
    }
}
