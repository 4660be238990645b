/*
 * Runs ADM registration on whatever thread executes it. It reads any existing registration ID from
 * a new ADM instance, then either starts registration or reports the known ID to the handler. It
 * then blocks for 30 seconds and, if AdmPushRegistrator.admReceived is still false, logs an error
 * and calls AdmPushRegistrator.handleAdmTimeout(null). Because of the sleep, running it on the
 * main thread would freeze that thread for 30 seconds.
 */
package app.push;

import android.content.Context;

import com.amazon.device.messaging.ADM;

public class AdmRegistrationTask implements Runnable {

    public final PushRegistrator.NotificationAction handler;
    public final Context            context;

    public AdmRegistrationTask(AdmPushRegistrator core, Context context, PushRegistrator.NotificationAction handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        ADM adm = new ADM(context);
        String registrationId = adm.getRegistrationId();

        // A null ID means the device has no registration yet, so startRegister() begins one
        // without returning a result here; a known ID goes straight to the handler with 1 as the
        // second argument.
        if (registrationId == null) {
            adm.startRegister();
        } else {
            PushManager.log(PushManager.LogLevel.DEBUG, "ADM Already registered with ID:" + registrationId, null);
            handler.handleRegistration(registrationId, 1);
        }

        // Give the ADM receiver time to report the registration.
        try {
            Thread.sleep(30000);
        } catch (InterruptedException e) {}

        // admReceived is a static flag shared with AdmPushRegistrator, checked after the wait in
        // both branches above.
        if (!AdmPushRegistrator.admReceived) {
            PushManager.log(PushManager.LogLevel.ERROR, "com.onesignal.ADMMessageHandler timed out, please check that your have the receiver, service, and your package name matches(NOTE: Case Sensitive) per the OneSignal instructions.", null);
            AdmPushRegistrator.handleAdmTimeout(null);
        }
    }
}
