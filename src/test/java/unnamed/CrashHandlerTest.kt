/*
 * Checks that the installed default uncaught exception handler is the CrashHandler singleton, and
 * that calling it restarts LoadingActivity with NEW_TASK and CLEAR_TOP, kills the current process
 * and shows the restart toast.
 */
package unnamed

import android.content.Intent
import android.os.Process
import com.hikvision.hikconnect.login.LoadingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {

    @Test
    fun theAppInstallsItAndACrashRestartsAtTheLoadingPage() {
        val app = RuntimeEnvironment.getApplication()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertSame(CrashHandler.getInstance(), handler)

        // Called directly on the test thread; ShadowProcess records the kill instead of ending the
        // test.
        handler!!.uncaughtException(Thread.currentThread(), RuntimeException("crash"))

        val restart = shadowOf(app).nextStartedActivity
        assertEquals(LoadingActivity::class.java.name, restart.component!!.className)
        // Masks the flags so any further flags on the intent do not fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(ShadowToast.showedToast(app.getString(com.mcu.mas.R.string.app_crashed_restart)))
    }
}
