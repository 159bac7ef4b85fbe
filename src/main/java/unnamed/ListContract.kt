/*
 * Groups two empty marker interfaces for a list screen's presenter and view callbacks.
 */
package unnamed

interface ListContract {

    interface PresenterCallback

    interface ViewCallback
}
