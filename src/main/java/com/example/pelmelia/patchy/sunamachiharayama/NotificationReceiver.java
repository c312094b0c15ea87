/*
 * Receives the broadcast that the alarm set by localNotification fires, and reads a message and an
 * ID from the intent extras. An empty message clears six fixed notification IDs instead of
 * posting. Otherwise it builds a notification with the app's own icon whose tap opens a fixed
 * launcher activity. It posts that notification under the given ID, so a later post with the same
 * ID replaces it.
 */
package com.example.pelmelia.patchy.sunamachiharayama;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String message = intent.getStringExtra("MESSAGE");
        // A missing PRIMARY_KEY falls back to 0, so all such notifications share ID 0 and
        // overwrite each other.
        Integer primary_key = intent.getIntExtra("PRIMARY_KEY",0);

        // An empty string acts as a clear command; the six IDs match the list in
        // cancelLocalNotification.
        if(message.length() <= 0){
            Log.i("Unity","====ClearNotification====");
            NotificationManager nmgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nmgr.cancel(36283);
            nmgr.cancel(36284);
            nmgr.cancel(37548);
            nmgr.cancel(36020);
            nmgr.cancel(37549);
            nmgr.cancel(36021);
            return;
        }


        // デフォルトのクラスを起動させるためのインテント作成
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setClassName("pelmelia.Patchy.SunamachiHarayama", "net.app_c.cloud.unity.player.AppCCloudPlayerProxyActivity");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, updated with the latest launch intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // ApplicationInfoが取れない場合はエラー終了
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without the application info there is no icon, so nothing is posted.
            return;
        }

        // 通知アイコン
        int iconId = appInfo.icon;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentIntent(contentIntent);

        builder.setTicker("通知がとどきました");
        builder.setSmallIcon(iconId);
        builder.setContentTitle("砂町原山");
        builder.setContentText(message);
        builder.setWhen(System.currentTimeMillis());
        // Tapping the notification dismisses it as well as opening the activity.
        builder.setAutoCancel(true);

        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(primary_key, builder.build());

        return;
    }
}
