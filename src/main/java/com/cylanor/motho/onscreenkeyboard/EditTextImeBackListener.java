/*
 * Callback for a Back release caught by EditTextBackEvent, carrying the field's current text.
 */
package com.cylanor.motho.onscreenkeyboard;

public interface EditTextImeBackListener {
    public abstract void onImeBack(EditTextBackEvent ctrl, String text);
}
