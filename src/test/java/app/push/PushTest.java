/*
 * Robolectric tests for the push code. Two tests drive Builder.init through ADM registration on
 * its background thread and read the result from the static admReceived flag and from log lines
 * captured under PushManager.TAG. The rest check NotificationPayload's notification id and text
 * fallbacks, and DisplayOptions.isAllowed. ADM here keeps its id in the test application's shared
 * preferences.
 */
package app.push;

import static org.junit.Assert.*;

import android.app.Application;
import android.util.Log;

import com.amazon.device.messaging.ADM;

import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * True if any captured line under PushManager.TAG has the given priority and contains the
     * text; Log.DEBUG and Log.ERROR match the Log.d and Log.e calls in PushManager.log.
     */
    static boolean logged(int type, String text) {
        return ShadowLog.getLogsForTag(PushManager.TAG).stream()
                .anyMatch(item -> item.type == type && item.msg.contains(text));
    }

    // The registration thread that init() started, one that was not running before.
    static Thread registrationThread(Set<Thread> before) throws InterruptedException {
        // Polls 50 times at 100 ms, about 5 s, because the thread may not have reached its timed
        // wait yet; matching the AdmRegistrationTask frame skips other sleeping threads.
        for (int i = 0; i < 50; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (!before.contains(thread) && thread.getState() == Thread.State.TIMED_WAITING)
                    for (StackTraceElement frame : thread.getStackTrace())
                        if (frame.getClassName().equals(AdmRegistrationTask.class.getName())) return thread;
            Thread.sleep(100);
        }
        throw new AssertionError("no registration thread");
    }

    @Test
    public void knownRegistrationIdIsHandedToTheHandler() throws Exception {
        // Registers first so an id is already stored before init, which is the case where the
        // handler receives a non-null id.
        new ADM(app).startRegister();
        String id = new ADM(app).getRegistrationId();
        PushManager.getBuilder(app).init();
        // admReceived is volatile, so this loop sees the background thread's write, and
        // registerForPush clears it first, so a true value comes from this init.
        for (int i = 0; i < 50 && !AdmPushRegistrator.admReceived; i++) Thread.sleep(100);
        assertTrue(AdmPushRegistrator.admReceived);
        assertTrue(logged(Log.DEBUG, id));
    }

    @Test
    public void newRegistrationWithoutAnIdIsReportedAsATimeout() throws Exception {
        // A snapshot taken before init, so the new registration thread can be told apart from
        // threads already running.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        PushManager.getBuilder(app).init();
        Thread task = registrationThread(before);
        task.interrupt(); // wakes it from its 30 s wait: it goes straight on to its check
        task.join(5000);
        assertNotNull("registered", new ADM(app).getRegistrationId());
        // The id exists, yet the handler took its null-id branch, logging status TIMED_OUT, which
        // is -1.
        assertFalse(AdmPushRegistrator.admReceived);
        assertTrue(logged(Log.ERROR, "ADM registration timed out, status " + AdmPushRegistrator.TIMED_OUT));
    }

    @Test
    public void notificationIdIsSetOnceOrMadeUpOnce() {
        NotificationPayload payload = new NotificationPayload(app);
        assertEquals(-1, payload.getIntValue());
        // The second set is ignored, so the first id, 7, stays.
        payload.setNotificationId(7);
        payload.setNotificationId(8);
        assertEquals(7, payload.getIntValue());

        NotificationPayload missing = new NotificationPayload(app);
        // With no id set, one is made up on first read, and a later set does not replace it.
        Integer madeUp = missing.getNotificationId();
        missing.setNotificationId(8);
        assertEquals(madeUp, missing.getNotificationId());
        assertEquals(madeUp.intValue(), missing.getIntValue());
    }

    @Test
    public void alertAndTitleFallBackToTheJson() throws Exception {
        NotificationPayload payload = new NotificationPayload(app);
        payload.json = new JSONObject("{\"alert\":\"json alert\",\"title\":\"json title\"}");
        assertEquals("json alert", payload.getAlert());
        assertEquals("json title", payload.getTitle());
        payload.alert = "alert";
        payload.title = "title";
        assertEquals("alert", payload.getAlert());
        assertEquals("title", payload.getTitle());
    }

    @Test
    public void displayIsAllowedUnlessEnabledAndNeitherSilentNorPending() {
        // Trace: fresh gives true; enabled alone gives false; adding silent gives true; swapping
        // silent for pending gives true again.
        DisplayOptions options = new DisplayOptions();
        assertTrue(options.isAllowed());
        options.enabled = true;
        assertFalse(options.isAllowed());
        options.silent = true;
        assertTrue(options.isAllowed());
        options.silent = false;
        options.pending = true;
        assertTrue(options.isAllowed());
    }
}
