package com.elberex.core.view.results_widget

import com.elberex.core.data.api.KeyValue

/** A titled block of the profile; widgets are shown by their order. */
class Widget(val id: Int, val title: String, val order: Int, val subtitle: String, val widgetListData: WidgetData)

/** What a widget shows; one with no rows shows its title alone. */
interface WidgetData {
    val rows: List<KeyValue> get() = emptyList()
}

fun widgetListOf(vararg rows: KeyValue): WidgetData = object : WidgetData {
    override val rows = rows.toList()
}
