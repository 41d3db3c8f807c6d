package com.cylanor.motho;

import com.amplitude.api.Amplitude;
import com.android.billingclient.api.LocalStore;
import com.yodo1.mas.Yodo1Mas;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts GL2JNIActivity as a fresh process would, waits for the advertising ID to reach the engine
 * stand-in, then clears what the engine recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ActivityController<GL2JNIActivity> controller;
    protected GL2JNIActivity activity;
    protected List<String> startCalls;

    @Before
    public void startApp() throws Exception {
        // Robolectric keeps static fields between tests; a new process would start with these.
        ReflectionHelpers.setStaticField(GL2JNIActivity.class, "m_SharedPreferences", null);
        ReflectionHelpers.setStaticField(GL2JNIActivity.class, "m_Skus", new ArrayList<String>());
        ReflectionHelpers.setStaticField(GL2JNIActivity.class, "mSkuMap", new HashMap<String, Object>());
        ReflectionHelpers.setStaticField(GL2JNIActivity.class, "mBillingSupported", false);
        GL2JNIActivity.mYodo1Inited = false;
        GL2JNIActivity.safeHorizontal = 0;
        GL2JNIActivity.safeVertical = 0;
        ReflectionHelpers.setField(Yodo1Mas.getInstance(), "mInitialized", false);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Amplitude.class, "instances")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Class.forName("com.amplitude.api.DatabaseHelper"), "instances")).clear();
        // Amplitude keeps its events on this machine and sends none.
        Amplitude.getInstance().setOffline(true);
        LocalStore.reset();
        ShadowGL2JNILib.calls.clear();

        controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        activity = controller.get();
        waitForCall("setAdID");
        startCalls = calls();
        ShadowGL2JNILib.calls.clear();
    }

    protected static List<String> calls() {
        return new ArrayList<String>(ShadowGL2JNILib.calls);
    }

    /** Waits up to five seconds for a call from another thread. */
    protected static String waitForCall(String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String call : calls()) {
                if (call.startsWith(name + "(")) {
                    return call;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(name + " never reached the engine");
    }
}
