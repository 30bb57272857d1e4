package com.jaltavo.timewheel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class WebViewActivity extends Activity {
    /**
     * Both fields are set in onCreate before loading starts and are read later from the client
     * callbacks: context for the toast and titleView for the page title.
     */
    Context context;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        setContentView(R.layout.activity_webview);
        context = this;
        ImageView backView = findViewById(R.id.back);
        ImageView closeView = findViewById(R.id.close);
        final WebView wv = findViewById(R.id.wv);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("加载中...");

        // Both clients are field initializers, so they already exist by the time onCreate runs.
        wv.setWebViewClient(webClient);
        wv.setWebChromeClient(chromeClient);
        WebSettings settings = wv.getSettings();
        // 是否使用JavaScript
        settings.setJavaScriptEnabled(true);
        // 是否启用文件协议,默认即可
        settings.setAllowFileAccess(true);
        // 是否允许脚本自动打开浏览器窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否允许加载图片，默认即可
        settings.setLoadsImagesAutomatically(true);
        // 是否使用默认编码处理正文，默认即可
        settings.setDefaultTextEncodingName("utf-8");

        wv.loadUrl(url);

        // 有历史记录时后退，否则关闭页面
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        // 获取Web页中的标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Replaces the 加载中... placeholder with each title the page reports.
            titleView.setText(title);
        }
    };

    private WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接手来自己加载重定向的页面
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivityForResult(intent, 1);
                return true;
            }
            if (url.startsWith("alipays://platformapi/startApp")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    Toast.makeText(context, "请安装支付宝客户端后进行支付", Toast.LENGTH_SHORT).show();
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
}
