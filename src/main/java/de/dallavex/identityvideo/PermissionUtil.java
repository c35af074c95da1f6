/*
 * Static runtime-permission checks. verifyPermissions reads a grant results array,
 * hasSelfPermissions checks that every listed permission is held,
 * shouldShowRequestPermissionRationale reports whether any one needs a rationale, and
 * getTargetSdkVersion reads and caches the app's target SDK. Self checks go through one private
 * helper, which on Xiaomi devices from Android M up also checks the app-ops mode.
 */
package de.dallavex.identityvideo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.PermissionChecker;

/**
 * The utility class provide some methods for request runtime permission.
 * <p>1.验证权限
 * <p>2.是否拥有权限
 * <p>3.是否应该显示理由
 */

public final class PermissionUtil {

    /**
     * An empty array fails, so [] and [GRANTED, DENIED] both give false while [GRANTED, GRANTED]
     * gives true.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first permission not held; with no permissions passed the loop never runs and
     * the result is true.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as one permission needs a rationale; an empty list gives false.
     */
    public static boolean shouldShowRequestPermissionRationale(
            Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasSelfPermission(Context context, String permission) {
        boolean result = false;
        // On Xiaomi from M up, the app-ops mode and the permission grant must both allow; other
        // devices use the grant check alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)){
            result = hasSelfPermissionForXiaomi(context, permission);
        }else{
            try {
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                // A RuntimeException from the check counts as not granted.
                return false;
            }
        }
        return result;
    }

    private static boolean hasSelfPermissionForXiaomi(Context context,String permission){
        String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
        // A permission with no matching app op counts as held, without checking its grant.
        if(permissionToOp == null) return true;
        int noteOp = AppOpsManagerCompat.noteOp(context,permissionToOp, android.os.Process.myUid(),context.getPackageName());
        // Both must hold, so a granted permission whose op mode is not MODE_ALLOWED, such as
        // MODE_IGNORED, gives false.
        return (noteOp == AppOpsManagerCompat.MODE_ALLOWED) && (PermissionChecker.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * -1 means not read yet; volatile makes a value cached by one thread visible to others.
     */
    private static volatile int targetSdkVersion = -1;
    public static int getTargetSdkVersion(Context context) {
        if(targetSdkVersion != -1) return targetSdkVersion;
        try{
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        }catch (PackageManager.NameNotFoundException e){

        }
        // If the package lookup fails the cache stays -1, so -1 is returned and the next call
        // tries again.
        return targetSdkVersion;
    }
}
