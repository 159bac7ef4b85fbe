package unnamed

/**
 * What a component controller tells of its events to: each component's own callback interface extends this.
 */
interface ComponentCallback
