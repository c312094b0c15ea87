/*
 * Schedules and clears local notifications for Unity, using the current activity's application
 * context. sendNotification stores the message and ID in an intent for NotificationReceiver. It
 * then asks AlarmManager to broadcast that intent the given number of seconds from now.
 * cancelLocalNotification cancels both pending alarms and shown notifications for six fixed IDs.
 */
package com.example.pelmelia.patchy.sunamachiharayama;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class localNotification {

    /**
     * ローカル通知
     * @message      String    メッセージ
     * @seconds      int    指定された秒数後に通知します
     * @primary_key      int    通知を指定する際に使用するID (同じIDで通知を送ると上書きされます)
     */
    public void sendNotification(String message, int seconds, int primary_key){

        Log.i("Unity", "SendNotificationStart");

        Context context = UnityPlayer.currentActivity.getApplicationContext();

        Intent intent = new Intent(context, NotificationReceiver.class);

        // インテントに値を含める
        intent.putExtra("MESSAGE", message);
        intent.putExtra("PRIMARY_KEY", primary_key);

        // アラームを設定
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The delay counts from the moment of the call, e.g. seconds = 60 fires one minute later.
        calendar.add(Calendar.SECOND, seconds);//ここで秒単位を指定

        // ブロードキャストを投げるPending Intent サービスの開始または明示的なブロードキャストを要求するとき
        // すべきことは、Intent → PendingIntent → AlarmManager
        PendingIntent pending = PendingIntent.getBroadcast(context,primary_key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);

        return;
    }

    /**
     * 指定IDの通知アラームと表示中の通知をキャンセルします
     */
    public void cancelLocalNotification(){

        Log.i("Unity","-=-=-=-ClearNotificationAlarm-=-=-=-");

        Context context = UnityPlayer.currentActivity.getApplicationContext();

        // Extras are left off because PendingIntent matching ignores them; the component plus
        // request code is enough to find each alarm set by sendNotification.
        Intent intent = new Intent(context, NotificationReceiver.class);

        int primary_key_lists[] = {
                36283,
                36284,
                37548,
                36020,
                37549,
                36021
        };

        // Cancelling covers only IDs in this list; alarms scheduled with any other ID stay in
        // place.
        for(int i = 0; i < primary_key_lists.length; i++) {
            //アラームキャンセル
            PendingIntent pending = PendingIntent.getBroadcast(context, primary_key_lists[i], intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pending);
        }
        //通知クリア
        NotificationManager nmgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes notifications already shown, since cancelling an alarm only stops ones that have
        // not fired yet.
        for(int i = 0; i < primary_key_lists.length; i++) {
            nmgr.cancel(primary_key_lists[i]);
        }
    }

}
