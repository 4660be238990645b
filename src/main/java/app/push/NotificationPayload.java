/*
 * Carries one notification's fields and keeps its ID inside the extras record, which the ID
 * accessors create on demand. Alert and title fall back to the JSON payload when unset.
 */
package app.push;

import android.content.Context;
import android.net.Uri;

import java.security.SecureRandom;

import org.json.JSONObject;

public class NotificationPayload {
    public JSONObject json;
    public CharSequence alert;
    public CharSequence title;
    public Integer notificationId;
    public Uri largeIconUri;
    public Uri bigPictureUri;
    public Context context;
    public NotificationSettings.NotificationRecord extras;
    public Long timestamp;
    public boolean fromNotification;
    public boolean restored;

    public NotificationPayload(Context context) {
        this.context = context;
    }

    /**
     * Assigns a random int, possibly negative, the first time an ID is requested and stores it, so
     * later calls return the same value.
     */
    public Integer getNotificationId() {
        if (extras == null)
            extras = new NotificationSettings.NotificationRecord();
        if (extras.notificationId == null)
            extras.notificationId = new SecureRandom().nextInt();
        return extras.notificationId;
    }

    /**
     * The first ID wins: a null id is ignored, and an ID already present is never replaced,
     * whether it was given earlier or generated by getNotificationId.
     */
    public void setNotificationId(Integer id) {
        if (id == null || extras != null && extras.notificationId != null)
            return;
        if (extras == null)
            extras = new NotificationSettings.NotificationRecord();
        extras.notificationId = id;
    }

    /**
     * Unlike getNotificationId, this never creates an ID; it returns -1 while none exists.
     */
    public int getIntValue() {
        if (extras != null && extras.notificationId != null) {
            return extras.notificationId.intValue();
        }

        return -1;
    }

    /**
     * optString with a null fallback yields null when the key is absent; json must be non-null
     * whenever alert is unset.
     */
    public CharSequence getAlert() {
        return alert != null ? alert : json.optString("alert", null);
    }

    public CharSequence getTitle() {
        return title != null ? title : json.optString("title", null);
    }
}
