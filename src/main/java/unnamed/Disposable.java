package unnamed;

/**
 * RxJava's Disposable under the app's own name.
 */
public interface Disposable extends io.reactivex.disposables.Disposable {
}
