/*
 * Runs ADM registration on a new thread that executes AdmRegistrationTask. registerForPush stores
 * the handler in a static field and clears admReceived before that thread starts, so the static
 * handleAdmTimeout must come after a registerForPush call, when handler is set.
 */
package app.push;

import android.content.Context;

public class AdmPushRegistrator implements PushRegistrator {
    public static final int TIMED_OUT = -1;

    // Set once ADM handed this device's registration id to the handler.
    public static volatile boolean admReceived;
    private static NotificationAction handler;

    @Override
    public void registerForPush(Context context, NotificationAction handler) {
        AdmPushRegistrator.handler = handler;
        admReceived = false;
        new Thread(new AdmRegistrationTask(this, context, handler)).start();
    }

    public static void handleAdmTimeout(String id) {
        handler.handleRegistration(id, TIMED_OUT);
    }
}
