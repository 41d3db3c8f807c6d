package com.google.android.gms.common;

/**
 * Stand-in for the Play services exception, thrown when Play services are missing.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
