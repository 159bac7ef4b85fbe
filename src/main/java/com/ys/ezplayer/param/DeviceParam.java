package com.ys.ezplayer.param;

import com.neutral.netsdk.HCNetSDK;
import com.ys.ezplayer.error.PlayerException;

/**
 * A device as the player reaches it: over CAS by serial, or on the LAN through the NetSDK, with its
 * passwords. password and cloudVerifyCode hold the video verification code; localPassword and
 * cloudPassword remember what was typed for encrypted device and cloud files; encryptPwd is the
 * md5md5 of the device's encryption password.
 */
public class DeviceParam {
    private final String deviceSerial;
    private boolean local;
    private String ip;
    private int port;
    private String userName;
    private int loginId = -1;
    private int supportCloud;
    private boolean encrypt;
    private String encryptPwd;
    private String password;
    private String cloudVerifyCode;
    private String localVerifyCode;
    private String localPassword;
    private String cloudPassword;

    public DeviceParam(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    /** The device is on the LAN at this address: it is then searched and played through the NetSDK. */
    public void setLanAddress(String ip, int port, String userName) {
        this.local = true;
        this.ip = ip;
        this.port = port;
        this.userName = userName;
    }

    /** Logs in to the LAN device with the current password; a failure throws the SDK's error. */
    public void login() throws PlayerException {
        loginId = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, userName, password);
        if (loginId == -1) {
            throw new PlayerException(PlayerException.convertNetSdkError(HCNetSDK.getInstance().NET_DVR_GetLastError()));
        }
    }

    public void logout() {
        if (loginId != -1) {
            HCNetSDK.getInstance().NET_DVR_Logout_V30(loginId);
            loginId = -1;
        }
    }

    public int getLoginId() { return loginId; }
    public String getDeviceSerial() { return deviceSerial; }
    public boolean isLocal() { return local; }
    public int getSupportCloud() { return supportCloud; }
    public void setSupportCloud(int supportCloud) { this.supportCloud = supportCloud; }
    public boolean isEncrypt() { return encrypt; }
    public String getEncryptPwd() { return encryptPwd; }

    /** Video encryption on, with the md5md5 of its password. */
    public void setEncrypt(boolean encrypt, String encryptPwd) {
        this.encrypt = encrypt;
        this.encryptPwd = encryptPwd;
    }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public void setCloudVerifyCode(String cloudVerifyCode) { this.cloudVerifyCode = cloudVerifyCode; }
    public String getLocalVerifyCode() { return localVerifyCode; }
    public void setLocalVerifyCode(String localVerifyCode) { this.localVerifyCode = localVerifyCode; }
    public String getLocalPassword() { return localPassword; }
    public void setLocalPassword(String localPassword) { this.localPassword = localPassword; }
    public String getCloudPassword() { return cloudPassword; }
    public void setCloudPassword(String cloudPassword) { this.cloudPassword = cloudPassword; }
}
