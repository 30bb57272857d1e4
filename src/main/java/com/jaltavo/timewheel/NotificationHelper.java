/*
 * Posts a status-bar notification that opens BlankActivity, carrying the caller's Bundle as
 * extras, when tapped. show builds the Intent and passes icon 0. showNotification wraps that
 * Intent in a PendingIntent, builds the Notification in one of three ways depending on the
 * platform level, and posts it under a fresh random id. Because the id changes each time, a new
 * post normally adds a notification instead of replacing the last one.
 */
package com.jaltavo.timewheel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.Random;

//通知的显示类
public class NotificationHelper {
    //定义Notification管理器
    private static NotificationManager notificationManager;

    /**
     * Returns a value from 0 to Integer.MAX_VALUE - 1. It is drawn separately for the
     * PendingIntent request code and for the notification id on each post.
     */
    private static int randomId() {
        Random random = new Random();
        //得到非负的整数
        return random.nextInt(Integer.MAX_VALUE);
    }

    //参数1是上下文，参数2是图标资源，参数3是提示文本，参数4是跳转的页面
    private static void showNotification(Context context, int iconId, String text,
                                         Intent intent) {

        //创建一个PendingIntent，参数1：上下文，参数2：请求码，参数3：跳转的页面，参数4：FLAG
        PendingIntent contentIntent = PendingIntent.getActivity(context, randomId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //实例化通知管理器
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        // On Jelly Bean and later, the title is always the app_name string, sound is the only
        // default turned on, and a tap fires contentIntent and removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(context.getResources().getString(R.string.app_name)).
                    setContentText(text).
                    setAutoCancel(true).
                    setDefaults(Notification.DEFAULT_SOUND).
                    setContentIntent(contentIntent);
            // From Lollipop the small icon is always the launcher icon, so iconId is ignored
            // there. Below Lollipop a non-positive iconId falls back to the launcher icon, which
            // always happens here because show passes 0.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setColor(Color.RED);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            }else{
                if(iconId<=0)
                    iconId=R.mipmap.ic_launcher;
                builder.setSmallIcon(iconId);
            }
            notification = builder.build();
        } else {
            // Before Jelly Bean the body comes from the upload layout, and text appears only as
            // ticker text.
            notification = new Notification();
            if (iconId > 0)
                notification.icon = iconId;
            else
                notification.icon = R.mipmap.ic_launcher;
            notification.tickerText = text;
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.upload);
            notification.contentIntent = contentIntent;
        }

        //发出通知
        notificationManager.notify(randomId(), notification);
    }

    public static void show(Context context, Bundle resinfo, String txt) {

        Intent intent = new Intent(context, BlankActivity.class);
        intent.putExtras(resinfo);

        showNotification(context, 0, txt, intent);
    }
}
