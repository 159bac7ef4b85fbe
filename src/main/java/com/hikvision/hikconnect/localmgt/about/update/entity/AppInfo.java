/*
 * Maps the AppInfo element of an update-check XML response, using Simple XML annotations; strict =
 * false lets unknown child elements pass without failing the parse.
 */
package com.hikvision.hikconnect.localmgt.about.update.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <p>Title: AppInfo.java</p>
 * <p>Description: 用来接收请求返回的应用信息</p>
 *
 */
@Root(name = "AppInfo", strict = false)
public class AppInfo {

    /**
     * 应用包名
     */
    @Element(name = "PackageName")
    String packageName;

    /**
     * 应用版本code
     */
    @Element(name = "VersionCode")
    int versionCode;

    /**
     * 应用版本名称
     */
    @Element(name = "VersionName")
    String versionName;
    
    @Element(name = "Address")
    String address;
    
    @Element(name = "UpdateInfo")
    private String updateInfo;

    @Element(name = "PlugfileMD5")
    private String plugfileMd5;

    /**
     * Only the address has a getter; CheckUpdateEntity reads the other package-visible fields
     * directly.
     */
    public final String getAddress() {
        return address;
    }
    
    
    
}
