/*
 * Robolectric tests that drive Main through its JavaScript bridge, as the page would. They check
 * the URLs loaded into WebViews, the intents the application recorded as started, toasts and
 * dialogs. Activities built in one test share the application and its preferences, which the
 * review count and saved lists rely on.
 */
package com.zalritra.obaflix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.amazon.device.messaging.ADM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh Main through setup(), which runs create, start and resume, so each call
     * counts as one launch of the app.
     */
    Main start() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    static String page(Activity activity, int webViewId) {
        WebView webView = activity.findViewById(webViewId);
        return shadowOf(webView).getLastLoadedUrl();
    }

    static Main.MainJsBridge bridge(Main main) {
        // The object Main registered with the WebView under the JavaScript name Android.
        return (Main.MainJsBridge) shadowOf(main.webView).getJavascriptInterface("Android");
    }

    static Intent next() {
        // Pops the oldest started-activity intent the application recorded, or gives null when
        // none is left, which is how tests assert that nothing opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Makes the package manager report the package as installed; tests use it to switch the
        // vlc, cast and status flags.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The ad notice is an AndroidX AlertDialog, so its button is reached through that class;
     * idling the looper then runs the click handler and the dismiss it causes.
     */
    static void click(Dialog dialog, int button) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openTheAppLoadsMainPageAndStartsPushRegistration() throws Exception {
        Main main = start();
        // First launch with no players and no saved lists gives version 4.1, vlc and cast false,
        // review false, and empty favoritos and historico.
        assertEquals("file:///android_asset/www/main.html?v=4.1&vlc=false&cast=false&review=false&favoritos=&historico=",
                page(main, R.id.main));
        assertFalse(main.webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(main.webView.getSettings().getAllowUniversalAccessFromFileURLs());
        // Registration runs on a background thread, so this polls up to 5 s for an id to be
        // stored.
        for (int i = 0; i < 50 && new ADM(app).getRegistrationId() == null; i++) Thread.sleep(100);
        assertNotNull("ADM registration ran", new ADM(app).getRegistrationId());
    }

    @Test
    public void installedPlayersAreToldToThePage() {
        // With VLC and the web video cast app installed, both flags in the page URL turn true.
        install("org.videolan.vlc");
        install("com.instantbits.cast.webvideo");
        assertTrue(page(start(), R.id.main).contains("&vlc=true&cast=true&"));
    }

    @Test
    public void offlineOpensNoInternetAndFinishes() {
        // With no active network, Main opens NoInternet instead and finishes itself.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Main main = start();
        assertEquals(NoInternet.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void reviewIsAskedOnExactlyOneLaunch() {
        StringBuilder reviews = new StringBuilder();
        // Twelve launches in one test share preferences; T marks a launch whose page asks for a
        // review.
        for (int launch = 1; launch <= 12; launch++)
            reviews.append(page(start(), R.id.main).contains("review=true") ? "T" : "f");
        // Only the 11th launch, index 10, gives T, and the 12th goes back to f, so the prompt
        // comes once.
        assertEquals("ffffffffffTf", reviews.toString());
    }

    @Test
    public void savedListsArePassedOnTheNextLaunch() {
        Main main = start();
        // The & and # in the title would cut a raw query short; getQueryParameter decodes, so
        // equality proves the whole value was encoded.
        String favorites = "[{\"title\":\"Velozes & Furiosos #1\"}]";
        bridge(main).showAddList("favoritos", favorites);
        bridge(main).showAddList("historico", "[2]");
        Uri page = Uri.parse(page(start(), R.id.main));
        assertEquals(favorites, page.getQueryParameter("favoritos"));
        assertEquals("[2]", page.getQueryParameter("historico"));
    }

    @Test
    public void toastShowsTheMessage() {
        bridge(start()).showToast("Olá");
        assertEquals("Olá", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareIntentsGoOut() {
        Main.MainJsBridge bridge = bridge(start());
        bridge.shareOnWhats("texto");
        Intent whats = next();
        // WhatsApp is targeted by package with the text in EXTRA_TEXT; Twitter and Facebook are
        // targeted by explicit components in their packages.
        assertEquals("com.whatsapp", whats.getPackage());
        assertEquals("texto", whats.getStringExtra(Intent.EXTRA_TEXT));
        bridge.shareOnTwitter("https://x.example/v");
        assertEquals("com.twitter.android", next().getComponent().getPackageName());
        bridge.shareOnFacebook("https://x.example/v");
        assertEquals("com.facebook.katana", next().getComponent().getPackageName());
    }

    @Test
    public void shareWithoutTheAppsFallsBack() {
        ComponentName browser = new ComponentName("browser", "browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        Main main = start();
        // From here on, an intent that no installed activity resolves fails to start, as on a
        // device without the share apps; the fake browser above answers https VIEW intents for the
        // fallbacks.
        shadowOf(app).checkActivities(true);
        bridge(main).shareOnWhats("texto");
        assertEquals(main.getString(R.string.whatsapp), ShadowToast.getTextOfLatestToast());
        bridge(main).shareOnTwitter("https://x.example/v");
        assertEquals("https://mobile.twitter.com/compose/tweet", next().getDataString());
        bridge(main).shareOnFacebook("https://x.example/v");
        // The shared link is percent-encoded into u, so its colon and slashes become %3A and %2F.
        assertEquals("https://m.facebook.com/sharer.php?u=https%3A%2F%2Fx.example%2Fv", next().getDataString());
    }

    @Test
    public void openBrowserViewsTheLink() {
        bridge(start()).openBrowser("https://x.example/");
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://x.example/", intent.getDataString());
    }

    @Test
    public void backAsksThePageThenConfirmsTheExit() {
        Main main = start();
        main.onBackPressed();
        // The first Back doesn't exit: it asks the page by running pressBackAction in the WebView.
        assertEquals("javascript:pressBackAction()", page(main, R.id.main));
        bridge(main).showPressBack();
        // The page answers through showPressBack, which shows the toast, and the next Back then
        // opens the exit dialog.
        assertEquals("Clique Novamente Para Sair", ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.sair_app), shadowOf(dialog).getMessage());
        // No runs CancelListener, which clears backPressedOnce and dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        main.onBackPressed();
        // Back after No asks the page again instead of opening a new dialog, so the latest dialog
        // is still the dismissed one.
        assertSame("Back goes to the page again", dialog, ShadowAlertDialog.getLatestAlertDialog());

        bridge(main).showPressBack();
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void forcedUpdateOpensUpdatePageWithTheUrlEncoded() {
        bridge(start()).showForceUpdate("https://x.example/app?v=2&a=b");
        Intent intent = next();
        assertEquals(UpdateIt.class.getName(), intent.getComponent().getClassName());
        UpdateIt update = Robolectric.buildActivity(UpdateIt.class, intent).setup().get();
        // The whole update link becomes one url value: :, /, ?, = and & are encoded as %3A, %2F,
        // %3F, %3D and %26.
        assertEquals("file:///android_asset/www/updateIt.html?url=https%3A%2F%2Fx.example%2Fapp%3Fv%3D2%26a%3Db",
                page(update, R.id.update));
    }

    @Test
    public void maintenanceOpensAndMainFinishes() {
        Main main = start();
        bridge(main).showMaintenance();
        // Both overloads, with and without an argument, open Maintenance; the loop pops one intent
        // per call.
        bridge(main).showMaintenance("1");
        for (int i = 0; i < 2; i++) {
            Intent intent = next();
            assertEquals(Maintenance.class.getName(), intent.getComponent().getClassName());
            Maintenance maintenance = Robolectric.buildActivity(Maintenance.class, intent).setup().get();
            assertEquals("file:///android_asset/www/maintenance.html", page(maintenance, R.id.maintenance));
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void playingAFileAsksForTheAdAndPlaysOnlyAfterTheReward() {
        Main main = start();
        bridge(main).showPlayer("mp4", "https://x.example/v.mp4", "https://x.example/p.jpg", "Filme");
        // An mp4 first shows the ad notice, and Yes runs SaveListener, which opens the rewarded
        // video.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent reward = next();
        assertEquals(VideoPremiado.class.getName(), reward.getComponent().getClassName());

        // Delivers the result to Main as if VideoPremiado had returned it; a cancelled result
        // means no reward, so no player opens and a toast asks the user to watch the ad.
        shadowOf(main).receiveResult(reward, Activity.RESULT_CANCELED, new Intent());
        assertNull(next());
        assertEquals(main.getString(R.string.assistir_propaganda), ShadowToast.getTextOfLatestToast());

        shadowOf(main).receiveResult(reward, Activity.RESULT_OK, new Intent());
        Intent player = next();
        assertEquals(PlayerVideo.class.getName(), player.getComponent().getClassName());
        assertEquals("https://x.example/v.mp4", player.getStringExtra("videoUrl"));
        assertEquals("https://x.example/p.jpg", player.getStringExtra("poster"));
    }

    @Test
    public void declinedAdNoticePlaysNothing() {
        Main main = start();
        // A dropbox video gets the same notice, and No runs DialogListener, which only dismisses
        // it.
        bridge(main).showPlayer("dropbox", "https://x.example/v.mp4", "", "Filme");
        Dialog notice = ShadowDialog.getLatestDialog();
        click(notice, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(notice.isShowing());
        assertNull(next());
    }

    @Test
    public void downloadOpensWithTheAdmAppStatus() {
        Main main = start();
        // The download type opens Download at once, with no notice, and Main finishes.
        bridge(main).showPlayer("download", "https://x.example/v.mp4?a=1&b=2#t", "", "Velozes & Furiosos");
        Intent intent = next();
        assertTrue(main.isFinishing());
        Uri page = Uri.parse(page(Robolectric.buildActivity(Download.class, intent).setup().get(), R.id.download));
        // The query, the fragment and the & survive, so the values are encoded into Download's
        // page URL.
        assertEquals("https://x.example/v.mp4?a=1&b=2#t", page.getQueryParameter("videoUrl"));
        assertEquals("Velozes & Furiosos", page.getQueryParameter("title"));
        assertEquals("false", page.getQueryParameter("status"));
        // The same intent built again after the ADM app is installed gives status=true, so status
        // is read when Download is created, not carried in the intent.
        install("com.dv.adm");
        assertTrue(page(Robolectric.buildActivity(Download.class, intent).setup().get(), R.id.download)
                .endsWith("&status=true"));
    }
}
