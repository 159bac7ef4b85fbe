/*
 * Plain holders for the host's settings answers: capability flags, cloud users, each user's remote
 * permissions and the host's model and firmware. Each class nests the way the JSON does, so
 * HostConfigCapResp wraps ConfigCapResp and each list answer wraps one object per entry.
 */
package com.hikvision.hikconnect.axiom2.http.bean

// The alarm host's answers that the settings list is built from; the JSON keys are the field names.

class HostConfigCapResp(var HostConfigCap: ConfigCapResp? = null)

class ConfigCapResp(var isSptEventRecord: Boolean = false)

class SecurityCapResp

/**
 * The list is set only through the constructor and read through getList.
 */
class CloudUserManageListResp(private val list: List<CloudUserManageResp>? = null) {
    fun getList() = list
}

class CloudUserManageResp(var cloudUserManage: CloudUserManage? = null)

class CloudUserManage(var id: Int? = null, var userName: String? = null)

class UserPermissionListResp(var list: List<UserPermission>? = null)

class UserPermission(var userID: Int? = null, var userType: String? = null, var remotePermission: RemotePermission? = null)

class RemotePermission(
    var parameterConfig: Boolean? = null,
    var restartOrShutdown: Boolean? = null,
    var upgrade: Boolean? = null
)

class DeviceInfo(var model: String? = null, var firmwareVersion: String? = null, var firmwareReleasedDate: String? = null)
