/*
 * Base Activity that shows itself over the lock screen, turns the screen on and runs fullscreen,
 * and builds signed request URLs for the API. buildUrl stamps each URL with the device id and a
 * server-adjusted time from AppPrefs. It then appends an MD5 hash that getHash computes over those
 * same values plus the token and version.
 */
package com.jaltavo.timewheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.jaltavo.timewheel.util.AppPrefs;
import com.jaltavo.timewheel.util.Md5Utils;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("Registered")
public class SignedUrlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hand this activity to the HTTP client as it goes away
        com.c.a.a.a_2.a().a(this);
    }

    private String baseUrl = "http://api.example/v1.0.0/";
    private String token = "YOUR_API_TOKEN";
    private final String appId = "50";
    private final String channel = "PC6";
    private final String version = "v1.0.0";

    // MD5 over token, version, interface, app id, device id, channel and time
    private String getHash(String interfaceName, String channelName, String time) {
        // The parts are joined with no separators. The time string passed in is the same one
        // placed in the time parameter, so the hash and the query agree.
        String hashTxt = token + version + interfaceName + appId + AppPrefs.INSTANCE.getDeviceId() + channelName + time;
        return Md5Utils.md5(hashTxt);
    }

    public final String buildUrl(String interfaceName) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl)
                .append(interfaceName)
                .append("?");
        // A LinkedHashMap keeps the query in the order deviceid, appid, channel, time, hash.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("deviceid", AppPrefs.INSTANCE.getDeviceId());
        params.put("appid", appId);
        params.put("channel", channel);
        long timeOffset = AppPrefs.INSTANCE.getServerTimeDiff();
        // Seconds since the epoch corrected by the stored server offset. For example, 12345678 ms
        // gives 12345 seconds, and an offset of 3 gives 12348.
        long time = System.currentTimeMillis() / 1000 + timeOffset;
        String timeBase = time + "";
        params.put("time", timeBase);
        String hash = getHash(interfaceName, channel, timeBase);
        params.put("hash", hash);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // There are always five entries, so the string always ends in a & that this removes,
        // turning ...&hash=abc& into ...&hash=abc.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
