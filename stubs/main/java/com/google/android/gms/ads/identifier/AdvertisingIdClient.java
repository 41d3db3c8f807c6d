package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the advertising ID client (an ad service of Play services): refuses the main
 * thread, else gives an ID made once on this device and kept in its own preferences file, with
 * ad tracking not limited.
 */
public class AdvertisingIdClient {

    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id, false);
    }

    public static final class Info {
        private final String mId;
        private final boolean mLimitAdTracking;

        Info(String id, boolean limitAdTracking) {
            mId = id;
            mLimitAdTracking = limitAdTracking;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTracking;
        }
    }
}
