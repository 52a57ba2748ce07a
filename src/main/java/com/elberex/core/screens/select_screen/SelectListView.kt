/*
 * Builds a one-line text row per item on the platform's simple_list_item_1 layout; setData feeds
 * the adapter, and each row's click goes through the view's presenter, which the type bound
 * requires to accept component clicks.
 */
package com.elberex.core.screens.select_screen

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A list of titles to choose from; a tap hands the item to the presenter.
 */
abstract class SelectListView<P> : AndroidListView<P, ComponentAdapter>()
        where P : ListPresenter<*, *, *, *>, P : OnComponentClickListener {
    /**
     * The adapter gets this view's presenter right after it is built.
     */
    override fun createAdapter(): ComponentAdapter = object : ComponentAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>) =
            object : ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(inflateView(parent, android.R.layout.simple_list_item_1)) {
                // An item lacking a TitleComponent shows an empty row.
                override fun bind(item: ComponentData) {
                    (itemView as TextView).text = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                    itemView.setOnClickListener { this@SelectListView.presenter.onComponentClick(item, null) }
                }
            }
    }.also { it.presenter = presenter }

    /**
     * Replaces the adapter's items wholesale.
     */
    fun setData(items: List<ComponentData>) {
        adapter.items = items
    }
}
