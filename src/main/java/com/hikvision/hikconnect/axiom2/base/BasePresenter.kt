package com.hikvision.hikconnect.axiom2.base

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.BaseContract

/**
 * Runs the requests of a page off the main thread and hands their answers to its subscribers on the main thread;
 * answers that came before a failure are handed on before it.
 */
open class BasePresenter(loadingView: BaseContract.LoadingView?) {

    fun <T : Any> subscribe(observable: Observable<T>, subscriber: Axiom2Subscriber<in T>) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true).subscribe(subscriber)
    }
}
