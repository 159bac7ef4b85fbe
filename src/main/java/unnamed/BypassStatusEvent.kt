package unnamed

/** Posted when a zone's name or bypass state was changed. */
class BypassStatusEvent(var name: String? = null, var bypass: Boolean? = null)
