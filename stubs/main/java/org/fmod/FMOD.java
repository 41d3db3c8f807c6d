package org.fmod;

import android.content.Context;

/**
 * Stand-in for FMOD's Java side (the sound engine can't be had here): init keeps the context the
 * engine would use, close lets it go.
 */
public class FMOD {
    private static Context gContext;

    public static void init(Context context) {
        gContext = context;
    }

    public static void close() {
        gContext = null;
    }
}
