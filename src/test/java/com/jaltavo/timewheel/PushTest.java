/*
 * Sends push broadcasts to check the notification they raise and the screens a tap leads to. push
 * builds an intent with the message text and an optional JSON extra, broadcasts it, and idles the
 * main looper so the receivers finish before the asserts. Taps are replayed by building
 * BlankActivity from the intent saved in the notification's PendingIntent.
 */
package com.jaltavo.timewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, String extra) {
        // Every push carries the same message text, which the notification should show.
        Intent intent = new Intent(action).putExtra("cn.jpush.android.MESSAGE", "新的时间轮盘");
        if (extra != null) intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customMessageNotifiesAndItsTapReachesTheMainScreen() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", null);
        // A custom message with no extra posts no notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"k\":1}");
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新的时间轮盘", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent that the PendingIntent wraps, so the tap can be
        // replayed directly.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, tap).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(blank).getNextStartedActivity().getComponent().getClassName());
        // BlankActivity finishes itself after starting the next screen.
        assertTrue(blank.isFinishing());
    }

    @Test
    public void openedNotificationStartsTheMainScreenWithOrWithoutJsonExtras() {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null);
        // An opened notification starts MainActivity from the application context, so the started
        // intent is read from app, not from an activity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"myKey\":\"v\"}");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webAddressOpensThePageWhichHandsPayLinksToTheirApp() {
        // An https Push_Url makes BlankActivity pass the address on to WebViewActivity.
        Intent push = new Intent(app, BlankActivity.class).putExtra("Push_Url", "https://news.example/page");
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, push).setup().get();
        Intent open = shadowOf(blank).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.wv);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("https://news.example/page", shadowWeb.getLastLoadedUrl());
        // The title callback is invoked directly; the page should then show that title in
        // tv_title.
        shadowWeb.getWebChromeClient().onReceivedTitle(web, "今日新闻");
        assertEquals("今日新闻", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // The page takes over a weixin: link (true) and starts it as a view intent for the app
        // that handles it.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());
        // The close button finishes the page.
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
    }
}
