package unnamed

typealias Observer<T> = androidx.lifecycle.Observer<T>
