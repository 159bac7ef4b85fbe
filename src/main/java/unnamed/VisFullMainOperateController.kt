package unnamed

/**
 * The main operate area of the VIS full-screen page on one window.
 */
class VisFullMainOperateController(controller: PlayController) : ComponentController(controller)
