/*
 * Tests of the app's Router on a MainActivity started by Robolectric, using the small TestScreen
 * screens. They check which view roots sit in the opaque and transparent containers, that alpha
 * returns to 1 after animations, the action bar title, the presenter lifecycle events and when the
 * activity finishes. setUp makes MainScreen the only root with newRoot. Each navigation step is
 * followed by idle(), which runs the main looper for 2 seconds so posted work and animations end
 * before the check.
 */
package com.elberex.screens

import android.view.View
import android.view.ViewGroup
import com.elberex.R
import com.elberex.app.MainActivity
import com.elberex.app.MainScreen
import com.elberex.core.app.BaseApp
import com.elberex.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private lateinit var activity: MainActivity
    private lateinit var router: Router
    private lateinit var container: ViewGroup
    /**
     * Opaque screens are shown in container, transparent ones in transparent_container above it.
     */
    private lateinit var transparent: ViewGroup

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        router = BaseApp.getApplication().assembly.getInstance(Router::class.java)
        container = activity.findViewById(R.id.container)
        transparent = activity.findViewById(R.id.transparent_container)
        router.newRoot(BaseApp.getApplication().assembly.getInstance(MainScreen::class.java))
        idle()
    }

    /**
     * Lists a group's children in drawing order.
     */
    private fun shown(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }

    @Test
    fun forwardAndBackAnimateAndRunTheLifecycle() {
        val main = router.currentScreen as MainScreen
        val a = TestScreen("A")
        router.forward(a)
        idle()
        assertEquals(listOf(a.view.root), shown(container))
        // Alpha 1 after idle() means the fade-in animation ran to its end.
        assertEquals(1f, a.view.root.alpha)
        assertEquals("A", activity.actionBar!!.title)
        router.back()
        idle()
        assertEquals(listOf(main.view.root), shown(container))
        assertEquals(1f, main.view.root.alpha)
        // Exactly these four events, in this order and each once, are expected over a forward and
        // back.
        assertEquals(listOf("created", "showed", "hided", "destroyed"), a.presenter.events)
        router.back()
        // Going back from the only screen must finish the activity, with no idle() needed.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun replaceNewRootAndBackToRoot() {
        val a = TestScreen("A")
        val b = TestScreen("B")
        val c = TestScreen("C")
        router.forward(a)
        router.forward(b)
        // replace swaps b for c, so the stack is main, a, c and b is destroyed. back then lands on
        // a.
        router.replace(c)
        idle()
        assertEquals(listOf(c.view.root), shown(container))
        assertEquals("destroyed", b.presenter.events.last())
        router.back()
        idle()
        assertEquals(a, router.currentScreen)
        router.forward(b)
        // With no screen given, backToMark is expected to go back to the MainScreen root,
        // destroying b and a.
        router.backToMark()
        idle()
        assertTrue(router.currentScreen is MainScreen)
        assertEquals(listOf((router.currentScreen as MainScreen).view.root), shown(container))
        assertEquals("destroyed", a.presenter.events.last())
        val d = TestScreen("D")
        // newRoot drops the whole stack, so one back from d finishes the activity.
        router.newRoot(d)
        idle()
        assertEquals(listOf(d.view.root), shown(container))
        router.back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun transparentScreensStackOverTheOpaqueOne() {
        val main = router.currentScreen as MainScreen
        // Made transparent by the constructor flag here, while the screen forwarded later is
        // marked by the IsTransparentScreen annotation.
        val byFlag = TestScreen("flag", transparent = true)
        router.forward(byFlag)
        idle()
        assertEquals(listOf(byFlag.view.root), shown(transparent))
        // The opaque screen under a transparent one stays in container.
        assertEquals(listOf(main.view.root), shown(container))
        // leaving a transparent screen that is not saved takes it off; the opaque one replaces the one below
        val opaque = TestScreen("opaque")
        router.forward(opaque)
        idle()
        assertEquals(emptyList<View>(), shown(transparent))
        assertEquals(listOf(opaque.view.root), shown(container))
        val saved = SavedTransparentScreen("saved")
        router.forward(saved)
        router.forward(AnnotatedTransparentScreen("next"))
        idle()
        assertEquals(saved.view.root, transparent.getChildAt(0))
        // A saved transparent screen stays in the transparent container under the next transparent
        // one, giving two children with saved first.
        assertEquals(2, transparent.childCount)
        router.back()
        idle()
        // back takes off only the top transparent screen.
        assertEquals(listOf(saved.view.root), shown(transparent))
        // a saved screen stays stacked under an opaque one, so coming back to it keeps it there once
        router.forward(TestScreen("over"))
        idle()
        router.back()
        idle()
        router.forward(TestScreen("over again"))
        idle()
        router.backToMark(saved)
        idle()
        idle()
        // After going over saved twice with opaque screens, backToMark(saved) must leave exactly
        // one copy of it, still over the earlier opaque screen.
        assertEquals(listOf(saved.view.root), shown(transparent))
        assertEquals(listOf(opaque.view.root), shown(container))
    }

    @Test
    fun replaceOnContainerShowsTheScreenInsideMainScreen() {
        val main = router.currentScreen as MainScreen
        val content = main.view.root.findViewById<ViewGroup>(R.id.content)
        val a = TestScreen("A")
        // replaceOnContainer puts the screen inside MainScreen's content view at once, with no
        // idle(). The presenter is created and shown, the title is set, and MainScreen stays the
        // Router's current screen.
        router.replaceOnContainer(a)
        assertEquals(listOf(a.view.root), shown(content))
        assertEquals(listOf("created", "showed"), a.presenter.events)
        assertEquals("A", activity.actionBar!!.title)
        val locking = LockingScreen("L")
        // The lockNavigationDrawer option is expected to hide R.id.modules. Replacing the content
        // also destroys the screen shown there before.
        router.replaceOnContainer(locking)
        assertEquals(listOf(locking.view.root), shown(content))
        assertEquals("destroyed", a.presenter.events.last())
        assertEquals(View.GONE, main.view.root.findViewById<View>(R.id.modules).visibility)
        assertEquals(main, router.currentScreen)
    }
}
