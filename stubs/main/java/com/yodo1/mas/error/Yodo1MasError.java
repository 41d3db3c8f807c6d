package com.yodo1.mas.error;

/**
 * Stand-in for the Yodo1 MAS error: a code and a message.
 */
public class Yodo1MasError {
    public static final int CODE_INIT = 1;
    public static final int CODE_NOT_LOADED = 2;

    private final int mCode;
    private final String mMessage;

    public Yodo1MasError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "Yodo1MasError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
