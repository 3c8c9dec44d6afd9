package com.nornera.android.core.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds out which permissions are granted and, when asked to and the context is an activity,
 * asks the user for the missing ones (through a headless fragment that receives the answer).
 */
public class PermissionRequester {

    public void request(Context context, String[] permissions, boolean askUser, PermissionsListener listener) {
        HashMap<String, PermissionResult> results = new HashMap<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            results.put(permission, granted ? PermissionResult.AUTHORIZED : PermissionResult.DENIED);
            if (!granted) missing.add(permission);
        }
        if (missing.isEmpty() || !askUser || !(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionRequestCompleted(results);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.results = results;
        fragment.listener = listener;
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "nr_permission_request").commitAllowingStateLoss();
    }

    /** Asks for the permissions once attached, reports and removes itself. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        HashMap<String, PermissionResult> results;
        PermissionsListener listener;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grants) {
            for (int i = 0; i < asked.length && i < grants.length; i++) {
                results.put(asked[i], grants[i] == PackageManager.PERMISSION_GRANTED ? PermissionResult.AUTHORIZED : PermissionResult.DENIED);
            }
            permissions = null;
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            listener.onPermissionRequestCompleted(results);
        }
    }
}
