/*
 * Drives MainActivity under Robolectric against Host's ApiServer. Each test launches the activity,
 * waits for the start data when it needs it, and then clicks views and checks stored settings,
 * started intents, toasts, the clipboard and the server's click counts. Pay tests go through the
 * unlock dialog and feed the intent it starts into WXPayEntryActivity. Every launched controller
 * is kept so tearDown can pause, stop and destroy it.
 */
package com.jaltavo.timewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltavo.timewheel.util.PrefsHelper;
import com.jaltavo.timewheel.view.PayDialog;
import com.jaltavo.timewheel.view.UnlockDialog;
import com.jaltavo.timewheel.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import example.api.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ApiServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Host.server starts a server only when none is running and repoints the proxy each time.
        server = Host.server();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
        // Two tests turn this pay switch on; resetting it here makes each test start with it off.
        IWXAPI.userPays(false);
    }

    private MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        return controller.get();
    }

    private MainActivity launchWithStartData() throws Exception {
        final MainActivity activity = launch();
        // The first button shows 炫酷壁纸 only after the start data has been applied, so this text
        // marks that the response arrived.
        Host.waitUntil(() -> "炫酷壁纸".contentEquals(((Button) activity.findViewById(R.id.btn_lnys)).getText()));
        return activity;
    }

    private static String clipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void slidersStoreTheWheelSettingsAndANewLaunchRestoresThem() {
        MainActivity activity = launch();
        assertTrue(activity.getApplication() instanceof App);
        int[] ids = {R.id.seek_ver, R.id.seek_hor, R.id.seek_scale, R.id.seek_rotate};
        // Each progress value becomes a stored float: 20 gives verticalPos 0.2, 70 gives
        // horizontalPos 0.7 and 40 gives scalePos 0.4, while 50 on the rotate bar is stored as
        // 1.8.
        int[] progress = {20, 70, 40, 50};
        for (int i = 0; i < ids.length; i++) ((SeekBar) activity.findViewById(ids[i])).setProgress(progress[i]);

        assertEquals(0.2f, (Float) PrefsHelper.getValue("verticalPos", 0f), 1e-6);
        assertEquals(0.7f, (Float) PrefsHelper.getValue("horizontalPos", 0f), 1e-6);
        assertEquals(0.4f, (Float) PrefsHelper.getValue("scalePos", 0f), 1e-6);
        // DateTimeDrawer multiplies rotatePos by 100, so 1.8 turns the wheel by 180 degrees.
        assertEquals(1.8f, (Float) PrefsHelper.getValue("rotatePos", 0f), 1e-6);
        MainActivity again = launch();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(progress[i], ((SeekBar) again.findViewById(ids[i])).getProgress(), 1);
        }
    }

    @Test
    public void pickingAColourAndPressingOkStoresIt() {
        MainActivity activity = launch();
        // setTextColor is called as a click handler with a null view to open the colour dialog.
        activity.setTextColor(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout colours = (LinearLayout) shadowOf(dialog).getView();
        // Clicking the sixth swatch selects it; its tag holds the colour int that OK should store.
        colours.getChildAt(5).performClick();
        int chosen = (Integer) colours.getChildAt(5).getTag();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(chosen, PrefsHelper.getValue("textColor", Color.WHITE));
        assertEquals(Color.BLACK, PrefsHelper.getValue("bgColor", Color.BLACK));
    }

    /**
     * NATIVE graphics lets Fresco decode the advert images, so the drawee hierarchy can report
     * hasImage.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startDataFillsClipboardButtonsAndAdvertImages() throws Exception {
        final MainActivity activity = launchWithStartData();

        assertEquals("时间轮盘邀请码：TW2026", clipboard(activity));
        assertEquals("星座运势", ((Button) activity.findViewById(R.id.btn_xhzz)).getText().toString());
        final SimpleDraweeView left = activity.findViewById(R.id.leftImg);
        final SimpleDraweeView right = activity.findViewById(R.id.rightImg);
        assertEquals(View.VISIBLE, left.getVisibility());
        // Images load asynchronously, so the test waits for them instead of asserting at once.
        Host.waitUntil(() -> left.getHierarchy().hasImage() && right.getHierarchy().hasImage());
    }

    @Test
    public void advertsReportTheClickAndOpenTheirUrl() throws Exception {
        MainActivity activity = launchWithStartData();
        int[] views = {R.id.btn_lnys, R.id.btn_xhzz, R.id.leftImg, R.id.rightImg};
        // Advert ids in the same order as views: 21 and 22 for the two buttons, 11 and 12 for the
        // two images, as the server counts them.
        String[] ids = {"21", "22", "11", "12"};
        String[] urls = {"http://ads.example/wallpapers", "http://ads.example/stars", "http://ads.example/left", "http://ads.example/right"};
        for (int i = 0; i < views.length; i++) {
            final String id = ids[i];
            // The count is read before each click, since earlier clicks or tests may already have
            // raised it.
            final int before = server.clicks(id);
            activity.findViewById(views[i]).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(urls[i], opened.getDataString());
            // The click report completes in the background, so its count is waited for after the
            // URL has opened.
            Host.waitUntil(() -> server.clicks(id) == before + 1);
        }
    }

    @Test
    public void withTheServerDownAdvertsAndShareOpenThePortal() throws Exception {
        // Stopping the server before launch makes the start request fail.
        Host.stopServer();
        MainActivity activity = launch();
        // The failed request finishes off the main thread, so a short sleep and an idle let its
        // result reach the activity.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.btn_lnys, R.id.btn_xhzz, R.id.leftImg, R.id.share}) {
            activity.findViewById(id).performClick();
            // With no start data, each of these falls back to the same portal address.
            assertEquals("http://www.ad-portal.example", shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // Without start data, setting the wallpaper only shows the connection-failure toast.
        activity.setWallPaper(null);
        assertEquals("网络连接失败，请重新进入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCopiesTheDownloadAddress() throws Exception {
        MainActivity activity = launchWithStartData();
        activity.findViewById(R.id.share).performClick();

        assertTrue(clipboard(activity).endsWith("http://dl.example/timewheel.apk"));
        assertEquals("下载地址已复制到剪切板，粘贴即可发送给好友！", ShadowToast.getTextOfLatestToast());
    }

    private Intent tapWeChatOnTheUnlockDialog(MainActivity activity) throws Exception {
        // While unpaid, setting the wallpaper opens the UnlockDialog rather than the chooser.
        activity.setWallPaper(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UnlockDialog);
        assertEquals("￥5.80", ((TextView) dialog.findViewById(R.id.money)).getText().toString());
        dialog.findViewById(R.id.tv_pay_wechat).performClick();
        final Activity a = activity;
        final Intent[] answer = new Intent[1];
        // A one-element array carries the intent out, because a lambda can only capture
        // effectively final locals.
        Host.waitUntil(() -> (answer[0] = shadowOf(a).getNextStartedActivity()) != null);
        return answer[0];
    }

    @Test
    public void unpaidWeChatAnswerKeepsTheWallpaperLocked() throws Exception {
        MainActivity activity = launchWithStartData();
        Intent weChatAnswer = tapWeChatOnTheUnlockDialog(activity);
        // Starting WXPayEntryActivity with WeChat's answer delivers it through onResp.
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer).setup();

        // With userPays left off, the answer reports no payment: a toast, no ispay flag and no
        // chooser.
        assertEquals("请先完成支付", ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) PrefsHelper.getValue("ispay", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidOrderUnlocksAndOpensTheChooser() throws Exception {
        MainActivity activity = launchWithStartData();
        IWXAPI.userPays(true);
        Intent weChatAnswer = tapWeChatOnTheUnlockDialog(activity);
        // The order is marked paid on the server before the answer is delivered, because the app
        // checks the order with the server after WeChat reports success.
        server.markLastOrderPaid();
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer).setup();
        Host.waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue((Boolean) PrefsHelper.getValue("ispay", false));
        assertChooserOpened(activity);
        activity.setWallPaper(null);
        assertChooserOpened(activity);
        shadowOf(activity).receiveResult(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), Activity.RESULT_OK, null);
        assertEquals("设置动态壁纸成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPaidButServerUnpaidIsRefused() throws Exception {
        MainActivity activity = launchWithStartData();
        IWXAPI.userPays(true);
        // Here the server's order stays unpaid, so the check that follows WeChat's success ends in
        // a query-failure toast.
        Robolectric.buildActivity(WXPayEntryActivity.class, tapWeChatOnTheUnlockDialog(activity)).setup();
        Host.waitUntil(() -> "订单查询失败".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse((Boolean) PrefsHelper.getValue("ispay", false));
    }

    private static void assertChooserOpened(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertNotNull(chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void payDialogReportsTheChosenAmount() {
        MainActivity activity = launch();
        final String[] paid = new String[1];
        PayDialog dialog = new PayDialog(activity);
        dialog.setOnPayClickListener((mode, amount) -> paid[0] = mode + amount);
        dialog.show();
        dialog.findViewById(R.id.tv_pay_wechat).performClick();
        // Paying with no amount chosen only shows a toast and does not call the listener.
        assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());
        assertNull(paid[0]);

        GridView amounts = dialog.findViewById(R.id.gv_money);
        // Position 2 picks the third amount, which is reported as 1800 with the mode weixin.
        amounts.performItemClick(amounts.getAdapter().getView(2, null, amounts), 2, 2);
        dialog.findViewById(R.id.tv_pay_wechat).performClick();
        assertEquals("weixin1800", paid[0]);
    }
}
