package com.hikvision.hikconnect.axiom2.base

import io.reactivex.observers.DisposableObserver
import unnamed.BaseContract
import unnamed.R

/**
 * Receives the answers of one alarm-host request. A failure is shown on the view as a toast unless [silent];
 * onFinish follows both the end and the failure.
 */
abstract class Axiom2Subscriber<T : Any>(
    private val loadingView: BaseContract.LoadingView? = null,
    private val silent: Boolean = false
) : DisposableObserver<T>() {

    override fun onComplete() {
        onFinish()
    }

    override fun onError(e: Throwable) {
        if (!silent) {
            loadingView?.showToast(R.string.axiom2_request_fail)
        }
        onFinish()
    }

    open fun onFinish() {
    }
}
