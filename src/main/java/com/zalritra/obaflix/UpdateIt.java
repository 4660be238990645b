/*
 * Shows a bundled update page in a WebView and hands it the "url" extra from the launching intent
 * as an escaped query parameter.
 */
package com.zalritra.obaflix;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateIt extends AppCompatActivity {

    public String url;
    public WebView webView;


    @Override
    @SuppressLint({"WrongConstant", "SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_update_it);


        this.webView = this.findViewById(R.id.update);
        WebSettings webSettings = this.webView.getSettings();


        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.clearCache(true);


        this.url = this.getIntent().getExtras().getString("url");
        // Uri.encode keeps an address such as x?a=1&b=2 intact as the single url parameter of
        // updateIt.html instead of splitting it at & and =.
        this.webView.loadUrl("file:///android_asset/www/updateIt.html?url=" + Uri.encode(this.url));
    }


}
