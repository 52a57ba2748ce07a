/*
 * Keeps every loaded task in load order and rebuilds a flat row list from it, adding a header row
 * before each task whose CategoryComponent value differs from the task just before it. Pages
 * arrive through setItems or addAllItems, and each call reports the page size to the pagination.
 * The scroll listener asks the pagination for more once the list is dragged down and cannot scroll
 * any further. Rows without an IdComponent count as headers, both when binding rows and for the
 * sticky header decoration. Selection is kept as a task id, and clicks are passed to the
 * presenter.
 */
package com.elberex.tasks.screens.history_tasks.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.tasks.R
import com.elberex.tasks.screens.history_tasks.HistoryTasksPresenter

/**
 * The tasks (view type 0) under a date header (view type 1) for each day; reaching the end of the list asks
 * the pagination for the next page.
 */
class TasksAdapter(
    private val presenter: HistoryTasksPresenter,
    private val pagination: ScrollDownPagination
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickHeaderItemDecoration.StickyHeaderInterface {
    /**
     * Holds every task loaded so far; rows is always rebuilt from this whole list.
     */
    private val tasks = mutableListOf<ComponentData>()
    /**
     * Header rows are new ComponentData objects holding only a TitleComponent, so they exist only
     * here and never in tasks.
     */
    private var rows = listOf<ComponentData>()
    /**
     * Starts at 0, so no row is activated until a selection is made, unless a task has id 0.
     */
    private var selectedId = 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A positive dy means a downward scroll, and canScrollVertically(1) is false at
                // the bottom; this check runs on every scroll event that meets both conditions.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) pagination.onScrollIsDown()
            }
        })
    }

    fun setItems(items: List<ComponentData>) {
        tasks.clear()
        // setItems clears first, so the pagination is told the size of the new list as if it were
        // the first page.
        addAllItems(items)
    }

    fun addAllItems(items: List<ComponentData>) {
        tasks += items
        // Reports the size of this page even when it is 0.
        pagination.onPageLoaded(items.size)
        // Tracks the day of the previous task. Headers only follow changes, so the tasks must
        // already be grouped by day: days A, A, B give header A, t1, t2, header B, t3, but A, B, A
        // gives three headers. A task without a CategoryComponent makes the cast throw.
        var date: String? = null
        rows = tasks.flatMap { task ->
            val day = (task.data[CategoryComponent::class.java] as CategoryComponent).category
            if (day == date) listOf(task) else listOf(ComponentData { +TitleComponent(day) }.also { date = day }, task)
        }
        // A header can be inserted anywhere, so every position may shift and the whole list is
        // rebound.
        notifyDataSetChanged()
    }

    /**
     * The item must hold an IdComponent or the cast throws.
     */
    fun setSelected(item: ComponentData) = setSelectedById((item.data[IdComponent::class.java] as IdComponent).id)

    fun setSelectedById(id: Int) {
        selectedId = id
        // Rebinds every row so the row selected before loses its activated state.
        notifyDataSetChanged()
    }

    /**
     * Any task that lacks an IdComponent would also be shown as a header.
     */
    private fun isHeader(position: Int) = !rows[position].data.containsKey(IdComponent::class.java)

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (isHeader(position)) 1 else 0

    /**
     * Both view types share a plain anonymous holder, and the child views are looked up on each
     * bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(if (viewType == 1) R.layout.item_widget_title else R.layout.item_task, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows[position]
        // Inline headers reuse bindHeaderData, which casts itemView to TextView, so the root of
        // item_widget_title has to be a TextView.
        if (isHeader(position)) return bindHeaderData(holder.itemView, position)
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = (item.data[TitleComponent::class.java] as TitleComponent).title
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = (item.data[DescriptionComponent::class.java] as DescriptionComponent).description
        // The activated state marks the task whose id equals selectedId.
        holder.itemView.isActivated = (item.data[IdComponent::class.java] as IdComponent).id == selectedId
        holder.itemView.setOnClickListener { presenter.onTaskClick(item) }
    }

    /**
     * Walks back to the nearest header, and a header returns its own position. For rows H, t, t,
     * H, t, position 2 gives 0 and position 4 gives 3. Row 0 is always a header when rows is not
     * empty, so -1 cannot come from a filled list.
     */
    override fun getHeaderPositionForItem(itemPosition: Int) = (itemPosition downTo 0).firstOrNull { isHeader(it) } ?: -1

    /**
     * The sticky header uses the same layout as the inline headers, so bindHeaderData can fill
     * both.
     */
    override fun getHeaderLayout(headerPosition: Int) = R.layout.item_widget_title

    override fun bindHeaderData(header: View, headerPosition: Int) {
        (header as TextView).text = (rows[headerPosition].data[TitleComponent::class.java] as TitleComponent).title
    }
}
