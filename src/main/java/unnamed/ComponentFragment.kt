package unnamed

import androidx.fragment.app.Fragment

/**
 * A component's fragment in the page's component layout, bound to the component's controller.
 */
open class ComponentFragment : Fragment() {

    var controller: ComponentController? = null
}
