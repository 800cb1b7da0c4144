package com.telvevik.telvevik;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The launcher screen: shows the pay server's page, where the merchant logs in. The page's cookie
 * goes with each payment report.
 */
public class MainActivity extends Activity {

    // The pay server's address.
    private static final String SERVER = "http://localhost:8080/";

    public static String getUrl() {
        return SERVER;
    }

    public static String getPayUrl() {
        return SERVER + "pay";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the login inside this WebView, so CookieManager holds the session cookie.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getUrl());
    }
}
