package unnamed

import android.view.ViewGroup
import com.hikvision.hikconnect.playui.base.page.PlayFragment

/**
 * A component factory whose component may also show a fragment in the page's component layout.
 */
abstract class FragmentComponentFactory(fragment: PlayFragment) : ComponentFactory(fragment) {

    open fun hasPrimaryFragment(): Boolean = false

    open fun hasSecondaryFragment(): Boolean = false

    open fun createPrimaryFragment(): ComponentFragment? = null

    open fun createSecondaryFragment(): ComponentFragment? = null

    /** Besides the views, adds the primary fragment, bound to the controller, to the component layout. */
    override fun createViews(controller: ComponentController, componentLayout: ViewGroup) {
        super.createViews(controller, componentLayout)
        if (!hasPrimaryFragment()) return
        val page = createPrimaryFragment() ?: return
        page.controller = controller
        fragment.childFragmentManager.beginTransaction().add(componentLayout.id, page).commit()
    }
}
