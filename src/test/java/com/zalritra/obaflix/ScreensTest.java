/*
 * Robolectric tests for the screens Main opens: the players, the hosted video screen, Download,
 * the rewarded ad and NoInternet. Each test builds a screen from an intent and fires ad-listener
 * or bridge callbacks by hand. It then checks the loaded page, the result code, the next started
 * intent, toasts, and whether the process was killed.
 */
package com.zalritra.obaflix;

import static com.zalritra.obaflix.MainTest.next;
import static com.zalritra.obaflix.MainTest.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.webkit.JsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Extras are read as key, value pairs, so an odd count fails on the last key.
     */
    static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /**
     * The first Back only shows the warning toast; the second ends the process, which
     * ShadowProcess records rather than stopping the test JVM.
     */
    static void backWarnsThenExits(Activity player, int warning) {
        player.onBackPressed();
        assertEquals(player.getString(warning), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        player.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void rewardedAdReturnsOkOnlyWhenTheRewardCameBeforeTheClose() {
        VideoPremiado rewarded = Robolectric.buildActivity(VideoPremiado.class).setup().get();
        // A reward before the close gives RESULT_OK and finishes the screen; a close with no
        // reward first gives RESULT_CANCELED.
        rewarded.onRewarded(null);
        rewarded.onRewardedVideoAdClosed();
        assertEquals(Activity.RESULT_OK, shadowOf(rewarded).getResultCode());
        assertTrue(rewarded.isFinishing());

        VideoPremiado closedEarly = Robolectric.buildActivity(VideoPremiado.class).setup().get();
        closedEarly.onRewardedVideoAdClosed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closedEarly).getResultCode());
    }

    @Test
    public void rewardedAdThatFailsToLoadShowsTheError() {
        Robolectric.buildActivity(VideoPremiado.class).setup().get().onRewardedVideoAdFailedToLoad(0);
        assertEquals("Aconteceu algum erro, tente mais tarde.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadActionsViewTheUrlAndHandItToTheAdmApp() {
        Download download = Robolectric.buildActivity(Download.class,
                intent(Download.class, "videoUrl", "https://x.example/v.mp4", "title", "Filme")).setup().get();
        Download.DownloadJsBridge bridge =
                (Download.DownloadJsBridge) shadowOf(download.webView).getJavascriptInterface("Android");
        // openBrowser views the link and shows a toast saying the download started.
        bridge.openBrowser("https://x.example/v.mp4");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://x.example/v.mp4", view.getDataString());
        assertEquals("Seu downlad foi inicializado aguarde...", ShadowToast.getTextOfLatestToast());

        // openDown hands the link to the ADM app by package, typed video/mp4, with the title taken
        // from Download's own title extra.
        bridge.openDown("https://x.example/v.mp4");
        Intent adm = next();
        assertEquals("com.dv.adm", adm.getPackage());
        assertEquals("video/mp4", adm.getType());
        assertEquals("https://x.example/v.mp4", adm.getDataString());
        assertEquals("Filme", adm.getStringExtra("title"));
    }

    @Test
    public void webPlayerLoadsThePageOnceTheAdLoadsAndBackExits() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        MainTest.bridge(main).showPlayer("embed", "https://x.example/embed/1", "", "Filme");
        Intent intent = next();
        PlayerWeb player = Robolectric.buildActivity(PlayerWeb.class, intent).setup().get();
        // Nothing loads until the interstitial ad's listener reports a load.
        assertNull(page(player, R.id.player_web));
        player.interstitialAd.getAdListener().onAdLoaded();
        assertEquals("https://x.example/embed/1", page(player, R.id.player_web));
        // The page's confirm is answered yes without a dialog: onJsConfirm returns true to claim
        // it, and getResult turns true only once the result is confirmed.
        JsResult confirm = new JsResult(result -> { });
        assertTrue(player.webView.getWebChromeClient().onJsConfirm(player.webView, "", "", confirm));
        assertTrue("the page's confirm is answered", confirm.getResult());
        backWarnsThenExits(player, R.string.fechar_player);
    }

    @Test
    public void hostedVideoLoadsOnceTheAdFailsAndBackExits() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        MainTest.bridge(main).showFembed("on", "https://x.example/e/1", "Filme");
        Intent intent = next();
        Fembed fembed = Robolectric.buildActivity(Fembed.class, intent).setup().get();
        assertNull(page(fembed, R.id.verysteam));
        // A failed ad load also loads the page, so the video shows whatever happens to the ad.
        fembed.interstitialAd.getAdListener().onAdFailedToLoad(0);
        assertEquals("https://x.example/e/1", page(fembed, R.id.verysteam));
        // Back warns with R.string.cancelar here, not fechar_player.
        backWarnsThenExits(fembed, R.string.cancelar);
    }

    @Test
    public void hostedVideoIsHandedOnByType() {
        // Each row holds the type extra and the expected target, which is a component class, a
        // package or an action.
        String[][] cases = {
                {"on", PlayerVideo.class.getName()},
                {"down", Download.class.getName()},
                {"cast", "com.instantbits.cast.webvideo"},
                {"vlc", "org.videolan.vlc"},
                {"web", Intent.ACTION_VIEW}};
        for (String[] c : cases) {
            Fembed fembed = Robolectric.buildActivity(Fembed.class,
                    intent(Fembed.class, "type", c[0], "url", "https://x.example/e/1", "title", "Filme")).setup().get();
            Fembed.FembedJsBridge bridge =
                    (Fembed.FembedJsBridge) shadowOf(fembed.webView).getJavascriptInterface("Android");
            bridge.openChromeCastActivity("https://x.example/v.mp4", "https://x.example/p.jpg");
            Intent out = next();
            // Component comes first, then package, then action, so cast and vlc are matched by
            // package and web by its plain ACTION_VIEW.
            String target = out.getComponent() != null ? out.getComponent().getClassName()
                    : out.getPackage() != null ? out.getPackage() : out.getAction();
            assertEquals(c[0], c[1], target);
            // The link goes as a videoUrl extra for the app's own screens and as the intent's data
            // for outside apps.
            assertEquals(c[0], "https://x.example/v.mp4",
                    out.hasExtra("videoUrl") ? out.getStringExtra("videoUrl") : out.getDataString());
            assertTrue(c[0], fembed.isFinishing());
        }
        Fembed fembed = Robolectric.buildActivity(Fembed.class,
                intent(Fembed.class, "type", "web", "url", "https://x.example/e/1", "title", "Filme")).setup().get();
        ((Fembed.FembedJsBridge) shadowOf(fembed.webView).getJavascriptInterface("Android"))
                .openChromeCastActivity("file:///data/data/com.zalritra.obaflix/shared_prefs/configuracoes.xml", "");
        // A file: link to the app's own preferences is refused, so nothing starts.
        assertNull("only web links are handed on", next());
    }

    @Test
    public void videoPlayerLoadsTheEncodedUrlsEntersPipAndBackExits() {
        ActivityController<PlayerVideo> controller = Robolectric.buildActivity(PlayerVideo.class,
                intent(PlayerVideo.class, "videoUrl", "https://x.example/v.mp4?a=1&b=2", "poster", "p.jpg")).setup();
        PlayerVideo player = controller.get();
        // The video link is percent-encoded into video, while p.jpg has nothing to encode.
        assertEquals("file:///android_asset/www/player.html?video=https%3A%2F%2Fx.example%2Fv.mp4%3Fa%3D1%26b%3D2&poster=p.jpg",
                page(player, R.id.player_video));
        // userLeaving sends the leave hint, and the player then enters picture-in-picture.
        controller.userLeaving();
        assertTrue(player.isInPictureInPictureMode());
        backWarnsThenExits(player, R.string.fechar_player);
    }

    @Test
    public void noInternetShowsItsBundledPage() throws Exception {
        NoInternet screen = Robolectric.buildActivity(NoInternet.class).setup().get();
        String url = page(screen, R.id.no_internet);
        // NoInternet loads the bundled main page with no query.
        assertEquals("file:///android_asset/www/main.html", url);
        // Opening the asset proves the file is bundled, since a missing asset throws.
        screen.getAssets().open("www/main.html").close();
    }
}
