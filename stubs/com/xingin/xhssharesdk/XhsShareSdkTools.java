// Replacement for the XHS share SDK (com.xingin.xhssharesdk.XhsShareSdkTools), which no registry
// here serves: written from this project's callers, it asks Android's package manager itself.
package com.xingin.xhssharesdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.xingin.xhssharesdk.model.other.VersionCheckResult;

public final class XhsShareSdkTools {
    /** The XHS app's package, which shares and urls are sent to. */
    public static final String XHS_PACKAGE = "com.xingin.xhs";
    /** The oldest XHS app version code that takes shared notes. */
    public static final long MIN_SHARE_VERSION_CODE = 6000000L;
    public static final String SDK_VERSION = "1.0.0-replacement";

    public static boolean isXhsInstalled(Context context) {
        return isSupportShareNote(context).checkResultCode != VersionCheckResult.NOT_INSTALLED;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** Whether the installed XHS app, if any, is new enough to take a shared note. */
    public static VersionCheckResult isSupportShareNote(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(XHS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new VersionCheckResult(VersionCheckResult.NOT_INSTALLED, "XHS app is not installed", e);
        }
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        if (versionCode < MIN_SHARE_VERSION_CODE) {
            return new VersionCheckResult(VersionCheckResult.TOO_OLD,
                    "XHS app version " + info.versionName + " is too old to share notes", null);
        }
        return new VersionCheckResult(VersionCheckResult.SUPPORTED, null, null);
    }
}
