/*
 * Runs a native OpenGL game inside one Android activity and connects it to platform services.
 * onCreate sets up the GL view at the display size, then audio, analytics, ad listeners, a license
 * check, an advertising-ID read on a worker thread, the on-screen keyboard and the billing client.
 * Public static methods serve outside callers, often hop to the UI thread or an asynchronous
 * billing or ad callback, and report results back through GL2JNILib. They all share state in
 * static fields, so mActivity, mView and mBillingClient must be set by onCreate before any of them
 * runs. Touch, key, mouse and gamepad events become GL2JNILib calls, with coordinates scaled by
 * the view's render scale.
 */
package com.cylanor.motho;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.amplitude.api.Amplitude;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cylanor.motho.onscreenkeyboard.OnScreenKeyboard;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.helper.model.Yodo1MasAdBuildConfig;
import com.yodo1.mas.interstitial.Yodo1MasInterstitialAd;
import com.yodo1.mas.reward.Yodo1MasRewardAd;
import com.yodo1.mas.reward.Yodo1MasRewardAdListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.fmod.FMOD;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PurchasesUpdatedListener because the billing client is built with setListener(this),
 * so results of every purchase flow arrive in onPurchasesUpdated.
 */
public class GL2JNIActivity extends Activity implements PurchasesUpdatedListener {
    private static String TAG = "FFLog";
    /**
     * Shared GL view created in onCreate; hideSystemUi checks it for null, while the input
     * handlers read its renderScale directly and so assume it is set.
     */
    private static GL2JNIView mView;
    /**
     * The running activity, assigned in onCreate; nearly every static helper dereferences it, so
     * none may run before onCreate.
     */
    public static Activity mActivity;
    private static Context mContext;
    protected static String mUserId;
    /**
     * Largest left or right display-cutout inset seen so far, in pixels; it only ever grows and is
     * returned by getSafeX.
     */
    protected static int safeHorizontal;
    /**
     * Largest top or bottom display-cutout inset seen so far, in pixels; it only ever grows and is
     * returned by getSafeY.
     */
    protected static int safeVertical;
    protected static String mYodo1AppKey = "YOUR_YODO1_APP_KEY";
    /**
     * Set only in the ad SDK's init-success callback, so a failed init leaves it false and
     * initYodo1 can try again.
     */
    protected static boolean mYodo1Inited;
    /**
     * Chooses the real display size in onCreate and the immersive flags in hideSystemUi; onCreate
     * sets it to true before either is used.
     */
    private static boolean mImmersiveMode;
    /**
     * Lazily created preferences cache, filled on first use by getSharedPrefs.
     */
    private static SharedPreferences m_SharedPreferences;
    private static OnScreenKeyboard mOnScreenKeyboard;

    /**
     * Last mouse position, already multiplied by the render scale; button and BACK-key events
     * carry no usable position, so they reuse this value.
     */
    private float mouseY = 0;
    private float mouseX = 0;
    /**
     * Held-button flags, so moves report drags only while a button is down and a press or release
     * is never sent twice; the right and middle flags are always set and cleared together.
     */
    private boolean mouseButtonL = false;
    private boolean mouseButtonR = false;
    private boolean mouseButtonM = false;
    /**
     * Passed to GL2JNILib.touch in place of a pointer id when the event comes from a mouse.
     */
    private final int MOUSEBUTTONLEFT = 0;
    private final int MOUSEBUTTONRIGHT = 1;
    private final int MOUSEBUTTONMIDDLE = 2;

    /**
     * Guards getActionButton calls in onGenericMotionEvent, since that method exists only from API
     * 23.
     */
    private boolean APILevel23 = false;


    /**
     * Lower-cased so the exact string comparison in onCreate can use a lower-case literal.
     */
    public String getDeviceName() {
        return (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase();
    }

    /**
     * Order matters: mActivity must be set before the display query reads it, the view must exist
     * before hideSystemUi and setup, and the billing client must be built before
     * startServiceConnection uses it.
     */
    @Override protected void onCreate(Bundle icicle)
    {
        String deviceName = getDeviceName();
        Log.d(TAG, String.format("onCreate() begin pid:%d tid:%d device:%s", android.os.Process.myPid(), android.os.Process.myTid(), deviceName));
        super.onCreate(icicle);
        // Stores the application context, not the activity, for the system-service lookups in
        // isNetworkAvailable and copyTextToClipboard.
        mContext = getApplication();
        mView = new GL2JNIView(mContext);
        mActivity = this;
        setContentView(mView);
        mImmersiveMode = true;

        hideSystemUi();

        // mouse action buttons are only reported from API level 23 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            APILevel23 = true;
        }

        Display display = mActivity.getWindowManager().getDefaultDisplay();

        Point outPoint = new Point();

        if (mImmersiveMode) {
            // Real size includes the area under the system bars, which immersive mode lets the
            // view cover.
            display.getRealSize(outPoint);
            
            // On Android 13 and above, one exactly matched device model is sized from the physical
            // display mode instead of getRealSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && deviceName.equals("vivo v2036")) {
                outPoint.x = display.getMode().getPhysicalWidth();
                outPoint.y = display.getMode().getPhysicalHeight();

                // use the physical size in landscape orientation
                if (outPoint.y > outPoint.x)
                {
                    int x = outPoint.x;
                    outPoint.x = outPoint.y;
                    outPoint.y = x;
                }
            }
        } else {
            display.getSize(outPoint);
        }

        Log.d(TAG, String.format("native screen width:%d height:%d (immersive:%d)", outPoint.x, outPoint.y, mImmersiveMode ? 1 : 0));

        // Passes the chosen pixel size to the view before anything else is rendered.
        mView.setup(outPoint.x, outPoint.y);
        FMOD.init(this);

        // Session tracking is switched on before initialize so the first session is already
        // tracked.
        Amplitude.getInstance().trackSessionEvents(true);
        Amplitude.getInstance().initialize(this,"YOUR_AMPLITUDE_API_KEY");

        // The reward listener is registered here, but ads load only after initYodo1 succeeds;
        // after a close or a failed open the ad reloads so the next one is ready, and only an
        // earned reward is reported to native code.
        Yodo1MasRewardAd.getInstance().setAdListener(new Yodo1MasRewardAdListener() {
            @Override
            public void onRewardAdLoaded(Yodo1MasRewardAd advert) {
                Log.d(TAG, "yodo1 onRewardAdLoaded");
            }

            @Override
            public void onRewardAdFailedToLoad(Yodo1MasRewardAd advert, Yodo1MasError error) {
                Log.d(TAG, "yodo1 onRewardAdFailedToLoad");
            }

            @Override
            public void onRewardAdOpened(Yodo1MasRewardAd advert) {
                Log.d(TAG, "yodo1 onRewardAdOpened");
            }

            @Override
            public void onRewardAdFailedToOpen(Yodo1MasRewardAd advert, Yodo1MasError error) {
                Log.d(TAG, "yodo1 onRewardAdFailedToOpen");
                advert.loadAd(mActivity);
            }

            @Override
            public void onRewardAdClosed(Yodo1MasRewardAd advert) {
                Log.d(TAG, "yodo1 onRewardAdClosed");
                advert.loadAd(mActivity);
            }

            @Override
            public void onRewardAdEarned(Yodo1MasRewardAd advert) {
                Log.d(TAG, "yodo1 onRewardAdEarned");
                GL2JNILib.onAdFinished("Yodo1", true);
            }
        });
        // Enables the SDK's user privacy dialog; the config is set here so it is in place before
        // initMas runs in initYodo1.
        Yodo1MasAdBuildConfig buildConfig = new Yodo1MasAdBuildConfig.Builder()
                .enableUserPrivacyDialog(true)
                .build();

        Yodo1Mas.getInstance().setAdBuildConfig(buildConfig);

        // licensing
        String base64EncodedPublicKey = getMetaData("MarketPublicKey");
        // Checks the Play license with StrictPolicy, using the public key read from the manifest
        // meta-data entry MarketPublicKey.
        LicenseChecker mChecker = new LicenseChecker(getApplicationContext(), new StrictPolicy(), base64EncodedPublicKey);
        mChecker.checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason, String signedData, String signature) {
                // Лицензированные пользователи OnGooglePlay
                Log.i(TAG, "LicenseCheckerCallback() allow reason: " + reason);

                // Keeps the signed license response for later reads through getSharedPrefsString;
                // empty values are skipped so they never overwrite values stored earlier.
                if (!TextUtils.isEmpty(signedData)) setSharedPrefs("signedData", signedData);
                if (!TextUtils.isEmpty(signature)) setSharedPrefs("signature", signature);
            }

            @Override
            public void dontAllow(int reason) {
                // Unlicensed-пользователи OnGooglePlay
                Log.i(TAG, "LicenseCheckerCallback() dontAllow reason: " + reason);
            }

            @Override
            public void applicationError(int errorCode) {
                // ApplicationError-пользователи OnGooglePlay
                Log.i(TAG, "LicenseCheckerCallback() applicationError errorCode: " + errorCode);
            }
        });

        // getAdvertisingIdInfo blocks and throws IllegalStateException when called on the main
        // thread, so it runs on its own named thread.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity.getApplicationContext());
                    if (adInfo != null) {
                        // The ID reaches native code only when the user has not limited ad
                        // tracking; otherwise setAdID is never called.
                        if (!adInfo.isLimitAdTrackingEnabled())
                            GL2JNILib.setAdID(adInfo.getId());
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        }
        );
        thread.setName("advertising-id-reader");
        thread.start();

        // Created here because the input handlers read its isActive flag on every event.
        mOnScreenKeyboard = new OnScreenKeyboard(this);

        Log.d(TAG, "setting up billing...");
        // Pending purchases are enabled and this activity is the listener, so pending purchases
        // appear in onPurchasesUpdated and are skipped there until their state is PURCHASED.
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // No follow-up action is passed, so a successful setup only sets mBillingSupported.
        startServiceConnection(null);
    }

    /**
     * Cutout insets are read here because window insets exist only once the view is attached. The
     * largest of top and bottom goes to safeVertical and the largest of left and right to
     * safeHorizontal; for example top 96, bottom 0, left 0, right 0 gives safeVertical 96 and
     * safeHorizontal 0.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                Log.i(TAG, "cutout: getSafeInsetTop "+cutout.getSafeInsetTop()+", getSafeInsetBottom "+cutout.getSafeInsetBottom()+", getSafeInsetLeft "+cutout.getSafeInsetLeft()+", getSafeInsetRight "+cutout.getSafeInsetRight());

                if (cutout.getSafeInsetTop() > safeVertical) {
                    safeVertical = cutout.getSafeInsetTop();
                }

                if (cutout.getSafeInsetBottom() > safeVertical) {
                    safeVertical = cutout.getSafeInsetBottom();
                }

                if (cutout.getSafeInsetLeft() > safeHorizontal) {
                    safeHorizontal = cutout.getSafeInsetLeft();
                }
                
                if (cutout.getSafeInsetRight() > safeHorizontal) {
                    safeHorizontal = cutout.getSafeInsetRight();
                }
            }
        }
    }

    @Override protected void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
    }

    @Override protected void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
    }

    /**
     * Native code is destroyed before audio is closed. The billing connection is ended and the
     * reference cleared only when the client reports ready; otherwise the client stays assigned.
     */
    @Override protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();

        GL2JNILib.destroy();
        FMOD.close();

        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Forwards the pause to the GL view so rendering stops while the activity is in the
     * background.
     */
    @Override protected void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
        mView.onPause();
    }

    /**
     * Re-applies the immersive flags because the system can bring the bars back while the activity
     * is paused.
     */
    @Override protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        mView.onResume();
        hideSystemUi();
    }

    /**
     * Static so that dialog button handlers can restore immersive mode. It does nothing until
     * onCreate has set mView.
     */
    public static void hideSystemUi() {
        if (mView != null)
        {
            if (!mImmersiveMode) {
                mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                // Sticky immersive mode hides both bars and lays the view out under them; a swipe
                // shows the bars only briefly.
                mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Returns the horizontal inset recorded in onAttachedToWindow: 0 before that runs, below
     * Android P, or when there is no cutout.
     */
    public static int getSafeX()
    {
        return safeHorizontal;
    }

    /**
     * Returns the vertical inset, which is 0 in the same cases as getSafeX.
     */
    public static int getSafeY()
    {
        return safeVertical;
    }

    public static void setAdUserId(String userId)
    {
        mUserId = userId;
    }

    /**
     * Returns at once after a successful init. A second call made before the first finishes starts
     * another initMas, because the flag is set only in the success callback.
     */
    public static void initYodo1() 
    { 
        if (mYodo1Inited) return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Mas.getInstance().initMas(mActivity, mYodo1AppKey, new Yodo1Mas.InitListener() {
                    @Override
                    public void onMasInitSuccessful() {
                        Log.d(TAG, "yodo1 onMasInitSuccessful");
                        Yodo1MasRewardAd.getInstance().loadAd(mActivity);
                        // After init the rewarded ad starts loading, and the SDK's COPPA
                        // age-restriction result is passed to native code before the flag is set.
                        GL2JNILib.setCOPPA(Yodo1Mas.getInstance().isCOPPAAgeRestricted());         
                        mYodo1Inited = true;
                    }

                    @Override
                    public void onMasInitFailed(Yodo1MasError error) {
                        Log.d(TAG, "yodo1 onMasInitFailed " + error);
                    }
                });
            }
        }); 
    }

    /**
     * Reads the loaded state directly on the calling thread, with no UI-thread hop.
     */
    public static boolean hasYodo1Video(boolean rewarded) 
    {
        if (rewarded)
            return Yodo1MasRewardAd.getInstance().isLoaded();
        else
            return Yodo1MasInterstitialAd.getInstance().isLoaded();
    }

    /**
     * Shows the ad on the UI thread. If no ad is loaded it only logs, so native code gets no
     * callback in that case.
     */
    public static void showYodo1Video(final boolean rewarded)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewarded) {
                    if (Yodo1MasRewardAd.getInstance().isLoaded())
                        Yodo1MasRewardAd.getInstance().showAd(mActivity);
                    else
                        Log.i(TAG, "yodo1 has no rewarded video");
                } else {
                    if (Yodo1MasInterstitialAd.getInstance().isLoaded())
                        Yodo1MasInterstitialAd.getInstance().showAd(mActivity);
                    else
                        Log.i(TAG, "yodo1 has no interstitial video");
                }
            }
        });
    }

    /**
     * True only when there is an active network and it is connected; a missing ConnectivityManager
     * counts as offline.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = ((ConnectivityManager) mContext.getSystemService(CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    /**
     * Sets the clipboard on the UI thread as a plain-text clip with the label usc_text.
     */
    public static void copyTextToClipboard(final String text)
    {
        mActivity.runOnUiThread(new Runnable() {
        @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("usc_text", text);
                clipboard.setPrimaryClip(clip); 
            }
        });
    }

    /**
     * Opens the keyboard with the given text and return-key type; the other arguments are fixed
     * values.
     */
    public static void showOnScreenKeyboard(String text, int returnKeyType) 
    { 
        mOnScreenKeyboard.open(text, "", InputType.TYPE_CLASS_TEXT, 64, true, returnKeyType);
    }

    /**
     * Below Android M permissions are granted at install, so it returns true. Otherwise, when the
     * permission is missing, it starts a request with code 0 and returns false, and the answer
     * arrives later in onRequestPermissionsResult.
     */
    public static boolean isPermissionGranted(final String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity.getApplicationContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            mActivity.requestPermissions(new String[]{permission}, 0);
            return false;
        }
        return true;
    }

    /**
     * Forwards only the first permission and its grant result to native code; an empty result, as
     * when the request is interrupted, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if (grantResults.length > 0) {
            GL2JNILib.onPermissionGranted(permissions[0], grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Tries the Play Store app through the market scheme first, then falls back to the web page
     * for the same package when no activity can handle that scheme.
     */
    public static void openStorePage() { 
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
                }
            }
        });
    }    

    /**
     * Starts the view intent on the calling thread. Any exception, such as no app able to open the
     * link, is swallowed, so the caller gets no failure signal.
     */
    public static void openURL(final String url)
    {
        Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mActivity.startActivity(openURL);
        } catch(Exception e){
          
        }
    }

    /**
     * Sets the user id first, then applies global user properties only if that string parses as
     * JSON. The event is logged with its data as properties, or without properties when the data
     * does not parse.
     */
    public static void metricsEvent(final String eventString,final String data_string,final String globalData_string,final String userId,final int hasUserProperties)
    {   
        Amplitude.getInstance().setUserId(userId);

        try {
            JSONObject res = new JSONObject(globalData_string);    
            Amplitude.getInstance().setUserProperties(res);
        } catch(JSONException e) { }        

        try {
            JSONObject res = new JSONObject(data_string);                                         
            Amplitude.getInstance().logEvent(eventString, res);
        } catch(JSONException e) { 
            Amplitude.getInstance().logEvent(eventString);
        }                
    }

    /**
     * Returns the free bytes on the filesystem holding the path, or 0 when StatFs rejects the
     * path.
     */
    public static long getFreeStorage(String location)
    {
        long result = 0;

        try {
            StatFs stat = new StatFs(location);
            result = stat.getFreeBytes();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } 

        return result;
    }


    /**
     * Reads the first line of /proc/meminfo, which holds the total memory in kB. The whitespace
     * split puts the number at index 1, and dividing by 1024 gives MiB; for example 4194304 kB
     * returns 4096. An I/O error returns 0.
     */
    public static int getTotalRam() {
        String line;
        String[] lineArray;

        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            line = bufferedReader.readLine();
            lineArray = line.split("\\s+");
            bufferedReader.close();
            return Integer.valueOf(lineArray[1])/1024;
        } catch (IOException ignored) {
        }

        return 0;
    }

    /**
     * Returns the application label shown to users, or an empty string if the package lookup
     * fails; the result also names the preferences file.
     */
    public static String getSimpleName(final Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) { }

        final String simpleName = (String) (applicationInfo != null ? context.getPackageManager().getApplicationLabel(applicationInfo) : "");
        Log.i(TAG, String.format("simpleName:%s", simpleName));

        return simpleName;
    }

    /**
     * Reads a string from the application's manifest meta-data. Returns an empty string when the
     * package is not found or the app has no meta-data, which shows up as the caught
     * NullPointerException.
     */
    public String getMetaData(final String key) {
        String value = "";
        try {
            final PackageManager pm = getPackageManager();
            final ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            value = ai.metaData.getString(key);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (final NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return value;
    }

    /**
     * Created on first use and cached in a static field, so mActivity must already be set by then.
     */
    private static SharedPreferences getSharedPrefs() {
        if (m_SharedPreferences == null) {
            m_SharedPreferences = mActivity.getSharedPreferences(getSimpleName(mActivity.getApplicationContext()), MODE_PRIVATE);
        }
        return m_SharedPreferences;
    }
    /**
     * commit writes synchronously on the calling thread and blocks until the value is stored.
     */
    public static void setSharedPrefs(final String key, final String value) {
        final SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Returns an empty string when the key has never been stored.
     */
    public static String getSharedPrefsString(final String key) {
        String result = getSharedPrefs().getString(key, "");
        Log.i(TAG, String.format("getSharedPrefsString() result:%s", result));
        return result;
    }

    /**
     * Button 1 becomes the positive button, 2 the neutral and 3 the negative, and each empty
     * string leaves that part out; all arguments must be non-null because isEmpty is called on
     * each. The dialog cannot be cancelled, so only a button closes it. It is built on the calling
     * thread and shown on the UI thread.
     */
    public static void showDialog(String title, String message, String buttonName1, String buttonName2, String buttonName3, boolean silent)
    {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                int buttonID = 0;

                // Maps the pressed button to the id sent to native code: pressing buttonName1
                // reports 2, buttonName2 reports 1 and buttonName3 reports 3.
                switch (id) {
                    case DialogInterface.BUTTON_NEUTRAL:        buttonID = 1;    break;
                    case DialogInterface.BUTTON_POSITIVE:       buttonID = 2;    break;
                    case DialogInterface.BUTTON_NEGATIVE:       buttonID = 3;    break;
                    default: break;
                }

                // A silent dialog sends no callback but still restores immersive mode, which the
                // dialog may have disturbed.
                if (!silent) {
                    GL2JNILib.onDialogButtonPressed(buttonID);
                }
                
                hideSystemUi();
            }
        };

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity).setCancelable(false);

        if (!title.isEmpty()) alertDialogBuilder.setTitle(title);
        if (!message.isEmpty()) alertDialogBuilder.setMessage(message);
        if (!buttonName1.isEmpty()) alertDialogBuilder.setPositiveButton(buttonName1, clickListener);
        if (!buttonName2.isEmpty()) alertDialogBuilder.setNeutralButton(buttonName2, clickListener);
        if (!buttonName3.isEmpty()) alertDialogBuilder.setNegativeButton(buttonName3, clickListener);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialogBuilder.create().show();                
            }
        });
    }

    /**
     * Built in onCreate and shared by all billing methods.
     */
    private static BillingClient mBillingClient;

    /**
     * True after a setup with an OK response and false after a disconnect; executeServiceRequest
     * reads it to decide whether to reconnect first.
     */
    private static boolean mBillingSupported;

    /**
     * Product ids gathered through addSku and turned into the query list in querySkuInfo;
     * duplicates are not filtered.
     */
    private static List<String> m_Skus = new ArrayList<String>();    
    /**
     * Product details by id from the last successful querySkuInfo; startPurchase can buy only ids
     * found here.
     */
    private static Map<String, ProductDetails> mSkuMap = new HashMap<String, ProductDetails>();

    /**
     * Starts an asynchronous connection. The runnable runs only when setup returns OK, so after
     * any other response the requested action is dropped.
     */
    public static void startServiceConnection(final Runnable executeOnSuccess) {

        Log.d(TAG, "startServiceConnection() called");

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log.d(TAG, "Billing setup finished. Response code: " + responseCode);

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    mBillingSupported = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            private void executeServiceRequest(Runnable runnable) {
                if (mBillingSupported) {
                    runnable.run();
                } else {
                    // If billing service was disconnected, we try to reconnect 1 time.
                    startServiceConnection(runnable);
                }
            }
    
            @Override
            public void onBillingServiceDisconnected() {
                mBillingSupported = false;
            }
        });
    }

    /**
     * Runs the action at once when billing is connected; otherwise it reconnects and runs the
     * action after a successful setup.
     */
    private static void executeServiceRequest(Runnable runnable) {
        if (mBillingSupported) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    /**
     * Each completed purchase in an OK result is reported with status 0, while purchases that are
     * not yet PURCHASED are skipped. Already-owned and user-cancel results are only logged. Any
     * other code is reported with an empty product.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int resultCode = billingResult.getResponseCode();
        if (resultCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    Log.i(TAG, "onPurchasesUpdated() skip pending purchase sku: " + purchase.getSkus().get(0) + " state: " + purchase.getPurchaseState());

                    continue;
                }

                GL2JNILib.googlePlayStoreOnPurchaseFinished(purchase.getProducts().get(0), 0, purchase.getOriginalJson(), purchase.getSignature());
            }
        } else if (resultCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.i(TAG, "onPurchasesUpdated() - item already owned");
        } else if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + resultCode);
            // Positive response codes are negated before reporting and zero or negative ones pass
            // unchanged; for example a code of 3 becomes -3.
            GL2JNILib.googlePlayStoreOnPurchaseFinished("", resultCode > 0 ? -resultCode : resultCode, "", "");
        }
    }

    public static boolean isBillingSupported() {
        return mBillingSupported;
    }

    /**
     * Must be called for every product before querySkuInfo, which builds its query from this list.
     */
    public static void addSku(final String sku) {
        m_Skus.add(sku);
    }

    /**
     * Calls the client directly, without executeServiceRequest, so it depends on a connection
     * already set up. Owned in-app purchases are reported with status 1, which sets them apart
     * from purchase-flow results reported with status 0.
     */
    public static void queryPurchases() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            Iterator<Purchase> it = list.iterator();
                            while (it.hasNext()) {
                                Purchase p = it.next();

                                if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                    Log.d(TAG, "queryPurchases() skip pending purchase");
                                    Log.d(TAG, String.format(" sku:%s state:%d", p.getProducts().get(0), p.getPurchaseState()));

                                    continue;
                                }

                                GL2JNILib.googlePlayStoreOnPurchaseFinished(p.getProducts().get(0), 1, p.getOriginalJson(), p.getSignature());
                            }
                        }
                    }
                });
    }

    /**
     * Queries details for every added product. On an OK result the map is cleared and refilled,
     * and each item is reported with its title, formatted price and price in micros, where one
     * unit of currency is 1,000,000 micros, so 0.99 is 990000.
     */
    public static void querySkuInfo() {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
        Iterator<String> it = m_Skus.iterator();
        while (it.hasNext()) {
            String sku = it.next();
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {        

                    mSkuMap.clear();

                    for (ProductDetails item : productDetailsList) {
                        mSkuMap.put(item.getProductId(), item);

                        GL2JNILib.googlePlayStoreOnSkuDetail(item.getProductId(), item.getTitle(), item.getOneTimePurchaseOfferDetails().getFormattedPrice(), item.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                    }    
                }  
                // Sent for every response, including failures, so native code always learns that
                // the query has ended.
                GL2JNILib.googlePlayStoreOnQueryFinished(billingResult.getResponseCode());              
            }
        });         
    }

    /**
     * Finds the owned purchase whose first product id matches, consumes only the first match and
     * then notifies native code. If nothing matches or the query fails, no callback is sent.
     */
    public static void consumeSku(final String sku) {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            Iterator<Purchase> it = purchases.iterator();
                            while (it.hasNext()) {
                                final Purchase purchase = it.next();

                                // Compares only the first product of each purchase; the
                                // order-by-order walk stops at the first match.
                                if (purchase.getProducts().get(0).equals(sku)) {
                                    ConsumeParams consumeParams =
                                            ConsumeParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();

                                    ConsumeResponseListener listener = new  ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                            int responseCode = billingResult.getResponseCode();
                                            
                                            Log.d(TAG, "consumeSku() response code:" + responseCode);
                                            GL2JNILib.googlePlayStoreOnConsumeFinished(purchase.getProducts().get(0), 0);
                                        }
                                    };

                                    mBillingClient.consumeAsync(consumeParams, listener);

                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Acknowledges the first owned purchase whose first product id matches, and only if it is not
     * yet acknowledged. The outcome is only logged and native code gets no callback.
     */
    public static void acknowledgeSku(final String sku) {
        mBillingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(),
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        Iterator<Purchase> it = purchases.iterator();
                        while (it.hasNext()) {
                            final Purchase purchase = it.next();

                            if (purchase.getProducts().get(0).equals(sku)) {

                                if (purchase != null && !purchase.isAcknowledged()) {
                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();

                                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                            int responseCode = billingResult.getResponseCode();
                                            String debugMessage = billingResult.getDebugMessage();

                                            Log.d(TAG, "acknowledgeSku() " + responseCode + " " + debugMessage);                                            
                                        }
                                    };                           

                                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                }

                                break;
                            }
                        }
                    }
                }
            }
        );
    }     

    /**
     * Goes through executeServiceRequest, so it can reconnect first. An id missing from mSkuMap
     * does nothing, so querySkuInfo must have succeeded before a purchase can start.
     */
    public static void startPurchase(final String sku) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ProductDetails productDetails = mSkuMap.get(sku);
                if (productDetails != null) {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = List.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    );

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        Log.i(TAG, "startPurchase() - item already owned");
                        // Reports an already-owned item at once with a negated code; the normal
                        // outcome of a launched flow arrives later in onPurchasesUpdated.
                        GL2JNILib.googlePlayStoreOnPurchaseFinished(sku, responseCode > 0 ? -responseCode : responseCode, "", "");
                    } else if (responseCode != BillingClient.BillingResponseCode.OK) {
                        Log.e(TAG, "Failed to launch the billing flow. Response code: " + responseCode);
                    }
                }
            }
        });
    }

    /**
     * Hashes every signing certificate of this package with the given algorithm: the current
     * signers from Android P on, and the older signatures field below it. An unknown algorithm or
     * a failed package lookup returns an empty array.
     */
    public static byte[] getSignature(String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Signature[] signingCertificateHistory = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
                for (Signature signature : signingCertificateHistory)
                    digest.update(signature.toByteArray());
            } else {
                Signature[] signatures = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                for (Signature signature : signatures)
                    digest.update(signature.toByteArray());
            }
            
            return digest.digest();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) { }
        return new byte[0];
    }

    // touch screen input
    @Override public boolean onTouchEvent(final MotionEvent event) {     
        // Returns false while the on-screen keyboard is active, so touches are neither consumed
        // here nor sent to native code.
        if (mOnScreenKeyboard.isActive) return false;

        int pointerNumber = event.getPointerCount();

        // For mouse-sourced touch events only moves are handled, as drags for each held button;
        // presses and releases come through onGenericMotionEvent, and the event is always
        // consumed.
        if ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)            
        {
            // new mouse event detected, deactivate mouse grip in native code
            GL2JNILib.setMouseMode(true);

            int action = event.getAction() & MotionEvent.ACTION_MASK;

            if (action == MotionEvent.ACTION_MOVE)
            {
                mouseX=event.getX() * mView.renderScale;
                mouseY=event.getY() * mView.renderScale;

                if (mouseButtonL)   
                    GL2JNILib.touch(1, (int)mouseX, (int)mouseY, MOUSEBUTTONLEFT, 0);  
                if (mouseButtonR)   
                    GL2JNILib.touch(1, (int)mouseX, (int)mouseY, MOUSEBUTTONRIGHT, 0);    
                if (mouseButtonM)   
                    GL2JNILib.touch(1, (int)mouseX, (int)mouseY, MOUSEBUTTONMIDDLE, 0);                                              
            }

            return true;
        } else {
            // new touch event detected, activate mouse grip in native code         
            GL2JNILib.setMouseMode(false);
        }

        // The first touch argument is 0 for a press, 1 for a move and 2 for a release, matching
        // the action each case handles; coordinates are scaled by the view's renderScale.
        switch (event.getAction() & MotionEvent.ACTION_MASK) 
        {
            case MotionEvent.ACTION_DOWN:
                GL2JNILib.touch(0, (int)(event.getX(0) * mView.renderScale), (int)(event.getY(0) * mView.renderScale), event.getPointerId(0), pointerNumber);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                {
                // Extracts the index of the pointer that changed from the action's upper bits; for
                // example a second finger landing gives index 1, which getPointerId turns into the
                // stable id sent to native code.
                final int pointerIndex = (event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                final int id = event.getPointerId(pointerIndex);
                final int x = (int)event.getX(pointerIndex);
                final int y = (int)event.getY(pointerIndex);
                GL2JNILib.touch(0, (int)(x * mView.renderScale), (int)(y * mView.renderScale), id, pointerNumber);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                {
                final int pointerIndex = (event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                final int id = event.getPointerId(pointerIndex);
                GL2JNILib.touch(2, (int)(event.getX(pointerIndex) * mView.renderScale), (int)(event.getY(pointerIndex) * mView.renderScale), id, pointerNumber);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move carries every active pointer, so each one is sent.
                for (int i = 0; i < pointerNumber; i++) 
                    GL2JNILib.touch(1, (int)(event.getX(i) * mView.renderScale), (int)(event.getY(i) * mView.renderScale), event.getPointerId(i), pointerNumber);
                break;
            case MotionEvent.ACTION_UP:
                GL2JNILib.touch(2, (int)(event.getX(0) * mView.renderScale), (int)(event.getY(0) * mView.renderScale), event.getPointerId(0), pointerNumber);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel releases every pointer so native code keeps no stuck touches.
                for (int i = 0; i < pointerNumber; i++) 
                    GL2JNILib.touch(2, (int)(event.getX(i) * mView.renderScale), (int)(event.getY(i) * mView.renderScale), event.getPointerId(i), pointerNumber);
                break;

            default:
                    break;
        }

        // The event is handed on to the default handler after native code has seen it.
        return super.onTouchEvent(event);
    }

    // hardware key input
    @Override public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first press of a key is forwarded and repeats fall through to the default
        // handler. A keyboard BACK key goes to native onBackPressed instead of keyboardEvent.
        if (mOnScreenKeyboard.isActive) return false;

        if (((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) ||
            ((event.getSource() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD))
        {
            if (event.getRepeatCount() == 0) {
                GL2JNILib.gamepadbutton(keyCode, true);
                return true;
            }
        } 
        else if ((event.getSource() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)
        {
            if (event.getRepeatCount() == 0) {

                if (keyCode != KeyEvent.KEYCODE_BACK) 
                    GL2JNILib.keyboardEvent(keyCode, true);
                else 
                    GL2JNILib.onBackPressed();

                return true;
            }
        }
        else if ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
        {
            // new mouse event detected, deactivate mouse grip in native code
            GL2JNILib.setMouseMode(true);

            // A BACK key from a mouse source is treated like the secondary button and sent as a
            // right and middle press together, as long as neither is already held.
            if (event.getRepeatCount() == 0 && !mouseButtonR && !mouseButtonM && keyCode == KeyEvent.KEYCODE_BACK) 
            {
                GL2JNILib.touch(0, (int)mouseX, (int)mouseY, MOUSEBUTTONRIGHT, 0);  
                GL2JNILib.touch(0, (int)mouseX, (int)mouseY, MOUSEBUTTONMIDDLE, 0);          
                mouseButtonR = true;
                mouseButtonM = true;

                return true;
            }            
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Mirrors onKeyDown: the first release of a gamepad, D-pad or keyboard key is forwarded, and a
     * mouse BACK release clears the paired right and middle buttons only if both are held.
     */
    @Override public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (mOnScreenKeyboard.isActive) return false;

        if (((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) ||
            ((event.getSource() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD))
        {
            if (event.getRepeatCount() == 0) {
                GL2JNILib.gamepadbutton(keyCode, false);
                return true;
            }
        } 
        else if ((event.getSource() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)
        {
            if (event.getRepeatCount() == 0) {
                GL2JNILib.keyboardEvent(keyCode, false);
                return true;
            }
        }
        else if ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
        {
            // new mouse event detected, deactivate mouse grip in native code
            GL2JNILib.setMouseMode(true);

            if (event.getRepeatCount() == 0 && mouseButtonR && mouseButtonM && keyCode == KeyEvent.KEYCODE_BACK) 
            {
                GL2JNILib.touch(2, (int)mouseX, (int)mouseY, MOUSEBUTTONRIGHT, 0);  
                GL2JNILib.touch(2, (int)mouseX, (int)mouseY, MOUSEBUTTONMIDDLE, 0);        
                mouseButtonR = false;
                mouseButtonM = false;

                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event) {
        // Joystick moves send all eight axes in one call. Mouse events update the scaled position
        // first, so the press, release and drag calls below use the current pointer location.
        if (mOnScreenKeyboard.isActive) return false;

        if (((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) &&
            event.getAction() == MotionEvent.ACTION_MOVE)
        {
            GL2JNILib.gamepadaxis(event.getAxisValue(MotionEvent.AXIS_X),
                                  event.getAxisValue(MotionEvent.AXIS_Y),
                                  event.getAxisValue(MotionEvent.AXIS_Z),
                                  event.getAxisValue(MotionEvent.AXIS_RZ),
                                  event.getAxisValue(MotionEvent.AXIS_HAT_X),
                                  event.getAxisValue(MotionEvent.AXIS_HAT_Y),
                                  event.getAxisValue(MotionEvent.AXIS_BRAKE),
                                  event.getAxisValue(MotionEvent.AXIS_GAS));
            return true;
        } 
        else if ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
        {
            // new mouse event detected, deactivate mouse grip in native code
            GL2JNILib.setMouseMode(true);

            mouseX=event.getX() * mView.renderScale;
            mouseY=event.getY() * mView.renderScale;

            if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) 
            {
                if (mouseButtonL)   
                    GL2JNILib.touch(1, (int)mouseX, (int)mouseY, MOUSEBUTTONLEFT, 0);  
                if (mouseButtonR)   
                    GL2JNILib.touch(1, (int)mouseX, (int)mouseY, MOUSEBUTTONRIGHT, 0);    
                if (mouseButtonM)   
                    GL2JNILib.touch(1, (int)mouseX, (int)mouseY, MOUSEBUTTONMIDDLE, 0);  
            }
            else if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS)
            {
                // these button codes are available from API Level 23 on, ignore below
                if (APILevel23 == true && event.getActionButton() == MotionEvent.BUTTON_PRIMARY && !mouseButtonL) 
                {
                    GL2JNILib.touch(0, (int)mouseX, (int)mouseY, MOUSEBUTTONLEFT, 0);                        
                    mouseButtonL = true;
                } 
                else if (APILevel23 == true && event.getActionButton() == MotionEvent.BUTTON_SECONDARY && !mouseButtonR && !mouseButtonM) 
                {
                    GL2JNILib.touch(0, (int)mouseX, (int)mouseY, MOUSEBUTTONRIGHT, 0);  
                    GL2JNILib.touch(0, (int)mouseX, (int)mouseY, MOUSEBUTTONMIDDLE, 0);                        
                    mouseButtonR = true;
                    mouseButtonM = true;
                }

            } 
            else if (event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE) 
            {
                // these button codes are available from API Level 23 on, ignore below
                if (APILevel23 == true && event.getActionButton() == MotionEvent.BUTTON_PRIMARY && mouseButtonL) 
                {
                    GL2JNILib.touch(2, (int)mouseX, (int)mouseY, MOUSEBUTTONLEFT, 0);                        
                    mouseButtonL = false;
                } 
                else if (APILevel23 == true && event.getActionButton() == MotionEvent.BUTTON_SECONDARY && mouseButtonR && mouseButtonM) 
                {
                    GL2JNILib.touch(2, (int)mouseX, (int)mouseY, MOUSEBUTTONRIGHT, 0);                        
                    GL2JNILib.touch(2, (int)mouseX, (int)mouseY, MOUSEBUTTONMIDDLE, 0);      
                    mouseButtonR = false;
                    mouseButtonM = false;
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_SCROLL) 
            {
                // Only vertical scroll is forwarded; horizontal scroll is ignored.
                GL2JNILib.mouseWheel(event.getAxisValue(MotionEvent.AXIS_VSCROLL));
            }

            return true;
        }

        return super.onGenericMotionEvent(event); 
    }


    /**
     * Finishes the activity and then kills the process from the UI thread, so nothing queued after
     * it runs.
     */
    public static void shutDown() {
        Log.d(TAG, "shutDown()");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // shut down immediately
                if (Looper.myLooper() == Looper.getMainLooper())
                {
                    mActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                else
                {
                    Handler refresh = new Handler();
                    refresh.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            mActivity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
            }
        });
    }  

    /**
     * Empty so the system back action never finishes the activity; back is sent to native code
     * from onKeyDown instead.
     */
    @Override
    public void onBackPressed() {}

}
