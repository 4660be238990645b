/*
 * Shows a bundled download page for one video in a WebView and passes it the video URL, the title
 * and whether one download-manager package is installed. The page calls back through the Android
 * bridge: openBrowser hands the URL to any app that can view it, and openDown sends it to that
 * download-manager package as video/mp4 together with the title. JavaScript confirm dialogs are
 * accepted without being shown.
 */
package com.zalritra.obaflix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Download extends AppCompatActivity {
      public WebView webView;
      public String videoTitle;
      @Override
      @SuppressLint("SetJavaScriptEnabled")
      public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_download);
         webView = findViewById(R.id.download);
         WebSettings settings = webView.getSettings();
         webView.requestFocus();
         settings.setJavaScriptEnabled(true);
         settings.setBuiltInZoomControls(false);
         settings.setAppCacheEnabled(true);
         settings.setDatabaseEnabled(true);
         settings.setDomStorageEnabled(true);
         settings.setSupportZoom(false);
         settings.setBuiltInZoomControls(false);
         settings.setDisplayZoomControls(false);
         webView.addJavascriptInterface(new DownloadJsBridge(this), "Android");
         webView.setWebViewClient(new DownloadWebViewClient());
         webView.setWebChromeClient(new DownloadChromeClient());

         Bundle bundle = getIntent().getExtras();
         String url = bundle.getString("videoUrl");
         videoTitle = bundle.getString("title");

         // Tell the page whether the download manager app is installed.
         PackageManager manager = getPackageManager();
         String status = "false";
         // getPackageInfo throws NameNotFoundException when the package is absent, so status stays
         // "false" unless the call returns.
         try {
            manager.getPackageInfo("com.dv.adm", 0);
            status = "true";
         } catch (PackageManager.NameNotFoundException ignored) {}

         // Uri.encode keeps the values from breaking the query string; for example, an & in a
         // title would otherwise start a new parameter.
         webView.loadUrl("file:///android_asset/www/download.html?videoUrl=" + Uri.encode(url) + "&title=" + Uri.encode(videoTitle) + "&status=" + status);
      }

      @SuppressLint("WrongConstant")
      public void startDownload(String url) {
         // Any activity that can view the URI may handle it; startActivity throws
         // ActivityNotFoundException if none can.
         Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
         startActivity(intent);
         Toast.makeText(this, "Seu downlad foi inicializado aguarde...", Toast.LENGTH_SHORT).show();
      }

      public void openInDownloadManager(String url) {
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setDataAndType(Uri.parse(url), "video/mp4");
         // setPackage restricts the intent to that one app, so startActivity throws if it is not
         // installed; the page learns whether it is installed from the status parameter set in
         // onCreate.
         intent.setPackage("com.dv.adm");
         intent.putExtra("title", videoTitle);
         startActivity(intent);
      }

      public class DownloadJsBridge {

         public DownloadJsBridge(Context context) {
         }

         @JavascriptInterface
         public void openBrowser(String url) {
            startDownload(url);
         }

         @JavascriptInterface
         public void openDown(String url) {
            openInDownloadManager(url);
         }
      }

      public class DownloadWebViewClient extends WebViewClient {
         @Override
         public void onPageFinished(WebView view, String url) {

         }
      }

      final class DownloadChromeClient extends WebChromeClient {
         @Override
         public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
         }
      }
   }
