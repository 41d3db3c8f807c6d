/*
 * Shows a single-line text field over the activity with the soft keyboard, and sends the outcome
 * to native code through GL2JNILib.onScreenKeyboardResult, tagged with the reference given to
 * open. open stores the cancelable flag and reference, then on the UI thread sets the length
 * limit, input type and selected preset text, attaches the view, shows it and asks for the
 * keyboard. The Done action reports the text and then closes. Back, arriving through onKeyDown or
 * the field's pre-IME hook, reports an empty cancel and then closes, but only when the request was
 * cancelable.
 */
package com.cylanor.motho.onscreenkeyboard;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanor.motho.GL2JNIActivity;
import com.cylanor.motho.GL2JNILib;
import com.cylanor.motho.R;

public class OnScreenKeyboard implements EditTextImeBackListener {

    private static String TAG = "FFLog";
    /**
     * When false, Back neither cancels nor closes, but is still consumed.
     */
    private boolean cancelable = true;
    /**
     * Echoed back with every result or cancel so the caller can tell which request is answered; it
     * keeps the value of the latest open.
     */
    private int reference = 0;
    /**
     * Set true by open before its UI work runs, and cleared by a result, a cancel or close.
     */
    public boolean isActive = false;

    private View textFieldView;
    private EditTextBackEvent editText;
    private GL2JNIActivity mActivity;

    public OnScreenKeyboard(GL2JNIActivity activity) {
        mActivity = activity;

        LayoutInflater inflater = mActivity.getLayoutInflater();
        textFieldView = inflater.inflate(R.layout.simple_testlayout, null);

        editText = textFieldView.findViewById(R.id.text_input);
        editText.setSingleLine();
        // NO_FULLSCREEN stops the keyboard taking over the screen in extract mode, and ACTION_DONE
        // turns the enter key into Done, which drives the editor action listener below.
        editText.setImeOptions(
                EditorInfo.IME_FLAG_NO_FULLSCREEN |
                        EditorInfo.IME_ACTION_DONE);

        editText.setOnEditTextImeBackListener(this);

        // The window shrinks for the keyboard instead of being covered by it.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //create a inputProcessor so app can process the returned string
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter events without an action are consumed without reporting, so only Done
                // submits text.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NONE) {
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The result goes out before close so native code receives the text first; the
                    // method then falls through and returns false.
                    inputResult(v.getText().toString());
                    close();
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText in open, so the preset text is logged
                // too.
                inputUpdate(editText.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        textFieldView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int screenHeight = textFieldView.getRootView().getHeight();

                int visibleScreenHeight = textFieldView.getHeight();
            }
        });
    }

    /**
     * Can be called from any thread. The work runs on the UI thread and only while the field is
     * visible, so closing twice hides only once.
     */
    public void close() {
        isActive = false;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (textFieldView.getVisibility() == View.VISIBLE) {
                    // The result or the cancel is reported before close, so close reports nothing.
                    InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);

                    textFieldView.setVisibility(View.GONE);

                    GL2JNIActivity.hideSystemUi();
                }
            }
        });
    }

    /**
     * The preset is clamped to the same limit as the LengthFilter, because setText passes through
     * the filter and the selection end must not exceed the stored length. For example, "Player
     * One" with maxCharacters 6 becomes "Player", selected 0 to 6.
     */
    public void open(String title, String defaultText, final int inputType, final int maxCharacters, boolean cancelable, int reference) {
        this.cancelable = cancelable;
        this.reference = reference;

        isActive = true;

        final String clampedDefaultText = defaultText.length() > maxCharacters ? defaultText.substring(0, maxCharacters) : defaultText;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces any earlier filter before the preset text is set, so each open enforces
                // its own limit.
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(maxCharacters);
                editText.setFilters(filterArray);
                editText.setInputType(inputType);

                editText.setText(clampedDefaultText);
                // Selecting the whole preset lets the first keystroke replace it.
                editText.setSelection(0, clampedDefaultText.length());

                // The view is attached only on the first open; later opens reuse it, since close
                // only sets it to GONE.
                if (textFieldView.getParent() == null) {
                    mActivity.addContentView(textFieldView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                textFieldView.setVisibility(View.VISIBLE);

                // The keyboard is requested only if the field actually took focus.
                if (editText.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Back is always consumed here, even when not cancelable; other keys return false so the
     * caller can handle them. The cancel is reported before close.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                inputCancelled();
                close();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onImeBack(EditTextBackEvent ctrl, String text) {
        Log.d(TAG, "onImeBack");
        if (cancelable) {
            inputCancelled();
            close();
        }
    }

    /**
     * Reports with the cancel flag false and the stored reference, and clears isActive itself
     * rather than relying on close.
     */
    void inputResult(String str) {
        Log.d(TAG, "Text: " + str + " length: " + str.length());
        isActive = false;
        GL2JNILib.onScreenKeyboardResult(str, false, reference);

        GL2JNIActivity.hideSystemUi();
    }

    void inputUpdate(String str) {
        Log.d(TAG, "inputUpdate() text: " + str);
    }

    /**
     * Sends an empty string with the cancel flag true. It repeats the cancelable check, so a
     * direct call does nothing for a non-cancelable request.
     */
    void inputCancelled() {
        if (cancelable) {
            isActive = false;
            Log.d(TAG, "Cancelled");
            GL2JNILib.onScreenKeyboardResult("", true, reference);

            GL2JNIActivity.hideSystemUi();
        }
    }

}
