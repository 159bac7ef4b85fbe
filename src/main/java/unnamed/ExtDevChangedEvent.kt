package unnamed

/** Posted when a device of the host was renamed. */
class ExtDevChangedEvent(var name: String?)
