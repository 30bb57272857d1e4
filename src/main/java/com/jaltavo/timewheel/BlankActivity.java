/*
 * Routes a push tap by its Push_Url extra. "main" starts MainActivity, an http or https address
 * opens WebViewActivity with it under "url", and any other value, null included, starts nothing.
 */
package com.jaltavo.timewheel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of a push notification: opens what its Push_Url names, then finishes.
 */
public class BlankActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("Push_Url");
        if ("main".equals(url)) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", url));
        }
        // Finishing in every branch leaves no empty screen behind.
        finish();
    }
}
