package com.elberex.app

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.elberex.R
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.Configuration
import com.elberex.core.app.BaseApp
import com.elberex.info.InfoAndroidRouter
import com.elberex.message_chat.screens.contact_us_write.ContactUsWriteScreen
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.router.Router
import com.elberex.tasks.TasksRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.container.ContainerScreen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The screen of a signed-in user: the module menu and a content area that shows one module screen at a
 * time (ReplaceOnContainer).
 */
class MainScreen @Inject constructor(
    presenter: MainPresenter,
    view: MainView,
    interactor: Interactor
) : Screen<Router, MainPresenter, MainView, Interactor, ScreenArguments>(presenter, view, interactor), ContainerScreen {
    override fun showScreen(screen: Screen<*, *, *, *, *>) = view.show(screen)
}

/**
 * Offers the modules of the loaded configuration.
 */
class MainPresenter @Inject constructor(
    private val configurationManager: ConfigurationManager,
    profileRouter: ProfileAndroidRouter,
    infoRouter: InfoAndroidRouter,
    tasksRouter: TasksRouter
) : Presenter<Router, MainView, Interactor, ScreenArguments>() {
    /** The module types whose first screen exists, with the way to start it. */
    private val starters = mapOf<String, (Configuration.Module) -> Unit>(
        "profile" to { profileRouter.startInfo() },
        "password" to { profileRouter.startEditPassword() },
        "catalog" to { module -> infoRouter.startInteractiveCatalog(module.id) },
        "tasks" to { tasksRouter.startHistory() },
        "feedback" to { router.replaceOnContainer(BaseApp.getApplication().assembly.getInstance(ContactUsWriteScreen::class.java)) },
    )

    /** Back from a module screen that hides the menu goes back to the menu. */
    override fun back() {
        if (!view.closeLockedScreen()) super.back()
    }

    override fun viewCreated() {
        view.setModules(configurationManager.configuration.modules.map { module ->
            module.title to starters[module.type]?.let { start -> { start(module) } }
        })
    }
}

/**
 * Title and options menu are the shown module screen's.
 */
class MainView : AndroidView<MainPresenter>() {
    private var shown: Screen<*, *, *, *, *>? = null
    val shownView: AndroidView<*>? get() = shown?.view

    private val content get() = root.findViewById<ViewGroup>(R.id.content)

    /**
     * Shows the screen in the content area (its view is built once) in place of the one before; a screen
     * that locks the navigation drawer hides the module menu.
     */
    fun show(screen: Screen<*, *, *, *, *>) {
        val inner = screen.view
        if (!inner.isConstructed) {
            inner.initAndroidView(content, activity.findViewById(R.id.progress), activity)
            screen.presenter.viewCreated()
        }
        drop()
        shown = screen
        content.addView(inner.root)
        val locked = screen.javaClass.getAnnotation(ScreenOptions::class.java)?.lockNavigationDrawer == OptionValue.ENABLED
        root.findViewById<View>(R.id.modules).visibility = if (locked) View.GONE else View.VISIBLE
        inner.showed()
        screen.presenter.showed()
    }

    private fun drop() {
        shown?.let {
            it.presenter.hided()
            it.presenter.destroy()
            it.view.destroy()
            content.removeView(it.view.root)
        }
        shown = null
    }

    /** Closes a shown screen that hides the module menu; false when there is none. */
    fun closeLockedScreen(): Boolean {
        if (root.findViewById<View>(R.id.modules).visibility == View.VISIBLE) return false
        drop()
        root.findViewById<View>(R.id.modules).visibility = View.VISIBLE
        showed()
        return true
    }

    override fun getLayoutId(): Int = R.layout.screen_main

    override fun bindView(root: View) {}

    /**
     * A button per module; one with no action is shown disabled.
     */
    fun setModules(modules: List<Pair<String, (() -> Unit)?>>) {
        val menu = root.findViewById<ViewGroup>(R.id.modules)
        menu.removeAllViews()
        modules.forEach { (title, action) ->
            menu.addView(Button(context).apply {
                text = title
                isEnabled = action != null
                setOnClickListener { action?.invoke() }
            })
        }
    }

    override fun getTitle(): String? = shownView?.title ?: context.getString(R.string.app_name)

    override fun getMenuResourceId(): Int = shownView?.menuResourceId ?: 0

    override fun prepareMenu(menu: Menu) {
        shownView?.prepareMenu(menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = shownView?.onMenuItemSelected(menuItem) == true
}
