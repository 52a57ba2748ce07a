/*
 * A RecyclerView holder that shows one item of type T through bind.
 */
package com.elberex.screens.android.screen.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ScreenViewHolder<T, P>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)
}
