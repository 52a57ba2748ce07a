package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The holder of items no other holder shows: it shows nothing.
 */
class EmptyComponentHolder(view: View) : ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(view) {
    override fun bind(item: ComponentData) = Unit
}
