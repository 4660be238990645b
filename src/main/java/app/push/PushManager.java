/*
 * Entry point for push setup and its log lines. getBuilder makes a new Builder and keeps it as the
 * current one, replacing any earlier one. Calling init on it gives a new AdmPushRegistrator a new
 * AdmMessageHandler, and that handler reports back through log. log sends ERROR to Log.e and every
 * other level to Log.d under TAG.
 */
package app.push;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static final String TAG = "PushManager";

    public enum NotificationType { Notification }

    public enum LogLevel { DEBUG, ERROR }

    private static Builder currentBuilder;

    public static Builder getBuilder(Context context) {
        currentBuilder = new Builder(context);
        return currentBuilder;
    }

    public static Builder getCurrentBuilder() {
        return currentBuilder;
    }

    public static void log(LogLevel level, String message, Throwable throwable) {
        if (level == LogLevel.ERROR)
            Log.e(TAG, message, throwable);
        else
            Log.d(TAG, message, throwable);
    }

    public static class Builder {
        public final Context context;
        public boolean keepDisplayType;
        public NotificationType notificationType;
        public boolean inAppAlerts;

        Builder(Context context) {
            // Keeps the application context rather than the one passed in, so a Builder held in
            // the static field does not hold on to an Activity.
            this.context = context.getApplicationContext();
        }

        // Starts ADM registration in the background.
        public void init() {
            new AdmPushRegistrator().registerForPush(context, new AdmMessageHandler());
        }
    }
}
