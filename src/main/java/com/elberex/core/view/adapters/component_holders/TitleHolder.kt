/*
 * Fills a row's title and description views from the item's TitleComponent and
 * DescriptionComponent; a missing component clears its text.
 */
package com.elberex.core.view.adapters.component_holders

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class TitleHolder(view: View) : ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(view) {
    override fun bind(item: ComponentData) {
        // The row layout must contain both ids, since the views are looked up on every bind.
        itemView.findViewById<TextView>(R.id.title).text = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
        itemView.findViewById<TextView>(R.id.description).text =
            (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
    }
}
