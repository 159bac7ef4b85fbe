/*
 * Gives Retrofit builders a new RxJava 2 call-adapter factory on each create call.
 */
package unnamed

import retrofit2.CallAdapter
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Retrofit 接口返回 RxJava 类型
 */
object CallAdapterProvider {

    @JvmStatic
    fun create(): CallAdapter.Factory = RxJava2CallAdapterFactory.create()
}
