package com.cylanor.motho;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app (not a test; kept out of the test run): Robolectric, the host, creates
 * GL2JNIActivity and takes it through onCreate, onStart and onResume, then the app's log and what
 * reached the engine stand-in are printed. Run it with the README's start command.
 */
public class StartApp extends AppTestCase {
    static {
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() {
        System.out.println("Calls that reached the engine:");
        for (String call : startCalls) {
            System.out.println("  " + call);
        }
    }
}
