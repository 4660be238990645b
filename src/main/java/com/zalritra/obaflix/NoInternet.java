/*
 * Shows a page packaged in the app's assets in a WebView, with no intent extras or network request
 * needed.
 */
package com.zalritra.obaflix;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class NoInternet extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_no_internet);


        this.webView = findViewById(R.id.no_internet);


        this.webView.loadUrl("file:///android_asset/www/main.html");
    }
}
