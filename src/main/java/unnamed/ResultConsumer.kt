package unnamed

import io.reactivex.functions.Consumer

/**
 * Takes the result of a request run through Observable.fromCallable.
 */
interface ResultConsumer : Consumer<Any?> {
    override fun accept(response: Any?)
}
