package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library's policy type.
 */
public interface Policy {
    int NOT_LICENSED = 0x0231;
}
