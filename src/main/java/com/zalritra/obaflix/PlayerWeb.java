/*
 * Opens a web page, taken from the "url" intent extra, in a WebView only after an interstitial ad
 * request has loaded or failed. onCreate configures the WebView, stores url and starts the ad
 * request, and AdReloadListener then shows the ad if it is ready and loads the page. JavaScript
 * confirm prompts are accepted automatically, focus changes keep the screen immersive, and
 * backPressedOnce makes closing a two-press step.
 */
package com.zalritra.obaflix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PlayerWeb extends AppCompatActivity {

    /**
     * Set in onCreate before the ad request starts, and read later by AdReloadListener when it
     * loads the page.
     */
    public String url;
    /**
     * Flips to true on the first back press and stays true for the life of the activity.
     */
    public boolean backPressedOnce = false;
    public WebView webView;
    /**
     * Created in onCreate, so showInterstitial must not be called on an activity whose onCreate
     * has not run.
     */
    public InterstitialAd interstitialAd;

    /**
     * Both callbacks load url, so the page opens whichever one fires; onAdLoaded() first tries to show
     * the interstitial.
     */
    class AdReloadListener extends AdListener {

        public AdReloadListener() {
        }


        @Override
        public void onAdLoaded() {
            // The page load starts right after the show attempt, so it proceeds behind the ad
            // whether or not the ad was shown.
            PlayerWeb.showInterstitial(PlayerWeb.this);
            PlayerWeb.this.webView.loadUrl(PlayerWeb.this.url);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Any error code still leads to the same page load, so ad errors never stop the page
            // from opening.
            PlayerWeb.this.webView.loadUrl(PlayerWeb.this.url);
        }

    }


    /**
     * Setting a WebViewClient keeps link navigation inside this WebView instead of passing URLs to
     * another app; onPageFinished adds no behaviour.
     */
    public class PlainWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /**
     * Answers every window.confirm() prompt with OK without showing a dialog, so page scripts
     * always receive true.
     */
    final class JsConfirmAcceptingClient extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }
    }



    /**
     * Does nothing unless interstitialAd.isLoaded() returns true, so calling it early just skips the ad.
     */
    public static void showInterstitial(PlayerWeb playerweb) {
        if (playerweb.interstitialAd.isLoaded()) {
            playerweb.interstitialAd.show();
        }
    }

    @Override
    @SuppressLint({"WrongConstant", "SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_player_web);


        this.webView = this.findViewById(R.id.player_web);
        WebSettings settings = this.webView.getSettings();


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


        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.clearCache(true);


        // Requires the launching intent to carry extras; the "url" string becomes the page that
        // AdReloadListener loads.
        this.url = this.getIntent().getExtras().getString("url");



        // The page is loaded once the interstitial loads or fails to load
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getString(R.string.ads_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
        this.interstitialAd.setAdListener(new AdReloadListener());


        this.webView.setWebChromeClient(new JsConfirmAcceptingClient());
        this.webView.setWebViewClient(new PlainWebViewClient());
        webView.setWebChromeClient(new JsConfirmAcceptingClient());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Immersive sticky full screen: hide the status and navigation bars
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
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
        Toast.makeText(this, R.string.fechar_player, Toast.LENGTH_SHORT).show();
    }
}
