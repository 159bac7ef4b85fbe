package unnamed

/**
 * The state of the current alarm host the pages share: [disarm] is true while the host may only be disarmed
 * (its settings then stay closed).
 */
object Axiom2Config {

    @JvmStatic
    var disarm = false

    @JvmStatic
    fun isDisarm() = disarm
}
