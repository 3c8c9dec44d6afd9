/*
 * Builds and posts the app's notifications, each type under its own fixed id so that a later post
 * replaces it and the clear methods cancel it. Reward notifications accumulate across calls in
 * static state: a count, a running point total and one styled line per reward, until
 * clearRewardNotifications resets them. Completion notifications do the same with plain message
 * lines until clearCompletionNotifications. Ticket and welcome notifications are single posts that
 * cancel the previous one first, while ongoing and completion notifications appear only when
 * ClickUploader.isDebugMode() is true. Every show method is skipped while
 * DraretecPreferences.isNotificationEnabled() is false.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import co.draretec.R;
import co.draretec.ui.activity.MainActivity;
import co.draretec.ui.activity.WelcomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationHelper {
    public static final String TAG = Logger6.tagFor(NotificationHelper.class);
    /**
     * Oldest-first history of reward lines shown in the inbox style; grows with each reward until
     * clearRewardNotifications.
     */
    private static ArrayList<Spannable> rewardLines = new ArrayList<>();
    private static ArrayList<String> completionLines = new ArrayList<>();
    /**
     * Number of rewards since the last clear; shown as the notification number and used for the
     * overflow summary.
     */
    private static int rewardCount;
    /**
     * Running total of points parsed from each reward text.
     */
    private static int rewardPoints;
    private static int completionCount;

    /**
     * Shared by the two clear methods; works for any id.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }
    
    /**
     * Taps open MainActivity, reusing an existing instance on top instead of stacking a new one,
     * with a launch URI whose id marks the source; FLAG_ONE_SHOT lets the PendingIntent fire only
     * once.
     */
    private static PendingIntent buildOpenAppIntent(Context ctx, String id) {
        Intent resultIntent = new Intent(ctx, MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("market_uri", "draretec://launch?id=" + id);

        return PendingIntent.getActivity(ctx, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
    }
    

    /**
     * Each call counts one more reward, adds its points, records a line and reposts the single
     * reward notification with the new total.
     */
    public static void showRewardNotification(Context ctx, String earnPoint) {
        if (DraretecPreferences.isNotificationEnabled()) {
            rewardCount++;

            int receivedPoint = 0;
            // The last number found in the text wins: "+30 points" gives 30, text without digits
            // adds 0, and a number outside int range makes Integer.valueOf throw.
            Matcher matcher = Pattern.compile("-?\\d+").matcher(earnPoint);
            while (matcher.find()) {
                receivedPoint = Integer.valueOf(matcher.group());
            }

            rewardPoints +=receivedPoint;

            Notification notification;
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Android O and later need a notification channel; creating the same channel id again
            // on later calls is allowed and does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("co.draretec.lockscreen.reward",
                        "Acme Reward",
                        NotificationManager.IMPORTANCE_LOW);
                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                nm.createNotificationChannel(channel);

                // This branch sets no InboxStyle, so the line history appears only in the pre-O
                // notification, though buildRewardText still records a line on both paths.
                notification = new Notification.Builder(ctx, "co.draretec.lockscreen.reward")
                        .setContentTitle(ctx.getString(R.string.app_name))
                        .setContentText(buildRewardText(ctx, earnPoint))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(ContextCompat.getColor(ctx, R.color.ic_background))
                        .setContentIntent(buildOpenAppIntent(ctx, "notification-gcm"))
                        .setNumber(rewardCount)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setDeleteIntent(buildDismissIntent(ctx))
                        .build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
                notification = builder
                        .setContentTitle(ctx.getString(R.string.app_name))
                        .setContentText(buildRewardText(ctx, earnPoint))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(ContextCompat.getColor(ctx, R.color.ic_background))
                        .setStyle(buildRewardInboxStyle(ctx)
                        ).setContentIntent(buildOpenAppIntent(ctx, "notification-gcm"))
                        .setNumber(rewardCount)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setDeleteIntent(buildDismissIntent(ctx))
                        .build();
            }

            // send the notification!
            nm.notify(284904, notification);
        }
    }
    
    /**
     * Appends the current time as " (MMM dd, HH:mm)" to the reward text, stores that as a history
     * line and returns the total-points message; both strings go through buildHighlightedText, so
     * both must meet its length precondition.
     */
    private static Spannable buildRewardText(Context ctx, String earnPoint) {

        Calendar now = Calendar.getInstance();

        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, HH:mm");

        earnPoint +=" (" + formatter.format(now.getTime())+")";
        Spannable content = buildHighlightedText(earnPoint);
        rewardLines.add(content);

        String sameStr = ctx.getString(R.string.notification_earn_point, rewardPoints);
        return buildHighlightedText(sameStr);
    }
    
    /**
     * Broadcast sent when the user dismisses the reward notification; FLAG_CANCEL_CURRENT replaces
     * any earlier PendingIntent for this action.
     */
    private static PendingIntent buildDismissIntent(Context ctx) {
        Intent intent = new Intent("co.draretec.intent.ACTION_DISMISS_GCM_NOTIFICATION");
        return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
    
    private static NotificationCompat.InboxStyle buildRewardInboxStyle(Context ctx) {
        NotificationCompat.InboxStyle inBoxStyle = new NotificationCompat.InboxStyle();

        // Iterating backwards from the end lists the newest reward first.
        int index = rewardLines.size();
        ListIterator<Spannable> listIterator = rewardLines.listIterator(index);
        while (listIterator.hasPrevious()) {
            inBoxStyle.addLine(listIterator.previous());
        }

        inBoxStyle.setBigContentTitle(ctx.getString(R.string.app_name));
        // Beyond seven rewards a summary reports the number over seven: with 10 rewards the
        // summary gets 3.
        if (rewardCount > 7) {
            inBoxStyle.setSummaryText(ctx.getString(R.string.notification_summary, (rewardCount - 7)));
        }

        return inBoxStyle;
    }
    
    /**
     * Bolds and italicizes from the first number through eight characters past its end: in "Got
     * 12.500 pts" the number "12" spans 4 to 6, so the style covers 4 to 14, "12.500 pts". The
     * text must contain a number followed by at least eight more characters, or matcher.start() or
     * setSpan throws.
     */
    private static Spannable buildHighlightedText(String sameStr) {
        Matcher matcher = Pattern.compile("-?\\d+").matcher(sameStr);
        final int showPointLength_DotPlusThreeZero = 8;
        matcher.find();
        Spannable newContent = new SpannableString(sameStr);
        newContent.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), matcher.start(), (matcher.end() + showPointLength_DotPlusThreeZero), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return newContent;
    }

    /**
     * Resets all reward state together with the cancel, so the next reward starts a fresh count,
     * total and history.
     */
    public static void clearRewardNotifications(Context ctx) {
        cancelNotification(ctx, 284904);
        rewardCount = 0;
        rewardLines.clear();
        rewardPoints = 0;
    }
    
    public static void showTicketNotification(Context ctx, String title, String text, String url) {
        // Also skipped when AdManager3 reports the reward lock reached; any exception while
        // building or posting is swallowed, so nothing is shown then.
        if (DraretecPreferences.isNotificationEnabled() && !AdManager3.getInstance().rewardLockReached()) {
            try {
                NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancelled first so the new ticket replaces the old one.
                manager.cancel(284902);
                Intent intent = BrowserLauncher.buildWebViewIntent(ctx, url);
                // setFlags replaces any flags set by BrowserLauncher.buildWebViewIntent with
                // FLAG_ACTIVITY_CLEAR_TOP alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
                builder.setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(ContextCompat.getColor(ctx, R.color.ic_background))
                        .setTicker(text)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(text);
                Notification n = builder.build();
                manager.notify(284902, n);
            } catch (Exception e) {
            }            
        }        
    }    
    
    /**
     * The caller picks the id, so repeated calls with one id update the same notification;
     * setOngoing keeps the user from swiping it away.
     */
    public static void showOngoingNotification(Context ctx, int id, String text) {
        if(!ClickUploader.isDebugMode()) {
            return;
        }
        
        if (DraretecPreferences.isNotificationEnabled()) { 
            Notification notificationIfSupported = null;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(text)
                .setColor(ContextCompat.getColor(ctx, R.color.ic_background))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        
            notificationIfSupported = builder.build();    
            
            NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(id, notificationIfSupported);
        }
    }
    
    public static void showCompletionNotification(Context ctx, String msg) {
        if(!ClickUploader.isDebugMode()) {
            return;
        }
        
        if (DraretecPreferences.isNotificationEnabled()) { 
            completionCount++;
            // The expanded text lists all messages since the last clear, newest first, each
            // followed by a newline: after "A" then "B" it reads "B\nA\n".
            completionLines.add(msg);
            
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(ctx, R.color.ic_background));
                
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            
            StringBuilder bigText = new StringBuilder();

            int index = completionLines.size();
            ListIterator<String> listIterator = completionLines.listIterator(index);
            while (listIterator.hasPrevious()) {
                String h = listIterator.previous();
                bigText.append(h);
                bigText.append("\n");
            }
            
            bigStyle.bigText(bigText.toString());
            
            Notification n = builder.setStyle(bigStyle).setContentIntent(buildOpenAppIntent(ctx, "notification-click"))
                .setNumber(completionCount)
                .setDeleteIntent(
                    PendingIntent.getBroadcast(ctx, 0, new Intent("co.draretec.intent.ACTION_DISMISS_CLICK_COMPLETION_NOTIFICATION"), PendingIntent.FLAG_CANCEL_CURRENT)
                ).build();
            
            NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(284905, n); 
        }
    }

    /**
     * Does nothing outside debug mode, matching showCompletionNotification, which adds lines only
     * in debug mode.
     */
    public static void clearCompletionNotifications(Context ctx) {
        if(!ClickUploader.isDebugMode()) {
            return;
        }
        
        cancelNotification(ctx, 284905);
        completionCount = 0;
        completionLines.clear();
    }

    /**
     * The previous welcome notification is cancelled before the new one is posted; tapping opens
     * WelcomeActivity once and the notification cancels itself, and exceptions are swallowed.
     */
    public static void showWelcomeNotification(Context ctx, String title, String text) {
        if (DraretecPreferences.isNotificationEnabled()) {
            try {
                NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(284906);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
                Intent intent = new Intent(ctx, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                builder.setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(ContextCompat.getColor(ctx, R.color.ic_background))
                        .setTicker(text)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
                Notification n = builder.build();
                manager.notify(284906, n);
            } catch (Exception e) {
            }
        }
    }



}
