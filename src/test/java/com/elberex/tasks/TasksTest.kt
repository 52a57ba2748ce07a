/*
 * Robolectric tests of task history: after sign-in and opening "Task history", they check paging
 * on scroll, refresh and the kept selection, and the empty view for a user with no tasks. The last
 * test drives ScrollDownPagination alone with a callback that records the pages asked for. ui is
 * nullable because that test builds no driver, and @After then has nothing to stop.
 */
package com.elberex.tasks

import android.view.View
import android.widget.PopupMenu
import android.widget.ScrollView
import com.elberex.app.MainView
import com.elberex.app.UiDriver
import com.elberex.core.services.ScrollDownPagination
import com.elberex.screens.waitForServer
import com.elberex.tasks.screens.history_tasks.HistoryTasksView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    private var ui: UiDriver? = null

    @After
    fun stop() {
        ui?.server?.stop()
    }

    private fun open(login: String, password: String): UiDriver = UiDriver().also {
        ui = it
        it.signIn(login, password)
        it.tap("Task history")
    }

    /**
     * Counts the status texts ("Done…", "Rejected…" or ending in "%") that the tests take as one
     * per task row.
     */
    private fun UiDriver.tasks() = texts().filter { it.startsWith("Done") || it.startsWith("Rejected") || it.endsWith("%") }

    @Test
    fun historyPagesAppendOnScrollRefreshAndKeepTheSelection() {
        val ui = open("anna", "Secret123")
        assertEquals(5, ui.tasks().size)
        assertEquals(listOf("2026-12-15", "Price tags", "Done, 2 remarks", "Shelf check"), ui.texts().dropWhile { it != "2026-12-15" }.take(4))
        val list = ui.activity.findViewById<ScrollView>(com.elberex.screens.android.R.id.list)
        // Three scrolls to the bottom, each followed by a wait for the server, grow the list from
        // 5 status texts to 12.
        repeat(3) {
            list.scrollTo(0, 100_000)
            waitForServer()
        }
        assertEquals(12, ui.tasks().size)
        assertEquals(listOf("2026-12-08", "Returns review"), ui.texts().dropWhile { it != "2026-12-08" }.take(2))
        ui.tap("Price tags")
        assertTrue((ui.find("Price tags").parent as View).isActivated)
        // onOptionsItemSelected needs a MenuItem, so one with the tasks_refresh id is made through
        // a throwaway PopupMenu. The refresh must go back to the first 5 rows and keep "Price
        // tags" activated.
        ui.activity.onOptionsItemSelected(PopupMenu(ui.activity, list).menu.add(0, R.id.tasks_refresh, 0, ""))
        waitForServer()
        assertEquals(5, ui.tasks().size)
        assertTrue((ui.find("Price tags").parent as View).isActivated)
    }

    @Test
    fun aUserWithoutTasksSeesTheEmptyView() {
        val ui = open("boris", "Secret456")
        val view = (ui.screen.view as MainView).shownView as HistoryTasksView
        val states = mutableListOf<Boolean>()
        // The listener is set after the screen is shown, so only the later setData call reports,
        // once, with true.
        view.setEmptyStateListener { states += it }
        assertTrue("Nothing here yet" in ui.texts())
        view.setData(emptyList())
        assertEquals(listOf(true), states)
    }

    @Test
    fun pagingStopsOnAnEmptyPageUntilReset() {
        val asked = mutableListOf<Int>()
        // Trace: the first scroll asks for page 1, and the second adds nothing while it loads. A
        // 5-item page lets the next scroll ask for 2. An empty page stops further asks until
        // reset, after which page 1 is asked again.
        val pagination = ScrollDownPagination { asked += it }
        pagination.onScrollIsDown()
        pagination.onScrollIsDown()
        pagination.onPageLoaded(5)
        pagination.onScrollIsDown()
        pagination.onPageLoaded(0)
        pagination.onScrollIsDown()
        assertEquals(listOf(1, 2), asked)
        pagination.reset()
        pagination.onScrollIsDown()
        assertEquals(listOf(1, 2, 1), asked)
    }
}
