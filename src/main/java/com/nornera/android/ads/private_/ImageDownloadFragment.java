/*
 * Asks the user to confirm saving an image from a URL, then requests write access to external
 * storage and downloads the image. createDownloadLauncher accepts only valid HTTP URLs and passes
 * the URL to the fragment under "url". On each onStart the fragment either finishes at once, when
 * ImageDownloader reports the image cannot be stored, or shows a confirmation dialog, which onStop
 * dismisses. Confirming hands the permission request and the download to static helpers that work
 * only with the captured context and report results as toasts.
 */
package com.nornera.android.ads.private_;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.nornera.android.ads.R;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.permissions.PermissionResult;
import com.nornera.android.core.permissions.PermissionsListener;
import com.nornera.android.core.private_.CoreError;
import com.nornera.android.core.util.FragmentFactory;
import com.nornera.android.core.util.Validator;

import java.util.HashMap;

/**
 * Fragment that downloads an image to the device
 */
public class ImageDownloadFragment extends BaseFragment
{
    private static final String logTag = LogTags.getTag(ImageDownloadFragment.class);

    /**
     * Holds the dialog shown by the current start so onStop can dismiss it. It is null while no
     * dialog is shown.
     */
    private AlertDialog confirmDialog;

    /*
        Public static methods
     */

    /**
     * Creates an activity factory to launch the image download
     *
     * @param url The image url
     *
     * @return The activity factory
     */
    public static AdActivityFactory createDownloadLauncher(final String url)
    {
        return new AdActivityFactory()
        {
            @Override
            public boolean canLaunch(Context context)
            {
                // Only a URL that Validator accepts as a valid HTTP URL allows launching.
                return Validator.isValidHttpUrl(url);
            }

            @Override
            public AdActivityConfig createConfig()
            {
                Bundle arguments = new Bundle();
                // The URL is stored as a Serializable but read with getString in onStart, which
                // works because the value is a String.
                arguments.putSerializable("url", url);

                return new AdActivityConfig(createFragmentFactory(),
                                            R.style.Theme_NorneRa_NoActionBar, arguments);
            }
        };
    }

    /*
        Fragment lifecycle overridden methods
     */

    @Override
    public void onStart()
    {
        super.onStart();

        // When the image cannot be stored, no dialog is shown and the activity finishes.
        if (!ImageDownloader.canStoreImage(getActivity()))
        {
            finish();
            return;
        }

        // onStart runs on every return to the foreground, and onStop dismisses the dialog, so the
        // dialog appears again each time the fragment restarts.
        String url = getArguments().getString("url");

        showConfirmDialog(url);
    }

    @Override
    public void onStop()
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        super.onStop();
    }

    private void showConfirmDialog(final String url)
    {
        final Context context = getActivity();

        // Cancelling by back or an outside tap and the negative button both finish the host. The
        // positive button starts the permission request and then cancels the dialog, which fires
        // the cancel listener and so finishes too.
        confirmDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.ilm_store_image_dialog_title)
                .setMessage(R.string.ilm_store_image_dialog_message)
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The request starts before cancel finishes the fragment. It keeps only
                        // the context captured in showConfirmDialog.
                        requestStoragePermission(context, url);
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * When ServiceLocator returns no PermissionRequester, nothing is requested and no download or
     * toast follows.
     */
    private static void requestStoragePermission(final Context context, final String url)
    {
        // Ask permission
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        com.nornera.android.core.permissions.PermissionRequester permissionRequester = ServiceLocator.getPermissionRequester();
        if (permissionRequester != null)
        {
            permissionRequester.request(context, permissions, true, new PermissionsListener()
            {
                @Override
                public void onPermissionRequestCompleted(HashMap<String, PermissionResult> results)
                {
                    // The result is looked up under the same permission name that was requested. A
                    // missing entry counts as not granted and shows the refusal toast.
                    PermissionResult permissionResult = results.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionResult != null
                            && permissionResult.isAuthorized())
                    {
                        downloadImage(context, url);
                    }
                    else
                    {
                        Toast.makeText(context, R.string.ilm_store_image_toast_not_granted_permission,
                                                   Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }
    }

    private static void downloadImage(final Context context, final String url)
    {
        // A short toast announces the start. onSuccess and onFailure each show a long toast, and
        // the saved path is not used.
        Toast.makeText(context, R.string.ilm_store_image_toast_downloading, Toast.LENGTH_SHORT)
                .show();

        ImageDownloader.download(context, url, new ImageDownloader.Listener()
        {
            @Override
            public void onSuccess(String savedPath)
            {
                Toast.makeText(context, R.string.ilm_store_image_toast_successful,
                                           Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onFailure(CoreError error)
            {
                Toast.makeText(context, R.string.ilm_store_image_toast_failure, Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    /*
        Private static methods
     */

    private static FragmentFactory createFragmentFactory()
    {
        return new FragmentFactory()
        {
            // The return type narrows to ImageDownloadFragment. The arguments bundle passed in
            // carries "url" from createDownloadLauncher.
            @Override
            public ImageDownloadFragment createFragment(Activity activity, Bundle activityArguments)
            {
                ImageDownloadFragment fragment = new ImageDownloadFragment();
                fragment.setArguments(activityArguments);
                return fragment;
            }
        };
    }

}
