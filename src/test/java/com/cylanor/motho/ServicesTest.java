/*
 * Calls GL2JNIActivity's static services and checks the result in the device state the framework
 * keeps, such as the clipboard, started intents, permission requests, dialogs, preferences,
 * package data and Amplitude's database, or in the recorded engine calls. Each test works on the
 * activity that AppTestCase starts.
 */
package com.cylanor.motho;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cylanor.motho.onscreenkeyboard.OnScreenKeyboard;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServicesTest extends AppTestCase {

    @Test
    public void hideSystemUiSetsImmersiveFlags() {
        View view = LifecycleTest.view(activity);
        // Clearing the flags first shows that hideSystemUi sets each of them.
        view.setSystemUiVisibility(0);
        GL2JNIActivity.hideSystemUi();
        assertEquals(LifecycleTest.IMMERSIVE, view.getSystemUiVisibility());
    }

    @Test
    public void copyTextToClipboardPutsTheTextThere() {
        GL2JNIActivity.copyTextToClipboard("code 1234");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    EditText openKeyboard() {
        GL2JNIActivity.showOnScreenKeyboard("Name", 7);
        EditText field = activity.findViewById(R.id.text_input);
        // Robolectric's activity reports only the focus a test gives it.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
        // The field's parent is the keyboard panel; it is visible while the keyboard is open.
        assertEquals(View.VISIBLE, ((View) field.getParent()).getVisibility());
        return field;
    }

    @Test
    public void onScreenKeyboardReportsTheTextOnDone() {
        EditText field = openKeyboard();
        field.setText("Alice");
        // Done sends the text, not cancelled, with the caller's reference 7, then hides the panel.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("onScreenKeyboardResult(Alice, false, 7)"), calls());
        assertEquals(View.GONE, ((View) field.getParent()).getVisibility());
    }

    @Test
    public void onScreenKeyboardKeepsSixtyFourCharactersAndCancelsOnBack() {
        EditText field = openKeyboard();
        char[] text = new char[70];
        Arrays.fill(text, 'x');
        field.setText(new String(text));
        // The field opened by showOnScreenKeyboard cuts 70 typed characters to a length of 64.
        assertEquals(64, field.getText().length());

        // A pre-IME back cancels, sending empty text with cancelled true, and hides the panel.
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("onScreenKeyboardResult(, true, 7)"), calls());
        assertEquals(View.GONE, ((View) field.getParent()).getVisibility());
    }

    @Test
    public void onScreenKeyboardReopensWithItsOwnLimitAndStaysOpenOnBackWhenNotCancelable() {
        EditText field = openKeyboard();
        OnScreenKeyboard keyboard = ReflectionHelpers.getStaticField(GL2JNIActivity.class, "mOnScreenKeyboard");
        // The fourth argument is the length limit; this open sets it to 4.
        keyboard.open("", "", 1, 4, true, 1);
        keyboard.open("", "Player One", 1, 20, false, 2);
        // The second open's limit of 20 replaces the 4, so the ten characters of Player One are
        // kept whole.
        assertEquals("Player One", field.getText().toString());

        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With the last open not cancelable, back sends nothing and the panel stays visible.
        assertEquals(Arrays.asList(), calls());
        assertEquals(View.VISIBLE, ((View) field.getParent()).getVisibility());
    }

    @Test
    public void permissionIsRequestedAndTheAnswerReachesTheEngine() {
        // Without the permission the check returns false and asks the system for it.
        assertFalse(GL2JNIActivity.isPermissionGranted(Manifest.permission.CAMERA));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // A granted result is sent on with the permission name and true.
        assertEquals(Arrays.asList("onPermissionGranted(android.permission.CAMERA, true)"), calls());
    }

    @Test
    public void permissionAlreadyGrantedIsNotRequestedAndEmptyResultsReportNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(GL2JNIActivity.isPermissionGranted(Manifest.permission.CAMERA));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Empty arrays produce no engine call.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(Arrays.asList(), calls());
    }

    @Test
    public void openStorePageAndOpenUrlStartViewIntents() {
        GL2JNIActivity.openStorePage();
        // The store page is opened as a market URI carrying the package id.
        assertEquals(Uri.parse("market://details?id=com.cylanor.motho"), shadowOf(activity).getNextStartedActivity().getData());
        GL2JNIActivity.openURL("https://example.org/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.org/news"), intent.getData());
    }

    @Test
    public void openStorePageFallsBackToTheWebPageWithoutAStoreApp() {
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.cylanor.motho");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // Here only a browser resolves the web URL, and starting an intent that no activity
        // resolves fails, so the market intent fails and the web page opens.
        shadowOf(activity.getApplication()).checkActivities(true);
        GL2JNIActivity.openStorePage();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    /** Waits for Amplitude's worker thread to store count events besides the session ones. */
    List<JSONObject> amplitudeEvents(String table, int count) throws Exception {
        // Polls for up to 100 rounds of 50 ms, about five seconds, because Amplitude writes from
        // its own thread.
        for (int i = 0; i < 100; i++) {
            List<JSONObject> events = new ArrayList<JSONObject>();
            if (activity.getDatabasePath("com.amplitude.api").exists()) {
                // The database is opened read-only and closed again on each round, so every round
                // sees new writes.
                SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("com.amplitude.api").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                try (Cursor cursor = db.rawQuery("SELECT event FROM " + table + " ORDER BY id", null)) {
                    while (cursor.moveToNext()) {
                        JSONObject event = new JSONObject(cursor.getString(0));
                        // Session events are skipped so that count covers only the logged events.
                        if (!event.getString("event_type").startsWith("session_")) {
                            events.add(event);
                        }
                    }
                }
                db.close();
            }
            if (events.size() >= count) {
                return events;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Amplitude stored fewer than " + count + " events in " + table);
    }

    @Test
    public void metricsEventSetsUserAndPropertiesAndLogsTheEvent() throws Exception {
        // The first JSON holds the event properties and the second holds the user properties; the
        // user id goes on the event.
        GL2JNIActivity.metricsEvent("level_up", "{\"level\":3}", "{\"plan\":\"free\"}", "player-1", 1);
        JSONObject event = amplitudeEvents("events", 1).get(0);
        assertEquals("level_up", event.getString("event_type"));
        assertEquals("player-1", event.getString("user_id"));
        assertEquals(3, event.getJSONObject("event_properties").getInt("level"));
        JSONObject identify = amplitudeEvents("identifys", 1).get(0);
        // User properties are stored apart in the identifys table, under $set.
        assertEquals("free", identify.getJSONObject("user_properties").getJSONObject("$set").getString("plan"));
    }

    @Test
    public void metricsEventWithDataThatIsNotJsonLogsWithoutProperties() throws Exception {
        // If the data is not JSON, the event is still logged with empty properties.
        GL2JNIActivity.metricsEvent("opened", "not json", "not json either", "player-2", 0);
        JSONObject event = amplitudeEvents("events", 1).get(0);
        assertEquals("opened", event.getString("event_type"));
        assertEquals(0, event.getJSONObject("event_properties").length());
    }

    @Test
    public void deviceFactsComeFromTheDevice() throws Exception {
        ShadowStatFs.registerStats("/sdcard", 100, 10, 5);
        // Free storage is the 10 free blocks times the block size, not the 5 available ones.
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, GL2JNIActivity.getFreeStorage("/sdcard"));
        // An unknown path gives 0.
        assertEquals(0L, GL2JNIActivity.getFreeStorage("/no/such/path"));

        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
        // The expected value is the first line of /proc/meminfo, in kB, divided by 1024, so
        // 4096000 kB would give 4000.
        assertEquals(Integer.parseInt(memTotal) / 1024, GL2JNIActivity.getTotalRam());

        // isNetworkAvailable is private, so it is called by reflection; it turns false once there
        // is no active network.
        assertTrue((Boolean) ReflectionHelpers.callStaticMethod(GL2JNIActivity.class, "isNetworkAvailable"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse((Boolean) ReflectionHelpers.callStaticMethod(GL2JNIActivity.class, "isNetworkAvailable"));
    }

    @Test
    public void appFactsComeFromTheManifestAndTheSigner() throws Exception {
        assertEquals("Motho", GL2JNIActivity.getSimpleName(activity));
        assertEquals("PLACEHOLDER_PUBLIC_KEY", activity.getMetaData("MarketPublicKey"));
        // A key missing from the manifest meta-data gives null.
        assertNull(activity.getMetaData("NoSuchKey"));

        Signature signer = new Signature(new byte[] {1, 2, 3, 4});
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[] {signer});
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signingInfo;
        // getSignature digests the signer's bytes with the named algorithm.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(signer.toByteArray()), GL2JNIActivity.getSignature("SHA-256"));
        // An unknown algorithm gives an empty array.
        assertArrayEquals(new byte[0], GL2JNIActivity.getSignature("NO-SUCH-DIGEST"));
    }

    @Test
    public void preferencesAreStoredUnderTheAppLabel() {
        GL2JNIActivity.setSharedPrefs("best", "42");
        assertEquals("42", GL2JNIActivity.getSharedPrefsString("best"));
        // The value is stored in preferences named after the app label, so it can be read there
        // directly.
        assertEquals("42", activity.getSharedPreferences("Motho", Context.MODE_PRIVATE).getString("best", null));
        // A missing key reads as an empty string.
        assertEquals("", GL2JNIActivity.getSharedPrefsString("missing"));
    }

    AlertDialog click(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the click posted before the test checks the dialog
        // and the calls.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void dialogButtonReachesTheEngine() {
        GL2JNIActivity.showDialog("Saved", "Your game was saved.", "OK", "", "", false);
        assertFalse(click(AlertDialog.BUTTON_POSITIVE).isShowing());
        // The positive button reports 2 and the dialog closes.
        assertEquals(Arrays.asList("onDialogButtonPressed(2)"), calls());
    }

    @Test
    public void dialogMapsButtonsLeavesEmptyOnesOutAndStaysSilent() {
        GL2JNIActivity.showDialog("Quit?", "", "Yes", "Later", "No", false);
        // The second text is the neutral button, which reports 1; the negative button reports 3.
        click(AlertDialog.BUTTON_NEUTRAL);
        GL2JNIActivity.showDialog("Quit?", "", "Yes", "Later", "No", false);
        click(AlertDialog.BUTTON_NEGATIVE);
        GL2JNIActivity.showDialog("", "Nothing to say", "OK", "", "Cancel", true);
        // With the last flag true, a click reports nothing.
        AlertDialog silent = click(AlertDialog.BUTTON_NEGATIVE);
        // An empty button text leaves that button hidden.
        assertEquals(View.GONE, silent.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals(Arrays.asList("onDialogButtonPressed(1)", "onDialogButtonPressed(3)"), calls());
    }

    @Test
    public void shutDownFinishesAndKillsTheProcess() {
        GL2JNIActivity.shutDown();
        assertTrue(activity.isFinishing());
        // shutDown both finishes the activity and kills this process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
