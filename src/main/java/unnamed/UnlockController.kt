package unnamed

/**
 * 开锁: the unlock setting of the window's door station.
 */
class UnlockController(controller: PlayController) : ComponentController(controller) {

    fun updateUnlockLevel(level: Int) {
        playController.player?.setUnlockLevel(level)
    }
}
