/*
 * A minimal list screen — a presenter that counts refreshes, a string adapter and a view exposing
 * inherited members — is run through the app's Router on a MainActivity started by Robolectric.
 * setUp builds the activity first, then forwards the screen through the Router taken from the
 * app's assembly. It then idles so the screen's animation is over before any check. The tests
 * cover the empty view, which path a pull-to-refresh takes, and whether the spinner or the
 * activity's progress view shows.
 */
package com.elberex.screens

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.app.MainActivity
import com.elberex.core.app.BaseApp
import com.elberex.router.Router
import com.elberex.screens.android.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * refreshes tells the presenter's refresh path apart from an outside listener's.
 */
class ListTestPresenter : ListPresenter<Router, ListTestView, Interactor, ScreenArguments>() {
    var refreshes = 0
    override fun onRefresh() {
        refreshes++
    }
}

class TextAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning items calls notifyDataSetChanged. The RecyclerView rebuilds its rows on that call
     * right away, so checks right after an assignment need no idle().
     */
    var items = listOf<String>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Each holder wraps a bare TextView; the adapter has one view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position]
    }
    override fun getItemCount() = items.size
}

/**
 * refreshLayout, adapter and bySwipe belong to AndroidListView. This subclass exposes them so the
 * tests can pull, fill the list and choose the progress style.
 */
class ListTestView : AndroidListView<ListTestPresenter, TextAdapter>() {
    override fun createAdapter() = TextAdapter()
    override fun isSwipeEnabled() = true
    override fun getEmptyViewLayoutId() = android.R.layout.simple_list_item_1
    val swipe: SwipyRefreshLayout get() = refreshLayout
    val items: TextAdapter get() = adapter
    fun pullDown(swipe: Boolean) { bySwipe = swipe }
}

@RunWith(RobolectricTestRunner::class)
class AndroidListViewTest {
    private lateinit var activity: MainActivity
    private lateinit var screen: Screen<Router, ListTestPresenter, ListTestView, Interactor, ScreenArguments>

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        screen = Screen(ListTestPresenter(), ListTestView(), Interactor())
        // Forwarding through the Router attaches the screen to the activity, as in the app.
        BaseApp.getApplication().assembly.getInstance(Router::class.java).forward(screen)
        idle()
    }

    private fun visibility(id: Int) = screen.view.root.findViewById<View>(id).visibility

    @Test
    fun emptyViewFollowsTheAdapterCount() {
        screen.view.items.items = emptyList()
        // An empty adapter must show the empty container and take the list out of layout (GONE,
        // not INVISIBLE).
        assertEquals(View.VISIBLE, visibility(R.id.empty_view_container))
        assertEquals(View.GONE, visibility(R.id.list))
        screen.view.items.items = listOf("one", "two")
        assertEquals(View.GONE, visibility(R.id.empty_view_container))
        assertEquals(View.VISIBLE, visibility(R.id.list))
        // The RecyclerView's only child is a vertical LinearLayout of rows, so child 1 of it is
        // the second item, "two".
        val rows = (screen.view.root.findViewById<ViewGroup>(R.id.list).getChildAt(0) as ViewGroup)
        assertEquals("two", (rows.getChildAt(1) as TextView).text)
    }

    /**
     * Touch goes down at y=10, moves to 200 and then 600, and lifts at 600. The first move lets
     * SwipyRefreshLayout take the gesture. On release the 590 px pull is well past its 64 dp
     * threshold (64 px at density 1), so a refresh starts.
     */
    private fun pull(layout: View) {
        val time = SystemClock.uptimeMillis()
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 10f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100f, 200f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100f, 600f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 100f, 600f, 0))
    }

    @Test
    fun pullRefreshesThroughThePresenterOrTheOutsideListener() {
        screen.view.items.items = listOf("one")
        pull(screen.view.swipe)
        assertEquals(1, screen.presenter.refreshes)
        // A layout that is still refreshing refuses new pulls, so this reset is needed for the
        // second pull to count.
        screen.view.swipe.isRefreshing = false
        var outside = 0
        // Once an outside listener is set, the pull must reach it instead of the presenter, so
        // refreshes stays at 1.
        screen.view.setOnRefreshListener { outside++ }
        pull(screen.view.swipe)
        assertEquals(1, outside)
        assertEquals(1, screen.presenter.refreshes)
    }

    @Test
    fun progressBySwipeUsesTheSpinnerElseTheBaseProgress() {
        // R.id.progress is the activity's own progress view, used when a load does not come from a
        // swipe.
        val progress = activity.findViewById<View>(R.id.progress)
        screen.view.pullDown(true)
        // With bySwipe set, fadeInProgress must show the swipe spinner and leave the activity's
        // progress view GONE.
        screen.view.fadeInProgress()
        idle()
        assertTrue(screen.view.swipe.isRefreshing)
        assertEquals(View.GONE, progress.visibility)
        screen.view.fadeOutProgress()
        idle()
        assertFalse(screen.view.swipe.isRefreshing)
        // No pullDown(true) comes before this call. The test expects fadeOutProgress to have
        // cleared the swipe choice, so the activity's progress view shows at once, with no idle().
        screen.view.fadeInProgress()
        assertEquals(View.VISIBLE, progress.visibility)
        assertFalse(screen.view.swipe.isRefreshing)
    }
}
