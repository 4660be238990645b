/*
 * Hosts the app's main bundled page in a WebView and carries out what the page asks for through
 * the Android bridge: sharing, opening players, the download screen, the update and maintenance
 * screens, and saving lists. onCreate checks connectivity, sets up push notifications, configures
 * the WebView and loads main.html. Query parameters tell the page which players are installed,
 * carry the launch-count flag and pass the saved favorites and history. The page and the activity
 * share the exit flow: the page calls showPressBack to set backPressedOnce, and the next back
 * press shows a confirmation dialog. Direct video types are stored and an ad dialog is shown, and
 * onActivityResult for request 1 then opens PlayerVideo with them.
 */
package com.zalritra.obaflix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.listener.CancelListener;
import app.dialog.listener.DialogListener;
import app.dialog.listener.ExitConfirmListener;
import app.dialog.listener.SaveListener;

import app.push.PushManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

public class Main extends AppCompatActivity{
   public WebView webView;
   public String videoUrl;
   public String posterUrl;
   public Boolean backPressedOnce = false;

   @Override
   @SuppressLint("MissingSuperCall")
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Request code 1 is the one openRewardVideo uses. Only RESULT_OK from that screen opens
      // PlayerVideo, with the URL and poster stored by showPlayer; any other result shows the
      // assistir_propaganda toast.
      if (requestCode == 1 && resultCode == RESULT_OK) {
         Intent intent = new Intent(this, PlayerVideo.class);
         intent.putExtra("videoUrl", videoUrl);
         intent.putExtra("poster", posterUrl);
         startActivity(intent);
         Toast.makeText(this, "Abrindo Player", Toast.LENGTH_SHORT).show();
      } else {
         Toast.makeText(this, getString(R.string.assistir_propaganda), Toast.LENGTH_SHORT).show();
      }
   }

   @SuppressLint({"WrongConstant", "JavascriptInterface", "SetJavaScriptEnabled", "ObsoleteSdkInt"})
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);
      FirebaseAnalytics.getInstance(this);
      ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getSystemService(Context.CONNECTIVITY_SERVICE));
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
      // openNoInternet finishes the activity, but onCreate keeps running, so the rest of setup
      // still happens.
      if (!isConnected)
      {
         openNoInternet();
      }
      PushManager.Builder builder =  PushManager.getBuilder(this);
      PushManager.getCurrentBuilder().keepDisplayType = false;
      builder.notificationType = PushManager.NotificationType.Notification;
      builder.inAppAlerts = true;
      builder.init();
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
      webView = findViewById(R.id.main);
      WebSettings settings = webView.getSettings();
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
      settings.setAllowFileAccessFromFileURLs(false);
      settings.setAllowUniversalAccessFromFileURLs(false);
      webView.addJavascriptInterface(new MainJsBridge(this), "Android");
      webView.setScrollbarFadingEnabled(true);
      webView.setWebViewClient(new MainWebViewClient());
      webView.setWebChromeClient(new MainChromeClient());
      // Tell the page which external players are installed.
      PackageManager manager = getPackageManager();
      // cast starts as "true" and is cleared in the catch, while vlc starts as "false" and is set
      // in the try; either way each ends "true" only when its package is found.
      String vlc = "false", cast = "true";
      try {
         manager.getPackageInfo("org.videolan.vlc", 0);
         vlc  = "true";
      } catch (PackageManager.NameNotFoundException ignored) {}
      try {
         manager.getPackageInfo("com.instantbits.cast.webvideo", 0);
      } catch (PackageManager.NameNotFoundException ignored) {
         cast = "false";
      }
      // shouldShowAd runs on every onCreate and so advances the launch counter. getPreference
      // returns "" for keys never saved, which the page receives as an empty parameter.
      webView.loadUrl("file:///android_asset/www/main.html?v=4.1&vlc=" + vlc +"&cast="+ cast + "&review=" + shouldShowAd() + "&favoritos=" + Uri.encode(getPreference("favoritos")) + "&historico=" + Uri.encode(getPreference("historico")));
   }

   public final void openWebPlayer(String url) {
      Intent intent = new Intent(this, PlayerWeb.class);
      intent.putExtra("url", url);
      startActivity(intent);
   }

   @SuppressLint("WrongConstant")
   public final void shareOnWhatsApp(String text) {
      Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
      whatsappIntent.setType("text/plain");
      whatsappIntent.setPackage("com.whatsapp");
      whatsappIntent.putExtra(Intent.EXTRA_TEXT, text);
      try {
         this.startActivity(whatsappIntent);
      } catch (ActivityNotFoundException ex) {
         showLongToast(getString(R.string.whatsapp));
      }
   }

   public void shareLinkOnTwitter(String url) {
      String text = getString(R.string.text_share) + "\n" + url + "\n#cinemaonline";
      // Tries a named share activity first; any exception, including a missing app, falls back to
      // opening a web compose page.
      try {
         Intent intTwitter = new Intent(Intent.ACTION_SEND);
         intTwitter.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
         intTwitter.putExtra(Intent.EXTRA_TEXT, text);
         startActivity(intTwitter);
      } catch (Exception e) {
         Intent webIntent = new Intent();
         webIntent.putExtra("android.intent.extra.TEXT", text);
         webIntent.setAction("android.intent.action.VIEW");
         webIntent.setData(Uri.parse("https://mobile.twitter.com/compose/tweet"));
         startActivity(webIntent);
      }
   }

   public void shareLinkOnFacebook(String url) {
      // The app intent receives the raw URL, while the web fallback needs it encoded as the u
      // query parameter.
      String sharerUrl = "https://m.facebook.com/sharer.php?u=" + Uri.encode(url);
      try {
         Intent appIntent = new Intent("android.intent.action.SEND");
         appIntent.setClassName("com.facebook.katana", "com.facebook.katana.ShareLinkActivity");
         appIntent.putExtra("android.intent.extra.TEXT", url);
         startActivity(appIntent);
      } catch (Exception e) {
         Intent webIntent = new Intent("android.intent.action.VIEW");
         webIntent.setData(Uri.parse(sharerUrl));
         startActivity(webIntent);
      }
   }

   /**
    * Unlike openFembed, this finishes Main, so Main is not on the back stack behind Download.
    */
   public void openDownload(String videoUrl, String title) {
      Intent intent = new Intent(this, Download.class);
      intent.putExtra("videoUrl", videoUrl);
      intent.putExtra("title", title);
      startActivity(intent);
      finish();
   }

   public void openInBrowser(String url) {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse(url));
      startActivity(intent);
   }

   public final void openRewardVideo() {
      Intent videoPremiado = new Intent(this, VideoPremiado.class);
      startActivityForResult(videoPremiado, 1);
   }

   @Override
   public void onBackPressed() {
      // backPressedOnce is true only after the page has called showPressBack; until then, the
      // page's pressBackAction script handles the back press.
      if (backPressedOnce) {
         AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
         alertDialog.setTitle(R.string.fechar_app);
         alertDialog.setMessage(R.string.sair_app);
         alertDialog.setPositiveButton(R.string.sim, new ExitConfirmListener(this));
         alertDialog.setNegativeButton(R.string.nao, new CancelListener(this));
         alertDialog.show();
      } else {
         webView.loadUrl("javascript:pressBackAction()");
         backPressedOnce = false;
      }
   }

   public void showLongToast(String message) {
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
   }

   /**
    * Called from page script through showPressBack; after it, the next system back press shows the
    * exit dialog.
    */
   public void requestExitConfirmation() {
      backPressedOnce  = true;
      showLongToast("Clique Novamente Para Sair");
   }

   public final void openUpdateActivity(String urlUpdate) {
      Intent intent = new Intent(this, UpdateIt.class);
      intent.putExtra("url", urlUpdate);
      startActivity(intent);
   }

   public final void openFembed(String type, String url, String title) {
      Intent intent = new Intent(this, Fembed.class);
      intent.putExtra("type", type);
      intent.putExtra("url", url);
      intent.putExtra("title", title);
      startActivity(intent);
   }

   public final void openMaintenance() {
      Intent maintenance = new Intent(this, Maintenance.class);
      startActivity(maintenance);
      finish();
   }

   public void openNoInternet() {
      Intent internet = new Intent(this, NoInternet.class);
      startActivity(internet);
      finish();
   }

   // Counts launches and returns "true" once, when the count reaches ten.
   public String shouldShowAd() {
      String show = "false";
      SharedPreferences settings = getSharedPreferences("configuracoes", MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      int vezes = settings.getInt("vezes", 0);
      // Example: starting from 0, launches one to ten store 1 through 10. The eleventh launch
      // reads 10, stores 13 and returns "true". After that vezes is above 10, so nothing is
      // written and "false" is returned.
      if (vezes == 10) {
         editor.putInt("vezes", vezes + 3);
         editor.apply();
         show = "true";
      } else {
         if (vezes < 10) {
            editor.putInt("vezes", vezes + 1);
            editor.apply();
         }
      }
      return show;
   }

   /**
    * Uses the same "configuracoes" file as shouldShowAd and getPreference; the page picks the key
    * through showAddList, for example the favoritos and historico lists read back in onCreate.
    */
   public void savePreference(String key, String value) {
      SharedPreferences settings = getSharedPreferences("configuracoes", MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putString(key, value);
      editor.apply();
   }

   public String getPreference(String key) {
      SharedPreferences settings = getSharedPreferences("configuracoes", MODE_PRIVATE);
      return settings.getString(key, "");
   }

   /**
    * Reached only for the dropbox and mp4 types from showPlayer, after the URL and poster have
    * been stored for onActivityResult.
    */
   public final void showAdDialog() {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
      builder.setTitle(R.string.aviso_anuncio);
      builder.setMessage(R.string.manter_servidor);
      builder.setPositiveButton(R.string.sim, new SaveListener(this));
      builder.setNegativeButton(R.string.nao, new DialogListener(this));
      builder.create().show();
   }

   /**
    * Does the same as openMaintenance; each showMaintenance overload calls one of the two.
    */
   public void redirectToMaintenance() {
      Intent maintenance = new Intent(this, Maintenance.class);
      startActivity(maintenance);
      finish();
   }

   public class MainWebViewClient extends WebViewClient {
      @Override
      public void onPageFinished(WebView view, String url) {

      }
   }

   final class MainChromeClient extends WebChromeClient {
      @Override
      public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
         result.confirm();
         return true;
      }
   }

   /**
    * Exposed to main.html as window.Android; its methods run on a WebView background thread, and
    * each one forwards to a method of the activity.
    */
   public class MainJsBridge {

      public MainJsBridge(Context context) {
      }

      @JavascriptInterface
      public void showToast(String message) {
         showLongToast(message);
      }

      @JavascriptInterface
      public void showPressBack() {
         requestExitConfirmation();
      }

      @JavascriptInterface
      public void shareOnWhats(String text) {
         shareOnWhatsApp(text);
      }

      @JavascriptInterface
      public void shareOnTwitter(String url) {
         shareLinkOnTwitter(url);
      }

      @JavascriptInterface
      public void shareOnFacebook(String url) {
         shareLinkOnFacebook(url);
      }

      @JavascriptInterface
      public void openBrowser(String url) {
         openInBrowser(url);
      }

      @JavascriptInterface
      public void showForceUpdate(String urlUpdate) {
         openUpdateActivity(urlUpdate);
      }

      /**
       * The status argument is not used; both overloads open Maintenance and finish Main.
       */
      @JavascriptInterface
      public void showMaintenance(String status) {
         openMaintenance();
      }

      @JavascriptInterface
      public void showMaintenance() {
         redirectToMaintenance();
      }

      /**
       * type becomes the preference key and list its string value, so the page decides which key
       * is overwritten.
       */
      @JavascriptInterface
      public void showAddList(String type, String list) {
         savePreference(type, list);
      }

      @JavascriptInterface
      public void showFembed(String type, String url, String title) {
         openFembed(type, url, title);
      }

      @JavascriptInterface
      public void showPlayer(String type, String videoUrl, String poster, String title) {
         // Calling equals on the literal keeps a null type out of the first two branches, so a
         // null type falls through to openWebPlayer.
         if ("dropbox".equals(type) || "mp4".equals(type)) {
            Main.this.videoUrl = videoUrl;
            posterUrl = poster;
            showAdDialog();
         } else if ("download".equals(type)) {
            openDownload(videoUrl, title);
         } else {
            openWebPlayer(videoUrl);
         }
      }
   }
}
