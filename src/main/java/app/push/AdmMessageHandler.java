/*
 * Takes ADM's registration outcome: a non-null id sets admReceived and is logged at debug level,
 * while a null id is logged as a timeout error with its status.
 */
package app.push;

public class AdmMessageHandler implements PushRegistrator.NotificationAction {

    @Override
    public void handleRegistration(String id, int status) {
        if (id != null) {
            AdmPushRegistrator.admReceived = true;
            PushManager.log(PushManager.LogLevel.DEBUG, "ADM registration ID: " + id, null);
        } else {
            PushManager.log(PushManager.LogLevel.ERROR, "ADM registration timed out, status " + status, null);
        }
    }
}
