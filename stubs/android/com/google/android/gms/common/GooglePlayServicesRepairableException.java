// Stand-in for Google Play services (com.google.android.gms.common): thrown where Play services
// need an update on the device; the stand-ins never throw it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
