package com.ys.ezplayer.error;

/**
 * An error of the player, the device or a server, with the code the screen reports.
 */
public class PlayerException extends Exception {
    /** NetSDK errors are reported as this base plus the SDK's last error. */
    public static final int NET_SDK_ERROR_BASE = 330000;

    /** CAS errors are reported as this base plus the CAS return code. */
    public static final int CAS_ERROR_BASE = 380000;

    private final int errorCode;

    public PlayerException(int errorCode) {
        super("error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static int convertNetSdkError(int netSdkError) {
        return NET_SDK_ERROR_BASE + netSdkError;
    }

    public static int convertCasError(int casError) {
        return CAS_ERROR_BASE + casError;
    }
}
