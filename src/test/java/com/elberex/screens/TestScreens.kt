package com.elberex.screens

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.elberex.router.Router
import com.elberex.screens.android.IsTransparentScreen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Small screens for driving the framework from tests; each records its presenter's lifecycle. */
class TestPresenter : Presenter<Router, TestView, Interactor, ScreenArguments>() {
    val events = mutableListOf<String>()
    override fun viewCreated() { events += "created" }
    override fun showed() { events += "showed" }
    override fun hided() { events += "hided" }
    override fun destroy() { events += "destroyed" }
}

class TestView(private val name: String, private val transparent: Boolean = false) : AndroidView<TestPresenter>() {
    override fun getLayoutId() = android.R.layout.simple_list_item_1
    override fun bindView(root: View) { (root as TextView).text = name }
    override fun isTransparent() = transparent
    override fun getTitle() = name
}

open class TestScreen(name: String, transparent: Boolean = false) :
    Screen<Router, TestPresenter, TestView, Interactor, ScreenArguments>(TestPresenter(), TestView(name, transparent), Interactor())

@IsTransparentScreen
class AnnotatedTransparentScreen(name: String) : TestScreen(name)

@IsTransparentScreen(save = true)
class SavedTransparentScreen(name: String) : TestScreen(name)

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class LockingScreen(name: String) : TestScreen(name)

/** Runs the main looper long enough for posted work and the screen animations to end. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

/** Lets requests to the backend stand-in finish and their results reach the main thread. */
fun waitForServer() = repeat(10) {
    Thread.sleep(50)
    idle()
}
