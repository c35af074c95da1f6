// Stand-in for Google Play services (com.google.android.gms.common): thrown where Play services are
// missing on the device; the stand-ins never throw it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
