/*
 * Launches whichever activity the manifest names as the launcher, through Robolectric's full
 * setup, and prints the URL that its WebView with id main last loaded.
 */
package com.zalritra.obaflix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app in its host: `mvn -q test -Dtest=AppStart` prints the page that Main loaded. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the package's launcher entry, not hard-coded, so the test
        // follows the manifest if the launcher class changes.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Assumes the launcher's layout has a WebView with id main, as Main's layout does.
        WebView webView = activity.findViewById(R.id.main);
        System.out.println(shadowOf(webView).getLastLoadedUrl());
    }
}
