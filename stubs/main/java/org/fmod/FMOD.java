package org.fmod;

import android.content.Context;

/**
 * Stand-in for FMOD's Java side (the sound engine can't be had here): init and close do nothing.
 */
public class FMOD {

    public static void init(Context context) {
    }

    public static void close() {
    }
}
