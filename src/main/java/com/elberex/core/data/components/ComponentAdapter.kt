/*
 * A RecyclerView adapter for ComponentData lists. It keeps the items, counts and binds them, and
 * leaves holder creation to subclasses. Subclasses receive the stored presenter when they create a
 * holder, so the presenter must be assigned before the list first lays out.
 */
package com.elberex.core.data.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A list of ComponentData; each bound item learns its position through an AdapterPositionComponent.
 */
abstract class ComponentAdapter : RecyclerView.Adapter<ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>>() {
    /**
     * lateinit: reading it before assignment throws, and the first onCreateViewHolder reads it.
     */
    lateinit var presenter: Presenter<*, *, *, *>

    var items: List<ComponentData> = emptyList()
        set(value) {
            field = value
            // Any new list redraws every row, because no item-level change notices are sent.
            notifyDataSetChanged()
        }

    fun getItem(position: Int): ComponentData = items[position]

    fun inflateView(parent: ViewGroup, layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)

    abstract fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>

    /**
     * Routes the framework's call to the subclass version and passes the stored presenter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateViewHolder(parent, viewType, presenter)

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        val item = getItem(position)
        // Writes the position into the item itself on every bind and replaces the previous one.
        // With items A and B, binding B at 1 sets B's position to 1.
        item += AdapterPositionComponent(position)
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size
}
