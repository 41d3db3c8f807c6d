/*
 * Checks the state GL2JNIActivity is left in after start, that resume sets the immersive flags
 * again, what destroy ends, and the renderer's calls into the engine.
 */
package com.cylanor.motho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class LifecycleTest extends AppTestCase {
    /**
     * The full set of immersive flags the activity puts on its view.
     */
    static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

    static GL2JNIView view(GL2JNIActivity activity) {
        // The engine view is the first child of the content frame.
        return (GL2JNIView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startSetsUpViewAdIdAndBillingWhileTheLicenceIsRefused() {
        GL2JNIView view = view(activity);
        assertEquals(IMMERSIVE, view.getSystemUiVisibility());
        // Before any size change renderScale keeps its start value of 1.
        assertEquals(1.0f, view.renderScale, 0f);
        // Startup sends exactly one call, setAdID, with a 36-character id made of hex digits and
        // dashes.
        assertEquals(1, startCalls.size());
        assertTrue(startCalls.get(0).matches("setAdID\\([0-9a-f-]{36}\\)"));
        assertTrue(GL2JNIActivity.isBillingSupported());
        assertTrue(ShadowLog.getLogsForTag("FFLog").stream().anyMatch(l -> l.msg.equals("LicenseCheckerCallback() dontAllow reason: 561")));
        // After the licence is refused, both stored licence values read as empty strings.
        assertEquals("", GL2JNIActivity.getSharedPrefsString("signedData"));
        assertEquals("", GL2JNIActivity.getSharedPrefsString("signature"));
    }

    @Test
    public void resumeSetsImmersiveFlagsAgainAndDestroyEndsEngineAndBilling() {
        GL2JNIView view = view(activity);
        // Clearing the flags first shows that the resume below sets them again.
        view.setSystemUiVisibility(0);
        controller.pause().resume();
        assertEquals(IMMERSIVE, view.getSystemUiVisibility());

        controller.pause().stop().destroy();
        // Destroy sends only destroy() to the engine.
        assertEquals(Arrays.asList("destroy()"), calls());
        // The billing client is released, which leaves its static field null.
        assertNull(ReflectionHelpers.getStaticField(GL2JNIActivity.class, "mBillingClient"));
    }

    @Test
    public void rendererInitsEngineOnSurfaceChangeAndStepsEachFrame() {
        // The renderer is called directly with no GL context; its callbacks don't use the GL
        // argument, so null works.
        GL2JNIView.Renderer renderer = new GL2JNIView.Renderer();
        renderer.onSurfaceChanged(null, 640, 360);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("init(640, 360)", "step()", "step()"), calls());
    }
}
