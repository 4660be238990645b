/*
 * Holds NotificationRecord, whose only state is a nullable boxed notification id.
 */
package app.push;

public class NotificationSettings {

    public static class NotificationRecord {
        public Integer notificationId;
    }
}
