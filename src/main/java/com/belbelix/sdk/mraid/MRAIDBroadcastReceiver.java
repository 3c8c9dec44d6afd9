/*
 * Relays interstitial show, hide, click and error events within the app's process through
 * LocalBroadcastManager. The static broadcast methods each send an Intent carrying one of four
 * actions. Each receiver instance registers for those actions as soon as it is constructed, then
 * maps every received action to the matching Listener callback until unregister is called.
 */
package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * {@link android.content.BroadcastReceiver} implementation for interstitial events sent
 * through the app's local broadcasts.
 */
@SuppressLint("Registered")
public class MRAIDBroadcastReceiver extends BroadcastReceiver {

    /**
     * These action strings link the senders below to the filter built in the constructor; a new
     * event needs an entry in both places and a branch in onReceive.
     */
    private static final String ACTION_INTERSTITIAL_SHOW = "com.belbelix.action.interstitial.show";
    private static final String ACTION_INTERSTITIAL_HIDE = "com.belbelix.action.interstitial.hide";
    private static final String ACTION_INTERSTITIAL_CLICK = "com.belbelix.action.interstitial.click";
    private static final String ACTION_INTERSTITIAL_ERROR = "com.belbelix.action.interstitial.error";

    private final Listener listener;
    /**
     * Non-final so that unregister can clear it, which marks the receiver as no longer registered.
     */
    private Context context;

    /**
     * Constructor
     *
     * @param context  context
     * @param listener MRAID listener
     */
    public MRAIDBroadcastReceiver(final Context context, final Listener listener) {
        this.context = context;
        this.listener = listener;

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_INTERSTITIAL_SHOW);
        intentFilter.addAction(ACTION_INTERSTITIAL_HIDE);
        intentFilter.addAction(ACTION_INTERSTITIAL_CLICK);
        intentFilter.addAction(ACTION_INTERSTITIAL_ERROR);

        // Registration happens here, so whoever creates the receiver must call unregister to stop
        // callbacks and release the context.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
    }

    static void broadcastShow(final Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_SHOW);
    }

    static void broadcastHide(final Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_HIDE);
    }

    static void broadcastClick(final Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_CLICK);
    }

    static void broadcastError(final Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_ERROR);
    }

    private static void broadcastAction(final Context context, final String action) {
        // Any Context from the app reaches the same LocalBroadcastManager instance the receivers
        // registered with.
        final Context appContext = context.getApplicationContext();
        final LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(appContext);
        localBroadcastManager.sendBroadcast(new Intent(action));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // With no listener, every action is ignored.
        if (listener == null) {
            return;
        }

        final String action = intent.getAction();
        // An action other than the four matches no branch and produces no callback.
        if (ACTION_INTERSTITIAL_SHOW.equals(action)) {
            listener.mraidInterstitialShow();
        } else if (ACTION_INTERSTITIAL_HIDE.equals(action)) {
            listener.mraidInterstitialHide();
        } else if (ACTION_INTERSTITIAL_CLICK.equals(action)) {
            listener.mraidInterstitialClick();
        } else if (ACTION_INTERSTITIAL_ERROR.equals(action)) {
            listener.mraidInterstitialError();
        }
    }

    /**
     * Unregisters this receiver; further calls do nothing.
     */
    public void unregister() {
        // A null context means the receiver is already unregistered, so repeated calls do nothing
        // and never unregister twice.
        if (null != context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            context = null;
        }
    }

    public interface Listener {

        /**
         * Interstitial got shown
         */
        void mraidInterstitialShow();

        /**
         * Interstitial got hidden
         */
        void mraidInterstitialHide();

        /**
         * Interstitial got clicked
         */
        void mraidInterstitialClick();

        /**
         * there was an error with interstitial
         */
        void mraidInterstitialError();

    }
}
