package com.braroto.lockscreen;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.util.List;

import unnamed.LockScreenManager;
import unnamed.Logger4;
import unnamed.PhoneStateHelper;

/**
 * Sticky service that launches the lock screen when the screen turns off, and can run in the
 * foreground with an ongoing notification. proximityNear changes only through onSensorChanged.
 */
public class NBTLockScreenService extends Service implements SensorEventListener {

    /**
     * Receives every intent delivered to onStartCommand, with no null check, so setListener must
     * be called before the service is started.
     */
    private static IntentListener listener;

    /**
     * Process names are matched by substring on screen-off. If one matches while the proximity
     * sensor reads near, the lock screen is not shown.
     */
    private static String[] voiceMailPackages = {
            "com.tmobile.vvm.application", //tmobile
            "com.att.um.androidvmv", //at&t
            "com.metropcs.service.vvm", //metro pcs
            "com.motorola.vvm",  //motorola
            "com.htc.vvm", //htc
            "com.samsung.vvm", //samsung
            "com.vzw.vvm.androidclient", //verizon
            "com.motorola.visualvoicemail",
            "com.mizmowireless.vvm",
            "com.att.android.mobile.attmessages", //att
            "com.coremobility.app.vnotes",
            "com.metropcs.service.vvm" //also metro pcs
    };
    /**
     * Written by the sensor callback and read on the screen-off worker thread. True while the
     * proximity reading is below 1.
     */
    private volatile boolean proximityNear = false;

    /**
     * Work runs in a fixed order: the foreground toggle, then the screen-off lock check, then
     * forwarding to the listener. The system redelivers a sticky service with a null intent, and
     * that case returns before the listener call.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_STICKY;

        // Only intents built by setForeground carry this extra. Action-only intents leave the
        // foreground state alone.
        if (intent.hasExtra("isForeground")) {
            if (intent.getBooleanExtra("isForeground", true)) {
                Logger4.logInfo("NBTLockScreenService - startForeground()");
                String title = null;
                String message = null;
                if (intent.hasExtra("android.title")) {
                    title = intent.getStringExtra("android.title");
                }
                if (intent.hasExtra("android.text")) {
                    message = intent.getStringExtra("android.text");
                }

                // Each text falls back in turn: the intent extra, then the LockScreenManager
                // value, then the string resource.
                String defaultTitle = LockScreenManager.getOwnerPackage();
                if (defaultTitle == null) {
                    defaultTitle = getResources().getText(R.string.renew_foreground_title).toString();
                }
                String defaultMessage = LockScreenManager.getOwnerClass();
                if (defaultMessage == null) {
                    defaultMessage = getResources().getText(R.string.renew_foreground_message).toString();
                }

                if (title == null) {
                    title = defaultTitle;
                }
                if (message == null) {
                    message = defaultMessage;
                }
                Notification notification;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    notification = new Notification(0, "", System.currentTimeMillis());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O a notification needs a channel. Creating a channel whose id
                    // already exists is allowed, so this can run on every foreground start.
                    String notificationId = LockScreenManager.getOwnerAction();
                    String channelName = LockScreenManager.getOwnerTag();
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    NotificationChannel notificationChannel = new NotificationChannel(notificationId, channelName, importance);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(notificationChannel);
                    notification = new Notification.Builder(this, notificationId)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setColor(ContextCompat.getColor(this, R.color.ic_background))
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(createContentIntent())
                            .setWhen(0)
                            .build();
                } else {
                    notification = new NotificationCompat.Builder(this)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setColor(ContextCompat.getColor(this, R.color.ic_background))
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_MIN)
                            .setContentIntent(createContentIntent())
                            .setWhen(0)
                            .build();
                }

                // Keeps the notification from being swiped away or cleared while the service is in
                // the foreground.
                notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;

                // A fixed id, so each later start replaces the same notification. On Android O and
                // later this call is what startForegroundService requires of the service.
                startForeground(325, notification);
            } else {
                stopForegroundMode();
            }
        }

        try {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    // The process scan and telephony query run off the main thread. The lock
                    // decision is made when that thread runs, not when the intent arrives.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (LockScreenManager.isLockEnabled()) {
                                Context applicationContext = NBTLockScreenService.this.getApplicationContext();
                                // The TelephonyManager is cached in a shared static. If it is
                                // unavailable, -1 matches no call state, so the lock screen is not
                                // launched.
                                if (PhoneStateHelper.telephonyManager == null) {
                                    PhoneStateHelper.telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
                                }
                                TelephonyManager telephonyManager = PhoneStateHelper.telephonyManager;
                                int phoneState;
                                if (telephonyManager == null) {
                                    Logger4.logError("Cannot get TELEPHONY SERVICE");
                                    phoneState = -1;
                                } else {
                                    phoneState = telephonyManager.getCallState();
                                }
                                // The lock screen is launched only when no call is ringing or in
                                // progress.
                                if (phoneState == TelephonyManager.CALL_STATE_IDLE) {
                                    boolean bVoiceMail = false;
                                    for (String voiceMailPackage : voiceMailPackages) {
                                        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
                                        boolean bVoiceMailPackage = false;
                                        if (runningProcesses != null) {
                                            for (ActivityManager.RunningAppProcessInfo info : runningProcesses) {
                                                // A substring match also catches secondary processes
                                                // such as "package:service".
                                                if (info.processName.contains(voiceMailPackage)) {
                                                    bVoiceMailPackage = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if ((bVoiceMailPackage)) {
                                            bVoiceMail = true;
                                            break;
                                        }
                                    }
                                    Logger4.logWarning("VoiceMail package: " + bVoiceMail + ", bProximity: " + proximityNear);
                                    // Skip the lock screen only while a voicemail app runs and the proximity sensor is covered
                                    if (!bVoiceMail || !proximityNear) {
                                        LockScreenManager.launchActivity();
                                    }
                                }
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onIntent(intent);
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Logger4.logInfo("NBTLockScreenService - onCreate()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // Whitelisted actions go into the same filter, so one receiver handles screen events and
        // these actions.
        for (String intent : LockScreenManager.getPackageWhitelist()) {
            Logger4.logInfo("NBTLockScreenService - setReceivers() : " + intent);
            intentFilter.addAction(intent);
        }

        intentFilter.setPriority(LockScreenManager.getDismissCount());
        NBTLockScreenReceiver receiver = new NBTLockScreenReceiver();

        registerReceiver(receiver, intentFilter);
        Logger4.logInfo("NBTLockScreenService - setReceivers() : " + receiver.hashCode());

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);

        super.onCreate();
    }

    public @Nullable IBinder onBind(Intent intent) { return null; }

    public static void setListener(IntentListener intentListener) {
        listener = intentListener;
    }

    public interface IntentListener {
        void onIntent(Intent intent);
    }

    private void stopForegroundMode() {
        try {
            Logger4.logInfo("NBTLockScreenService - stopForeground()");
            // Passing true also removes the ongoing notification.
            stopForeground(true);
        } catch (Exception e) {

        }
    }

    private PendingIntent createContentIntent() {
        Intent resultIntent = new Intent(getApplicationContext(), LockScreenManager.getActivityClass());
        // Reuses an activity instance already on top, or clears the activities above it, instead
        // of stacking a new copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call updates one shared
        // PendingIntent.
        return PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        Logger4.logInfo("NBTLockScreenService - onDestroy()");
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        stopForegroundMode();
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Proximity is reported in centimetres, and many sensors report only 0 or their
            // maximum range, so any value under 1 counts as near.
            if (sensorEvent.values[0] < 1)
                proximityNear = true;
            else
                proximityNear = false;
            Logger4.logWarning("bProximity changed: " + proximityNear);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    public static void sendAction(Context context, String intent) {
        startServiceIntent(context, intent, null, null);
    }

    public static void sendActionWithText(Context context, String action, String text) {
        startServiceIntent(context, action, null, text);
    }

    public static void setForeground(Context context, Boolean isEnable) {
        startServiceIntent(context, null, isEnable, null);
    }

    /**
     * A null isForeground starts the service without the foreground extra. True on Android O and
     * later uses startForegroundService, which obliges onStartCommand to call startForeground.
     * False goes through startService and leaves foreground mode.
     */
    private static void startServiceIntent(Context context, String action, Boolean isForeground, String text) {
        Intent intent = new Intent(context, NBTLockScreenService.class);
        if (action != null) {
            intent.setAction(action);
        }

        if (text != null) {
            intent.putExtra("android.text", text);
        }

        if (isForeground == null) {
            context.startService(intent);
            return;
        }
        intent.putExtra("isForeground", isForeground);

        if (isForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
