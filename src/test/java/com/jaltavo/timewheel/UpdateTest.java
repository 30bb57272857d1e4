/*
 * Drives the in-app update flow through MainActivity under Robolectric: the offer dialog, the
 * download with its notification, the install intent for the saved APK, the cancel and
 * failed-download paths, the forced-update layout and the version comparison. setUp calls
 * Host.server(), launches the activity and waits until its ConfirmDialog is the latest dialog, so
 * the tests that use it start with that first offer showing. Later offers are made by calling
 * checkUpdate directly with start data built by startData.
 */
package com.jaltavo.timewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltavo.timewheel.data.StartData;
import com.jaltavo.timewheel.util.AppConfig;
import com.jaltavo.timewheel.util.DialogUtils;
import com.jaltavo.timewheel.util.GsonUtils;
import com.jaltavo.timewheel.util.UpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogUtils.ConfirmDialog);
    }

    /**
     * The folder the test expects downloads in is the app's external files root joined with
     * AppConfig.StoragePaths.apkDir. list() on it gives the saved file names.
     */
    private File apkDir() {
        return new File(activity.getExternalFilesDir("").getAbsolutePath() + AppConfig.StoragePaths.apkDir);
    }

    /**
     * Polls until the activity starts another activity. getNextStartedActivity consumes the intent
     * it returns, so the one-element array keeps the intent the lambda took; a second call would
     * not see it.
     */
    private Intent nextInstall() throws Exception {
        final Intent[] started = new Intent[1];
        Host.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        DialogUtils.ConfirmDialog dialog = (DialogUtils.ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.1", ((TextView) dialog.findViewById(R.id.confirm_title)).getText().toString());
        assertEquals("新增轮盘旋转，修复已知问题", ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());

        // Confirming must post notification id 10, then start an ACTION_VIEW intent with the
        // package-archive type and a content URI.
        dialog.confirmButton.performClick();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(10));
        Intent install = nextInstall();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // Exactly one file must be saved, and the install URI's path must end with its name, which
        // ties the intent to the downloaded APK.
        String[] files = apkDir().list();
        assertEquals(1, files.length);
        assertTrue(install.getData().getPath().endsWith(files[0]));

        // the APK is there and valid now: a second offer installs it at once, with no download
        new UpdateManager(activity).checkUpdate(startData("http://dl.example/timewheel.apk"));
        ((DialogUtils.ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // The intent is read at once, without waiting, so the test expects the click to start the
        // install synchronously; a null here fails with an exception.
        assertEquals(install.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void laterClosesTheOfferAndAFailedDownloadLeavesNoFile() throws Exception {
        DialogUtils.ConfirmDialog dialog = (DialogUtils.ConfirmDialog) ShadowDialog.getLatestDialog();
        // The cancel button (later) must dismiss the offer.
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());

        // A fresh offer pointing at missing.apk: after confirming, the test waits for the failure
        // toast, then expects an empty APK folder and no install intent.
        new UpdateManager(activity).checkUpdate(startData("http://dl.example/missing.apk"));
        ((DialogUtils.ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        Host.waitUntil(() -> "下载失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, apkDir().list().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aVersionBelowTheLowestGetsOnlyTheUpdateButton() {
        StartData data = startData("http://dl.example/timewheel.apk");
        data.getUpdate().setLowVerCode("1.1.0");
        new UpdateManager(activity).checkUpdate(data);
        DialogUtils.ConfirmDialog dialog = (DialogUtils.ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("现在更新", dialog.cancelButton.getText().toString());
        assertEquals(View.GONE, dialog.confirmButton.getVisibility());
    }

    /**
     * Builds StartData through GsonUtils from JSON with these keys. VerCode 1.0.1 is above the
     * app's 1.0.0 and LowVerCode 1.0.0 is not, and only the download URL varies between calls.
     */
    private static StartData startData(String downUrl) {
        return GsonUtils.fromJson("{\"Update\":{\"DownUrl\":\"" + downUrl + "\",\"LowVerCode\":\"1.0.0\",\"LowMsg\":\"请更新\",\"VerCode\":\"1.0.1\",\"VerMsg\":\"新版本\"}}", StartData.class);
    }

    /**
     * Worked cases against appVersion 1.0.0: 2.0.0, v1.1.0 and 1.0.1 count as newer. Equal, lower,
     * a non-numeric part (1.0.x) and a two-part version (1.0) do not, and they must return false
     * rather than throw.
     */
    @Test
    public void onlyAHigherMajorMinorOrPatchIsNewer() {
        assertEquals("1.0.0", AppConfig.ServerConfig.appVersion);
        assertTrue(UpdateManager.Companion.isNewerVersion("2.0.0"));
        assertTrue(UpdateManager.Companion.isNewerVersion("v1.1.0"));
        assertTrue(UpdateManager.Companion.isNewerVersion("1.0.1"));
        assertFalse(UpdateManager.Companion.isNewerVersion("1.0.0"));
        assertFalse(UpdateManager.Companion.isNewerVersion("0.9.9"));
        assertFalse(UpdateManager.Companion.isNewerVersion("1.0.x"));
        assertFalse(UpdateManager.Companion.isNewerVersion("1.0"));
    }
}
