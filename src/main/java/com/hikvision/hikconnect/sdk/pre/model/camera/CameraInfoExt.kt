/*
 * Lets code use CameraInfoExt as another name for CameraInfoEx, without adding a separate type.
 */
package com.hikvision.hikconnect.sdk.pre.model.camera

typealias CameraInfoExt = com.hikvision.hikconnect.sdk.camera.CameraInfoEx
