/*
 * Plain stand-in for Amazon Device Messaging, a device service that can't be had here.
 * startRegister() registers this device under a new id, kept in the app's preferences across
 * starts; getRegistrationId() is null until then. It hands no id back by itself.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {
    private final SharedPreferences preferences;

    public ADM(Context context) {
        preferences = context.getSharedPreferences("adm", Context.MODE_PRIVATE);
    }

    public String getRegistrationId() {
        return preferences.getString("registrationId", null);
    }

    public void startRegister() {
        // Stores a random id at once, unlike real ADM, which registers asynchronously.
        preferences.edit().putString("registrationId", UUID.randomUUID().toString()).apply();
    }
}
