/*
 * Receives push SDK broadcasts and acts on the intent action. Registration and plain notification
 * arrivals are only logged. A custom message with non-empty extras is passed to
 * NotificationHelper, and an opened notification launches MainActivity in a new task. Each
 * broadcast's extras are first turned into a log string by describeExtras.
 */
package com.jaltavo.timewheel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver{
    /**
     * Formats only three keys: the notification id as an int, the connection change as a boolean,
     * and the extra string parsed as JSON. An empty extra or invalid JSON is logged and left out,
     * and any other key is ignored.
     */
    private static String describeExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    sb.append("\n extra = "+json);
                } catch (JSONException e) {
                    Log.e("JPush", "Get message extra JSON error!");
                }
            }
        }
        return sb.toString();
    }

    /**
     * The extras JSON is parsed and myKey is read, but the value is not used; missing or invalid
     * JSON is only logged, and the launch goes ahead either way.
     */
    private void openMainActivity(Context context, Bundle bundle) {
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        try {
            JSONObject extraJson = new JSONObject(extras);
            extraJson.optString("myKey");
        } catch (Exception e) {
            Log.i("hhh---", "Unexpected: extras is not a valid json", e);
        }

        // 打开应用的MainActivity
        Intent mainActivityIntent = new Intent(context,MainActivity.class);

        // A receiver's Context is not an Activity, and starting an activity from such a context
        // requires FLAG_ACTIVITY_NEW_TASK.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(mainActivityIntent);
    }
    private void showCustomMessage(Context context, Bundle bundle) {
        String customExtras = bundle.getString("cn.jpush.android.EXTRA");
        String customMsg = bundle.getString("cn.jpush.android.MESSAGE");

        // Nothing is shown when the extras are empty; otherwise a bundle with Push_Url set to main
        // and the message text go to NotificationHelper.show.
        if (!TextUtils.isEmpty(customExtras)) {
            Bundle msgBundle = new Bundle();

            msgBundle.putString("Push_Url", "main");
            NotificationHelper.show(context, msgBundle, customMsg);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Every broadcast's extras are described for the log before the action is checked.
        Log.i("hhh---", "JPush [MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.i("hhh---", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.i("hhh---", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            showCustomMessage(context,bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.i("hhh---", "[MyReceiver] 接收到推送下来的普通消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.i("hhh---", "用户点击打开了通知");
            openMainActivity(context, bundle);
        }
    }
}
