/*
 * Keeps one device model, which is null until set, in a single shared instance that callers reach
 * through getInstance.
 */
package unnamed

import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

/**
 * 当前操作的 Axiom 主机的数据
 */
class AxiomHubDataManager private constructor() {
    private var model: DeviceModel? = null

    fun getDeviceModel(): DeviceModel? = model

    fun setDeviceModel(deviceModel: DeviceModel?) {
        model = deviceModel
    }

    companion object {
        private val instance = AxiomHubDataManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
