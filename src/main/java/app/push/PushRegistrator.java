/*
 * Contract for starting push registration, with the outcome returned through NotificationAction as
 * an id and a status.
 */
package app.push;

import android.content.Context;

public interface PushRegistrator {

    interface NotificationAction {
        void handleRegistration(String id, int status);
    }

    void registerForPush(Context context, NotificationAction handler);
}
