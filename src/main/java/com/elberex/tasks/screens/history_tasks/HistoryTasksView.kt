/*
 * Shows the task history as a list screen on top of AndroidListView, and the presenter drives it
 * through setData, addAll, resetPage and the selection methods. The adapter gets the presenter and
 * a ScrollDownPagination that is itself built from the presenter. resetPage resets that same
 * pagination object. Changes between empty and non-empty are passed to the base class first, and
 * then to an optional listener. The swipe-refresh spinner is stopped when a full data set arrives
 * or when hideSwipe is called.
 */
package com.elberex.tasks.screens.history_tasks

import android.view.MenuItem
import android.view.View

import com.elberex.core.OnEmptyStateListener
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.history_tasks.adapter.TasksAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class HistoryTasksView : AndroidListView<HistoryTasksPresenter, TasksAdapter>() {

    /**
     * Created on first use, so the adapter and resetPage share a single pagination instance.
     */
    private val scrollDownListener: ScrollDownPagination by lazy {
        ScrollDownPagination(presenter)
    }

    override fun getTitle(): String {
        return context.string(R.string.tasks_history_subsection_title_text)
    }

    /**
     * Stays null until setEmptyStateListener is called; while null, empty-state changes are
     * handled only by the base class.
     */
    private var emptyStateListener: OnEmptyStateListener? = null

    override fun bindView(view: View) {
        super.bindView(view)

        // Line padding applies only to items of view type 0
        list.addItemDecoration(
            StubPaddingNoImageLineDecorator(
                context,
                { _, pos -> adapter.getItemViewType(pos) == 0 }))

        // Adds sticky section headers, which are taken from the list and the adapter.
        list.addItemDecoration(
            StickHeaderItemDecoration(
                list,
                adapter,
                false,
                null
            )
        )
        enableRefresh()
    }

    override fun getLayoutId(): Int = R.layout.screen_answers_history

    override fun createAdapter(): TasksAdapter = TasksAdapter(
        presenter,
        scrollDownListener
    )

    override fun getMenuResourceId(): Int = R.menu.menu_tasks

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_anwers_empty_nothing_here

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // The refresh menu item asks the presenter to reload; every other item goes to the base
        // class.
        return if (menuItem.itemId == R.id.tasks_refresh) {
            presenter.onRefresh()
            true
        } else super.onMenuItemSelected(menuItem)
    }

    override fun onEmpty() {
        super.onEmpty()
        // Reports true when the list becomes empty; onNotEmpty reports false.
        emptyStateListener?.onStateChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyStateListener?.onStateChanged(false)
    }

    /**
     * Replaces all items, unlike addAll, which appends a page; the spinner is cleared only if it
     * is running, and nothing happens if the layout has no swipe_layout.
     */
    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
        root.apply {
            findViewById<SwipyRefreshLayout>(R.id.swipe_layout)?.apply {
                if (isRefreshing) isRefreshing = false
            }
        }
    }

    fun hideSwipe() {
        root.apply {
            findViewById<SwipyRefreshLayout>(R.id.swipe_layout)?.apply {
                if (isRefreshing) isRefreshing = false
            }
        }
    }

    fun addAll(items: List<ComponentData>) {
        adapter.addAllItems(items)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Clears the pagination state and then calls onScrollIsDown at once, without waiting for a
     * scroll event.
     */
    fun resetPage() {
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }

    fun setEmptyStateListener(listener: OnEmptyStateListener?) {
        this.emptyStateListener = listener
    }

    /**
     * Selection is held by the adapter, either by item or, in setSelectedById, by integer id.
     */
    fun setSelected(item: ComponentData) {
        adapter.setSelected(item)
    }

    fun setSelectedById(id: Int) {
        adapter.setSelectedById(id)
    }

}
