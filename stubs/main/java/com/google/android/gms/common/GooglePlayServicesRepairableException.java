package com.google.android.gms.common;

/**
 * Stand-in for the Play services exception, thrown when Play services need an update.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
