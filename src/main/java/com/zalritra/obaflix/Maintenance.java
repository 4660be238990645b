/*
 * Shows a bundled maintenance page in a WebView with its settings left at their defaults, so
 * JavaScript stays disabled and no bridge is attached.
 */
package com.zalritra.obaflix;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class Maintenance extends AppCompatActivity {
   public WebView webView;
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_maintenance);
      webView = this.findViewById(R.id.maintenance);
      webView.loadUrl("file:///android_asset/www/maintenance.html");
   }
}
