/*
 * Parses the Body element of an update-check reply into a status code and the nested AppInfo.
 */
package com.hikvision.hikconnect.localmgt.about.update.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * 检查升级的解析
 *
 */
@Root(name = "Body", strict = false)
public class CheckUpdateEntity {


    @Element(name="Status")
    private int status;
    
    @Element(name = "AppInfo")
    @Path("Params")
    private AppInfo appInfo;



    public final AppInfo getAppInfo() {
        return appInfo;
    }



    /**
     * Reads AppInfo's package-visible fields directly, joining the status, package name, version
     * code, version name and address into one line.
     */
    @Override
    public String toString() {
        return "Status=" + status + ", PackageName=" + appInfo.packageName
                + ", VersionCode=" + appInfo.versionCode + ", VersionName="
                + appInfo.versionName + ", Address=" + appInfo.address;
    }
    
    
}
