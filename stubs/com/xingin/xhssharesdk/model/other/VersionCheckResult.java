// Replacement for the XHS share SDK's VersionCheckResult, which no registry here serves: written
// from this project's callers.
package com.xingin.xhssharesdk.model.other;

import androidx.annotation.Nullable;

/** What XhsShareSdkTools.isSupportShareNote found out about the installed XHS app. */
public final class VersionCheckResult {
    public static final int SUPPORTED     = 0;
    public static final int NOT_INSTALLED = 1;
    public static final int TOO_OLD       = 2;

    public final int       checkResultCode;
    @Nullable
    public final String    errorMessage;
    @Nullable
    public final Throwable exception;

    public VersionCheckResult(int checkResultCode, @Nullable String errorMessage, @Nullable Throwable exception) {
        this.checkResultCode = checkResultCode;
        this.errorMessage = errorMessage;
        this.exception = exception;
    }

    public boolean isSupportShare() {
        return checkResultCode == SUPPORTED;
    }
}
