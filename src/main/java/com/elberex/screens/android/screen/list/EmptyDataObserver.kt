package com.elberex.screens.android.screen.list

import androidx.recyclerview.widget.RecyclerView

/**
 * On every change of the adapter: a count of minCount or less is empty.
 */
class EmptyDataObserver(
    private val adapter: RecyclerView.Adapter<*>,
    private val listener: OnEmptyListener,
    private val minCount: Int
) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        if (adapter.itemCount <= minCount) listener.onEmpty() else listener.onNotEmpty()
    }
}
