/*
 * Resolves a playable video link from a hosted player page and sends it on according to the
 * requested type. onCreate reads the url, type and title extras, keeps the WebView hidden and
 * loads an interstitial ad; the ad listener loads the page once the ad closes or fails to load.
 * When the page finishes, injected script reads the last source and the poster from the page's
 * clientSide object and passes them to the bridge. The bridge then opens the in-app player, the
 * download screen or an external player, and every route finishes this activity.
 */
package com.zalritra.obaflix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Fembed extends AppCompatActivity {
   public WebView webView;
   public String url;
   public String type;
   public String title;
   public InterstitialAd interstitialAd;
   public boolean backPressedOnce = false;
   @Override
   @SuppressLint("WrongConstant")
   public void onBackPressed() {
      // The first press only sets the flag and shows a toast, and the second calls
      // ExitHandler.exit. The flag is never cleared, so every later press exits.
      if (backPressedOnce) {
         ExitHandler.exit();
         return;
      }
      backPressedOnce = true;
      Toast.makeText(this, R.string.cancelar, Toast.LENGTH_SHORT).show();
   }

   @Override
   @SuppressLint({"WrongConstant", "SetJavaScriptEnabled"})
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_fembed);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      webView = findViewById(R.id.verysteam);
      WebSettings settings = webView.getSettings();
      settings.setSupportMultipleWindows(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(false);
      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      // Caching is off and the cache is cleared, so each load fetches the player page again.
      settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      webView.addJavascriptInterface(new FembedJsBridge(this), "Android");
      webView.clearCache(true);
      webView.setWebViewClient(new FembedPageClient());
      webView.setWebChromeClient(new FembedChromeClient());
      // The WebView is never made visible; it only runs the player page and the injected script.
      webView.setVisibility(View.GONE);
      Bundle bundle = getIntent().getExtras();
      url = bundle.getString("url");
      type = bundle.getString("type");
      title = bundle.getString("title");
      // The page is loaded only after the interstitial closes or fails to load.
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getString(R.string.ads_interstitial));
      AdRequest adRequest = new AdRequest.Builder().build();
      interstitialAd.loadAd(adRequest);
      interstitialAd.setAdListener(new FembedAdListener());
   }

   /**
    * Each open method finishes this activity, so it is not on the back stack behind the screen it
    * opens.
    */
   public void openDownloadActivity(String url) {
      Intent intent = new Intent(this, Download.class);
      intent.putExtra("videoUrl", url);
      intent.putExtra("title", title);
      startActivity(intent);
      finish();
   }

   public void openPlayerActivity(String url, String poster) {
      Intent intent = new Intent(this, PlayerVideo.class);
      intent.putExtra("videoUrl", url);
      intent.putExtra("poster", poster);
      startActivity(intent);
      finish();
   }

   /**
    * setPackage pins the intent to one player app; startActivity throws ActivityNotFoundException
    * when that app is not installed.
    */
   public void openCastPlayer(String url) {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setDataAndType(Uri.parse(url), "video/mp4");
      intent.setPackage("com.instantbits.cast.webvideo");
      intent.putExtra("title", "Mega - " + title);
      startActivity(intent);
      finish();
   }

   /**
    * Leaves the choice of app to the system; this is the route for any type that the bridge does
    * not name.
    */
   public void openExternalPlayer(String url) {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      startActivity(intent);
      finish();
   }

   public void openVlcPlayer(String url) {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setDataAndType(Uri.parse(url), "video/mp4");
      intent.setPackage("org.videolan.vlc");
      intent.putExtra("title", "Mega - " + title);
      startActivity(intent);
      finish();
   }

   public class FembedPageClient extends WebViewClient {

      // Hands the last video source and the poster of the page to the bridge.
      @Override
      public void onPageFinished(WebView view, String url) {
         // Takes the last entry of clientSide.pl.sources and prefixes the image path with the
         // player host to form an absolute poster URL. If clientSide is missing, the script throws
         // and the bridge is not called. This runs on every finished load.
         view.loadUrl("javascript:Android.openChromeCastActivity(clientSide.pl.sources[clientSide.pl.sources.length - 1][\"file\"], 'https://player.example'+clientSide[\"pl\"][\"image\"]);");
      }
   }

   class FembedAdListener extends AdListener {
      @Override
      public void onAdClosed() {
         // Both outcomes load the page, so playback never depends on an ad being shown.
         webView.loadUrl(url);
      }
      @Override
      public void onAdFailedToLoad(int errorCode) {
         webView.loadUrl(url);
      }
      @Override
      public void onAdLoaded() {
         if (interstitialAd.isLoaded()) {
            interstitialAd.show();
         }
      }
   }

   final class FembedChromeClient extends WebChromeClient {
      @Override
      public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
         result.confirm();
         return true;
      }
   }

   public class FembedJsBridge {
      public Context context;

      public FembedJsBridge(Context context) {
         this.context = context;
      }

      @JavascriptInterface
      public void openChromeCastActivity(String url, String poster) {
         // The hosted page is a third party's: only its web links are handed on.
         if (!URLUtil.isNetworkUrl(url)) {
            return;
         }
         // type comes from the Main.openFembed extra: "on" opens PlayerVideo with the poster,
         // "down" opens the Download screen, "cast" and "vlc" open specific player packages, and
         // anything else goes to any viewer. A null type makes the switch throw a
         // NullPointerException.
         switch (type) {
            case "on":
               Toast.makeText(context, "Abrindo Player", Toast.LENGTH_SHORT).show();
               openPlayerActivity(url, poster);
               break;
            case "down":
               openDownloadActivity(url);
               break;
            case "cast":
               Toast.makeText(context, "Abrindo Player Externo", Toast.LENGTH_SHORT).show();
               openCastPlayer(url);
               break;
            case "vlc":
               Toast.makeText(context, "Abrindo VLC", Toast.LENGTH_SHORT).show();
               openVlcPlayer(url);
               break;
            default:
               openExternalPlayer(url);
               break;
            }
         }
      }
   }
