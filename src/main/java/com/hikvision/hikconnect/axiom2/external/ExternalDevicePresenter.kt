/*
 * Loads the state of a detector, siren or other external device on an alarm host and pushes it to
 * the view. loadDetectorState merges several HTTP requests into one stream and sorts each response
 * by type into presenter fields. It renders them once the stream completes, or once it fails after
 * the host status has arrived. loadExternalDeviceStatus and loadSirenConfig each run a single
 * request and hand its result to the view. Every request uses the deviceId read when the presenter
 * is built, and each load shows the loading indicator before subscribing.
 */
package com.hikvision.hikconnect.axiom2.external

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItem
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PircamItem
import com.hikvision.hikconnect.axiom2.http.bean.PircamItemResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenResp
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItemResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import io.reactivex.Observable
import unnamed.Axiom2CapCache
import unnamed.Axiom2DataManager
import unnamed.BaseContract
import unnamed.R

/**
 * view is public so that ExternalDeviceResultSubscriber can reach it through the presenter it
 * holds.
 */
class ExternalDevicePresenter(val view: ExternalDeviceContract.ExternalDeviceView) : BasePresenter(view), ExternalDeviceContract.ExternalDevicePresenterContract {
    /**
     * These detector results are set only by loadDetectorState and are never cleared when a new
     * load starts. onComplete can therefore still see a value from an earlier call until a
     * response of the same type replaces it.
     */
    var slimMagneticContact: SlimMagneticContactItem? = null
    var magneticContact: MagneticContactItem? = null
    var pircam: PircamItem? = null
    var panicButton: PanicButtonItem? = null
    var passiveInfraredDetector: PassiveInfraredDetectorItem? = null
    /**
     * Text built with the view's context. It keeps its previous value when the context is null or
     * the detector type has no LED status.
     */
    var ledStatus: String? = null
    /**
     * Read once from the data manager singleton when the presenter is created. All later requests
     * target this device even if the singleton changes.
     */
    val deviceId = Axiom2DataManager.getInstance().deviceId

    /**
     * Filled from the merged responses and passed together to showStatus in onComplete.
     */
    private var alarmHostStatus: AlarmHostStatusResp.AlarmHostStatus? = null
    private var zoneConfig: ZoneConfigResp? = null
    private var sensitivityLevel: String? = null
    /**
     * zoneId is the zone and detector id on that host. Only one detector config request is added
     * per call, so sensitivityLevel and ledStatus come from a single response.
     */
    fun loadDetectorState(condInfo: AlarmHostStatusCondInfo, type: DetectorType?, zoneId: Int) {
        view.showLoading()
        // Holds the status and zone config requests, the zone cap request only when it is not
        // cached, and at most one detector config request, so two to four requests in all.
        val list = ArrayList<Observable<Any>>()
        // The unchecked casts let responses of different types share one list. onNext separates
        // them again with is checks.
        list.add(Axiom2HttpUtil.getExternalDeviceStatus(deviceId, condInfo) as Observable<Any>)
        list.add(Axiom2HttpUtil.getZoneConfigById(deviceId, zoneId) as Observable<Any>)
        // Zone capabilities are only requested when not cached yet
        var zoneCap = Axiom2CapCache.getInstance().getZoneCap(deviceId)
        if (zoneCap == null) {
            list.add(Axiom2HttpUtil.getZoneCap(deviceId) as Observable<Any>)
        }
        addDetectorConfigRequest(list, type, zoneId)
        // mergeDelayError lets every request run and deliver its result even if another fails. Any
        // error is reported only after the others finish, and then the stream does not complete.
        val result = Observable.mergeDelayError(list)
        subscribe(result, object : Axiom2Subscriber<Any>(view) {
            // Responses come in whatever order the requests finish. Each branch writes only its
            // own fields, so the order does not change the result.
            override fun onNext(response: Any) {
                if (response is AlarmHostStatusResp) {
                    alarmHostStatus = response.alarmHostStatus
                } else if (response is ZoneItemConfigInfo) {
                    zoneConfig = response.Zone
                } else if (response is PircamItemResp) {
                    sensitivityLevel = response.pircam?.sensitivityLevel
                    pircam = response.pircam
                    ledStatus = view.getContext()?.let { response.pircam?.getLEDStatus(it) }
                } else if (response is PanicButtonItemResp) {
                    sensitivityLevel = response.panicButton?.sensitivityLevel
                    panicButton = response.panicButton
                    ledStatus = view.getContext()?.let { response.panicButton?.getLEDStatus(it) }
                } else if (response is MagneticContactItemResp) {
                    // Magnetic contacts have no LED status, so ledStatus is left as it was.
                    sensitivityLevel = response.magneticContact?.sensitivityLevel
                    magneticContact = response.magneticContact
                } else if (response is SlimMagneticContactItemResp) {
                    sensitivityLevel = response.slimMagneticContact?.sensitivityLevel
                    slimMagneticContact = response.slimMagneticContact
                } else if (response is PassiveInfraredDetectorItemResp) {
                    sensitivityLevel = response.passiveInfraredDetector?.sensitivityLevel
                    passiveInfraredDetector = response.passiveInfraredDetector
                    ledStatus = view.getContext()?.let { response.passiveInfraredDetector?.getLEDStatus(it) }
                } else if (response is CurtainInfraredDetectorItemResp) {
                    // Curtain, dual technology and glass break detectors keep no item field.
                    // onComplete therefore ends for them at showLedStatus.
                    sensitivityLevel = response.curtainInfraredDetector?.sensitivityLevel
                    ledStatus = view.getContext()?.let { response.curtainInfraredDetector?.getLEDStatus(it) }
                } else if (response is IndoorDualTechnologyDetectorItemResp) {
                    sensitivityLevel = response.indoorDualTechnologyDetector?.sensitivityLevel
                    ledStatus = view.getContext()?.let { response.indoorDualTechnologyDetector?.getLEDStatus(it) }
                } else if (response is GlassBreakDetectorItemResp) {
                    sensitivityLevel = response.glassBreakDetector?.sensitivityLevel
                    ledStatus = view.getContext()?.let { response.glassBreakDetector?.getLEDStatus(it) }
                } else if (response is ZoneCapResp) {
                    // Storing the capabilities in the shared cache makes the next call skip the
                    // zone cap request for this device.
                    zoneCap = response
                    Axiom2CapCache.getInstance().setZoneCap(deviceId, response)
                }
            }

            override fun onComplete() {
                super.onComplete()
                view.hideLoading()
                // showStatus always runs first. After it, only the first non-null of
                // slimMagneticContact, magneticContact and panicButton is shown, because return
                // inside the inline let leaves onComplete itself. For a panic button, for example,
                // both panicButton and ledStatus are set, yet only showPanicButton runs.
                view.showStatus(alarmHostStatus, zoneConfig, sensitivityLevel)
                slimMagneticContact?.let {
                    view.showSlimMagneticContact(it)
                    return
                }
                magneticContact?.let {
                    view.showMagneticContact(it)
                    return
                }
                panicButton?.let {
                    view.showPanicButton(it)
                    return
                }
                // Reached only when none of the three items above is set, for example for PIRCAM
                // or passive infrared detectors, whose items are stored but not shown here.
                ledStatus?.let {
                    view.showLedStatus(it)
                }
            }

            // Loading is hidden here because onComplete, which also hides it, does not run after
            // an error. What did arrive is still shown, as long as the host's status is among it.
            override fun onError(error: Throwable) {
                view.hideLoading()
                super.onError(error)
                // Calling onComplete directly also runs super.onComplete and calls hideLoading a
                // second time.
                if (alarmHostStatus != null) onComplete()
            }
        })
    }

    fun loadExternalDeviceStatus(condInfo: AlarmHostStatusCondInfo) {
        view.showLoading()
        val result = Axiom2HttpUtil.getExternalDeviceStatus(deviceId, condInfo)
        subscribe(
            result, object : Axiom2Subscriber<AlarmHostStatusResp>(view) {
                override fun onNext(response: AlarmHostStatusResp) {
                    // The whole response goes to the view unfiltered. Loading is hidden after the
                    // base onFinish has run.
                    view.showAlarmHostStatus(response)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideLoading()
                }
            }
        )
    }

    fun loadSirenConfig(sirenID: Int) {
        view.showLoading()
        val result = Axiom2HttpUtil.getAllSirenConfig(deviceId)
        subscribe(
            result, object : Axiom2Subscriber<SirenResp>(view) {
                override fun onNext(response: SirenResp) {
                    // Every siren's configuration is fetched, and only the one whose Siren.id
                    // equals sirenID is used. With ids 1, 2, 3 and sirenID 2, the second entry
                    // reaches showSirenConfig and the loop stops. With a null list or no match,
                    // the view gets no config and only hideLoading runs.
                    if (response.list != null) {
                        for (item in response.list) {
                            if (item.Siren.id == sirenID) {
                                val volume = item.Siren.volume
                                val sounderAlarmDuration = item.Siren.sounderAlarmDuration
                                val alarmStrobeFlashEnabled = item.Siren.alarmStrobeFlashEnabled
                                val ledEnabled = item.Siren.ArmAndDisarmIndicatorCfg.LEDEnabled
                                val buzzerEnabled = item.Siren.ArmAndDisarmIndicatorCfg.buzzerEnabled
                                view.showSirenConfig(volume, sounderAlarmDuration, alarmStrobeFlashEnabled, ledEnabled, buzzerEnabled)
                                break
                            }
                        }
                    }
                }

                override fun onFinish() {
                    view.hideLoading()
                }
            }
        )
    }

    /**
     * Adds one config request for each detector type listed. For null or any other type nothing is
     * added, so the merge carries only the status, the zone config and perhaps the zone cap.
     * sensitivityLevel and ledStatus then keep their previous values.
     */
    private fun addDetectorConfigRequest(list: ArrayList<Observable<Any>>, type: DetectorType?, id: Int) {
        when (type) {
            DetectorType.MAGNETIC_CONTACT -> {
                list.add(Axiom2HttpUtil.getMagneticContactItemConfig(deviceId, id) as Observable<Any>)
            }
            DetectorType.SLIM_MAGNETIC_CONTACT_DETECTOR -> {
                list.add(Axiom2HttpUtil.getSlimMagneticContactItemConfig(deviceId, id) as Observable<Any>)
            }
            DetectorType.PANIC_BUTTON -> {
                list.add(Axiom2HttpUtil.getPanicButtonItemConfig(deviceId, id) as Observable<Any>)
            }
            DetectorType.PASSIVE_INFRARED_DETECTOR -> {
                list.add(Axiom2HttpUtil.getPassiveInfraredDetectorItemConfig(deviceId, id) as Observable<Any>)
            }
            DetectorType.PIRCAM_DETECTOR -> {
                list.add(Axiom2HttpUtil.getPircamItemConfig(deviceId, id) as Observable<Any>)
            }
            DetectorType.CURTAIN_INFRARED_DETECTOR -> {
                list.add(Axiom2HttpUtil.getCurtainInfraredDetectorItemConfig(deviceId, id) as Observable<Any>)
            }
            DetectorType.INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR -> {
                list.add(Axiom2HttpUtil.getIndoorDualTechnologyDetectorItemConfig(deviceId, id) as Observable<Any>)
            }
            DetectorType.GLASS_BREAK_DETECTOR -> {
                list.add(Axiom2HttpUtil.getGlassBreakDetectorItemConfig(deviceId, id) as Observable<Any>)
            }
            else -> {
            }
        }
    }

    /**
     * Shows the success toast for every value it receives, whatever its content, and hides the
     * presenter's loading indicator in onFinish.
     */
    class ExternalDeviceResultSubscriber(private val presenter: ExternalDevicePresenter, view: BaseContract.LoadingView) : Axiom2Subscriber<Any>(view) {
        override fun onNext(response: Any) {
            presenter.view.showToast(R.string.sucess)
        }

        override fun onFinish() {
            presenter.view.hideLoading()
        }
    }
}
