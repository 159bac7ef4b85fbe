/*
 * Checks three small classes: CheckableFrameLayout reports state_checked in its drawable state,
 * LoginGroup sets one visibility on each of its views and exposes the first as loginButton, and
 * IsInstanceLambda answers whether its argument is non-null.
 */
package unnamed

import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class SmallViewsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun checkableFrameLayoutShowsCheckedInItsDrawableState() {
        val layout = CheckableFrameLayout(context)
        // toggle on a new layout sets it checked and adds state_checked to the drawable state;
        // setting false removes it again.
        layout.toggle()
        assertTrue(layout.isChecked)
        assertTrue(android.R.attr.state_checked in layout.drawableState)
        layout.isChecked = false
        assertFalse(android.R.attr.state_checked in layout.drawableState)
    }

    @Test
    fun loginGroupSetsOneVisibilityOnAllItsViews() {
        val views = List(3) { View(context) }
        val group = LoginGroup(views[0], views[1], views[2])
        group.setGroupVisibility(View.GONE)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), views.map { it.visibility })
        group.setGroupVisibility(View.VISIBLE)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), views.map { it.visibility })
        // The first view passed in is the login button.
        assertEquals(views[0], group.loginButton)
        val logout = Button(context)
        assertEquals(logout, LogoutGroup(logout).logoutButton)
    }

    @Test
    fun isInstanceLambdaAnswersForNonNullOnly() {
        val completion = Continuation<Any?>(EmptyCoroutineContext) {}
        // Invoked with a no-op continuation, IsInstanceLambda(null) answers true for a non-null
        // value and false for null.
        assertEquals(true, IsInstanceLambda(null).invoke("value", completion))
        assertEquals(false, IsInstanceLambda(null).invoke(null, completion))
    }
}
