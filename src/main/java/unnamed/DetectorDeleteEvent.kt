package unnamed

/** Posted when a detector was deleted from the host. */
class DetectorDeleteEvent
