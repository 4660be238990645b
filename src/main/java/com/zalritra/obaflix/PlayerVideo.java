/*
 * Plays a video inside a WebView by loading a bundled player page and passing the video address
 * and poster image through its query string. Both values come from the launching intent's extras,
 * so callers must supply them. Leaving the app switches to picture-in-picture, regaining focus
 * restores immersive full screen, and backPressedOnce makes exit a two-press step.
 */
package com.zalritra.obaflix;

import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class PlayerVideo extends AppCompatActivity {

    public WebView webView;
    /**
     * Set by the first back press and never reset, so every later press exits.
     */
    public boolean backPressedOnce = false;


    @Override
    @SuppressLint({"WrongConstant", "SetJavaScriptEnabled"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_player_video);


        this.webView = findViewById(R.id.player_video);
        WebSettings settings = this.webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.clearCache(true);


        Bundle data = getIntent().getExtras();
        String videoUrl = data.getString("videoUrl");
        String poster = data.getString("poster");
        // Uri.encode escapes characters such as & and = in each value, so a video address with its
        // own query, e.g. a?b=1&c=2, stays one video parameter instead of splitting into extra
        // ones.
        this.webView.loadUrl("file:///android_asset/www/player.html?video=" + Uri.encode(videoUrl) + "&poster=" + Uri.encode(poster));

    }


    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user chooses to leave, e.g. by pressing Home, so the activity moves into
        // a picture-in-picture window built with default parameters.
        enterPictureInPictureMode(new PictureInPictureParams.Builder().build());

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
}
