/*
 * Builds touch, mouse, key and joystick events, sends them through the activity's dispatch methods
 * and compares the engine calls they produce. A touch call carries action, x, y, pointer id and
 * pointer count. A touch screen uses real ids and counts. A mouse uses count 0 and ids for
 * buttons, and a press on the secondary button or on back sends ids 1 and 2 together. One test
 * sets display cutouts to check the safe-area values, and the last one checks that input stops
 * while the on-screen keyboard is open.
 */
package com.cylanor.motho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewRootImpl;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InputTest extends AppTestCase {
    /**
     * A device that reports both gamepad and keyboard sources; the keyboard test shows its keys go
     * out as gamepad buttons.
     */
    static final int GAMEPAD_KEYBOARD = InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_KEYBOARD;

    /** A pointer event; each pointer is given as id, x, y. */
    static MotionEvent motion(int action, int source, float... pointers) {
        // Pointers come in triples of id, x, y, so integer division drops any extra one or two
        // values at the end.
        int count = pointers.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) pointers[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        // buttonState is 0 here, so mouse tests name the button through setActionButton; the
        // precision values of 1 leave the coordinates unchanged.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, source, 0);
    }

    static MotionEvent mouseButton(int action, int button, float x, float y) {
        // A mouse event has a single pointer with id 0; the button that changed is set on the
        // event.
        MotionEvent event = motion(action, InputDevice.SOURCE_MOUSE, 0, x, y);
        event.setActionButton(button);
        return event;
    }

    static KeyEvent key(int action, int keyCode, int repeat, int source) {
        // The repeat count is passed through so a test can send a repeated key-down.
        return new KeyEvent(0, 0, action, keyCode, repeat, 0, 0, 0, 0, source);
    }

    void press(int keyCode, int source) {
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, keyCode, 0, source));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, keyCode, 0, source));
    }

    /**
     * Keeps only touch calls, so setMouseMode and other calls don't change the comparisons.
     */
    static List<String> touches() {
        List<String> touches = new ArrayList<String>();
        for (String call : calls()) {
            if (call.startsWith("touch(")) {
                touches.add(call);
            }
        }
        return touches;
    }

    void attachWithCutout(int left, int top, int right, int bottom) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.getInsetsController().getState().setDisplayCutout(new DisplayCutout(Insets.of(left, top, right, bottom), null, null, null, null));
        // Rebuilds the window insets from the new cutout, so the attach below reads the new
        // values.
        ReflectionHelpers.callInstanceMethod(root, "getWindowInsets", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // onAttachedToWindow is where the activity reads the cutout into its safe-area values.
        activity.onAttachedToWindow();
    }

    @Test
    public void safeAreaKeepsTheLargerInsetOfEachPairAcrossAttaches() {
        attachWithCutout(10, 80, 30, 0);
        assertEquals(30, GL2JNIActivity.getSafeX());
        // The larger inset of each side pair is kept: left 10 and right 30 give 30, top 80 and
        // bottom 0 give 80.
        assertEquals(80, GL2JNIActivity.getSafeY());
        attachWithCutout(5, 0, 0, 20);
        assertEquals(30, GL2JNIActivity.getSafeX());
        // Smaller insets on a later attach leave the stored values as they were, so each value is
        // the largest seen so far.
        assertEquals(80, GL2JNIActivity.getSafeY());
    }

    @Test
    public void touchesReachTheEngine() {
        int touch = InputDevice.SOURCE_TOUCHSCREEN;
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, touch, 0, 10, 20));
        // The index bits select the pointer at index 1, so only id 1 at 30,40 is reported, with a
        // count of 2.
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), touch, 0, 10, 20, 1, 30, 40));
        // A move reports every pointer in the event, one call each.
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, touch, 0, 11, 21, 1, 31, 41));
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), touch, 0, 11, 21, 1, 31, 41));
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, touch, 0, 12, 22));
        // The first touch-screen event takes the engine out of mouse mode before any touch call.
        assertEquals("setMouseMode(false)", calls().get(0));
        assertEquals(Arrays.asList("touch(0, 10, 20, 0, 1)", "touch(0, 30, 40, 1, 2)", "touch(1, 11, 21, 0, 2)",
                "touch(1, 31, 41, 1, 2)", "touch(2, 31, 41, 1, 2)", "touch(2, 12, 22, 0, 1)"), touches());
    }

    @Test
    public void touchTakesPointerIndexFromHighByteCancelReleasesAllAndScales() {
        int touch = InputDevice.SOURCE_TOUCHSCREEN;
        // Pointer index 1 comes from the high byte of the action, which picks id 8 at 30,40 and
        // ignores id 3.
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), touch, 3, 10, 20, 8, 30, 40));
        // A cancel releases each pointer in the event, sending action 2 for ids 3 and 8.
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_CANCEL, touch, 3, 10, 20, 8, 30, 40));
        // After this layout renderScale becomes 0.5, so the touch at 100,200 reaches the engine as
        // 50,100.
        LifecycleTest.view(activity).layout(0, 0, 640, 940);
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, touch, 0, 100, 200));
        assertEquals(Arrays.asList("touch(0, 30, 40, 8, 2)", "touch(2, 10, 20, 3, 2)", "touch(2, 30, 40, 8, 2)",
                "touch(0, 50, 100, 0, 1)"), touches());
    }

    @Test
    public void mouseButtonsDragsWheelAndBackReachTheEngine() {
        int mouse = InputDevice.SOURCE_MOUSE;
        // The primary button is id 0. Its press, drag and release give actions 0, 1 and 2.
        activity.dispatchGenericMotionEvent(mouseButton(MotionEvent.ACTION_BUTTON_PRESS, MotionEvent.BUTTON_PRIMARY, 100, 50));
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, mouse, 0, 110, 60));
        activity.dispatchGenericMotionEvent(mouseButton(MotionEvent.ACTION_BUTTON_RELEASE, MotionEvent.BUTTON_PRIMARY, 110, 60));
        // A secondary press sends presses for ids 1 and 2, and the hover move below moves both.
        activity.dispatchGenericMotionEvent(mouseButton(MotionEvent.ACTION_BUTTON_PRESS, MotionEvent.BUTTON_SECONDARY, 110, 60));
        activity.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_HOVER_MOVE, mouse, 0, 120, 70));
        activity.dispatchGenericMotionEvent(mouseButton(MotionEvent.ACTION_BUTTON_RELEASE, MotionEvent.BUTTON_SECONDARY, 120, 70));
        // Back from a mouse presses and then releases ids 1 and 2 at the last pointer position.
        press(KeyEvent.KEYCODE_BACK, mouse);
        MotionEvent.PointerCoords wheel = new MotionEvent.PointerCoords();
        wheel.setAxisValue(MotionEvent.AXIS_VSCROLL, 1.5f);
        activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()}, new MotionEvent.PointerCoords[] {wheel}, 0, 0, 1, 1, 0, 0, mouse, 0));

        List<String> calls = calls();
        // The first mouse event puts the engine in mouse mode; the wheel's 1.5 vertical scroll is
        // the last call made.
        assertEquals("setMouseMode(true)", calls.get(0));
        assertEquals("mouseWheel(1.5)", calls.get(calls.size() - 1));
        assertEquals(Arrays.asList("touch(0, 100, 50, 0, 0)", "touch(1, 110, 60, 0, 0)", "touch(2, 110, 60, 0, 0)",
                "touch(0, 110, 60, 1, 0)", "touch(0, 110, 60, 2, 0)", "touch(1, 120, 70, 1, 0)", "touch(1, 120, 70, 2, 0)",
                "touch(2, 120, 70, 1, 0)", "touch(2, 120, 70, 2, 0)",
                "touch(0, 120, 70, 1, 0)", "touch(0, 120, 70, 2, 0)", "touch(2, 120, 70, 1, 0)", "touch(2, 120, 70, 2, 0)"), touches());
    }

    @Test
    public void mouseDragsOnlyHeldButtonsAndBackPressesOnce() {
        int mouse = InputDevice.SOURCE_MOUSE;
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, mouse, 0, 10, 10));
        activity.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_HOVER_MOVE, mouse, 0, 20, 20));
        // A move or hover with no button held sends no touch, though the hover still sets the
        // position used below.
        assertEquals(Arrays.asList(), touches());

        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, mouse));
        // A second down while back is held adds nothing, and the second up below adds nothing
        // either.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, mouse));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, mouse));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, mouse));
        // One press and one release for ids 1 and 2, at 20,20 from the hover.
        assertEquals(Arrays.asList("touch(0, 20, 20, 1, 0)", "touch(0, 20, 20, 2, 0)", "touch(2, 20, 20, 1, 0)",
                "touch(2, 20, 20, 2, 0)"), touches());
    }

    @Test
    public void keyboardKeysReachTheEngine() {
        press(KeyEvent.KEYCODE_A, InputDevice.SOURCE_KEYBOARD);
        // Keyboard keys go through with the Android key code, 29 for A, with true on down and
        // false on up.
        assertEquals(Arrays.asList("keyboardEvent(29, true)", "keyboardEvent(29, false)"), calls());
    }

    @Test
    public void keyboardSkipsRepeatsSendsBackToEngineAndTreatsGamepadKeyboardAsGamepad() {
        // A key-down with repeat count 1 is dropped.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 1, InputDevice.SOURCE_KEYBOARD));
        // Back from a keyboard goes to the engine's onBackPressed and does not finish the
        // activity.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, InputDevice.SOURCE_KEYBOARD));
        // Because the source includes the gamepad bit, BUTTON_A goes out as gamepadbutton with
        // code 96, not as a keyboard event.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, GAMEPAD_KEYBOARD));
        assertEquals(Arrays.asList("onBackPressed()", "gamepadbutton(96, true)"), calls());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gamepadButtonsDpadAndJoystickAxesReachTheEngine() {
        press(KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD);
        // D-pad keys also go out as gamepad buttons, with code 21 for left.
        press(KeyEvent.KEYCODE_DPAD_LEFT, InputDevice.SOURCE_DPAD);
        MotionEvent.PointerCoords axes = new MotionEvent.PointerCoords();
        int[] axis = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
                MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y, MotionEvent.AXIS_BRAKE, MotionEvent.AXIS_GAS};
        for (int i = 0; i < axis.length; i++) {
            // Each axis gets a distinct value in gamepadaxis parameter order: X gets (0+1)/10 =
            // 0.1 and GAS gets (7+1)/10 = 0.8.
            axes.setAxisValue(axis[i], (i + 1) / 10f);
        }
        // A joystick move is sent as one gamepadaxis call.
        activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()}, new MotionEvent.PointerCoords[] {axes},
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
        assertEquals(Arrays.asList("gamepadbutton(96, true)", "gamepadbutton(96, false)", "gamepadbutton(21, true)",
                "gamepadbutton(21, false)", "gamepadaxis(0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8)"), calls());
    }

    @Test
    public void inputIsHeldBackWhileTheOnScreenKeyboardIsActive() {
        GL2JNIActivity.showOnScreenKeyboard("Name", 7);
        // Drops the calls made while the keyboard opened, so only the input below is checked.
        ShadowGL2JNILib.calls.clear();
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN, 0, 10, 400));
        activity.dispatchGenericMotionEvent(mouseButton(MotionEvent.ACTION_BUTTON_PRESS, MotionEvent.BUTTON_PRIMARY, 10, 400));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, InputDevice.SOURCE_GAMEPAD));
        activity.onBackPressed();
        // While the keyboard is open, the touch, mouse, gamepad and back input produce no engine
        // call, and back doesn't finish the activity.
        assertEquals(Arrays.asList(), calls());
        assertFalse(activity.isFinishing());
    }
}
