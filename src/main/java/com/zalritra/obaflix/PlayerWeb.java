package com.zalritra.obaflix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import b.b.a.m;

import c.c.b.a.a.b_2;
import c.c.b.a.a.d_2;
import c.c.b.a.a.i_2;

public class PlayerWeb extends m {

    public String url;
    public boolean backPressedOnce = false;
    public WebView webView;
    public i_2 interstitialAd;

    /**
     * Both callbacks load url, so the page opens whichever one fires; e() first tries to show the
     * interstitial.
     */
    class AdReloadListener extends b_2 {

        public AdReloadListener() {
        }


        @Override
        public void e() {
            PlayerWeb.showInterstitial(PlayerWeb.this);
            PlayerWeb.this.webView.loadUrl(PlayerWeb.this.url);
        }

        @Override
        public void a(int i) {
            PlayerWeb.this.webView.loadUrl(PlayerWeb.this.url);
        }

    }


    public class PlainWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    final class JsConfirmAcceptingClient extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
            return true;
        }
    }



    /**
     * Does nothing unless interstitialAd.a() returns true, so calling it early just skips the ad.
     */
    public static void showInterstitial(PlayerWeb playerweb) {
        if (playerweb.interstitialAd.a()) {
            playerweb.interstitialAd.a.c();
        }
    }

    @Override
    @SuppressLint({"WrongConstant", "SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_player_web);


        this.webView = (WebView) this.findViewById(R.id.player_web);
        WebSettings settings = this.webView.getSettings();


        // Pages may ask for new windows, but scripts cannot open them without a user gesture.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);


        settings.setSupportZoom(false);


        settings.setBuiltInZoomControls(false);


        settings.setDisplayZoomControls(false);


        settings.setSupportZoom(false);


        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);


        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);


        settings.setLoadWithOverviewMode(true);


        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);


        // The later call wins: pages load with no cache, replacing the LOAD_DEFAULT set above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.clearCache(true);


        // Must be set before the listener is registered, because both of its callbacks read this
        // field.
        this.url = this.getIntent().getExtras().getString("url");



        // The page is loaded once the interstitial closes or fails to load
        this.interstitialAd = new i_2(this);
        this.interstitialAd.a(this.getString(R.string.ads_interstitial));
        d_2 adRequest = new d_2.a_2().a();
        this.interstitialAd.a.a(adRequest.a);
        // onCreate never loads the page itself; it only opens from this listener's callbacks.
        this.interstitialAd.a(new AdReloadListener());


        this.webView.setWebChromeClient(new JsConfirmAcceptingClient());
        this.webView.setWebViewClient(new PlainWebViewClient());
        webView.setWebChromeClient(new JsConfirmAcceptingClient());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Immersive sticky full screen: hide the status and navigation bars
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        // The first press only warns; any later press closes the player
        if (this.backPressedOnce) {
            ExitHandler.exit();
            return;
        }
        this.backPressedOnce = true;
        Toast.makeText(this, R.string.fechar_player, 0).show();
    }
}
