/*
 * Each draw pass inflates, binds, measures and paints a new header view at the top for the first
 * visible row, through the StickyHeaderInterface callbacks.
 */
package com.elberex.core.view.decorators

import android.graphics.Canvas
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the header of the section at the top of the list over the list, so it stays while its rows scroll;
 * with a shadow line under it in the given colour when asked.
 */
class StickHeaderItemDecoration(
    private val list: RecyclerView,
    private val headers: StickyHeaderInterface,
    private val drawShadow: Boolean,
    private val shadowColor: Int?
) : RecyclerView.ItemDecoration() {
    interface StickyHeaderInterface {
        fun getHeaderPositionForItem(itemPosition: Int): Int
        fun getHeaderLayout(headerPosition: Int): Int
        fun bindHeaderData(header: View, headerPosition: Int)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView) {
        val count = parent.adapter?.itemCount ?: return
        // Rows without a view holder count as bottom 0 and are passed over; if none qualifies,
        // nothing is drawn.
        val top = (0 until count).firstOrNull { (parent.findViewHolderForAdapterPosition(it)?.itemView?.bottom ?: 0) > parent.scrollY }
            ?: return
        // A negative header position means the row has no header.
        val headerPosition = headers.getHeaderPositionForItem(top).takeIf { it >= 0 } ?: return
        val header = LayoutInflater.from(list.context).inflate(headers.getHeaderLayout(headerPosition), list, false)
        headers.bindHeaderData(header, headerPosition)
        // Opaque white hides the rows scrolling underneath.
        header.setBackgroundColor(0xFFFFFFFF.toInt())
        // Never attached, the header is measured at the list's width and its own height and laid
        // out by hand.
        header.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        canvas.save()
        canvas.translate(0f, parent.scrollY.toFloat())
        header.draw(canvas)
        if (drawShadow) {
            // A 4-pixel strip just below the header; translucent black when no colour is given.
            canvas.drawRect(0f, header.height.toFloat(), header.width.toFloat(), header.height + 4f,
                Paint().apply { color = shadowColor ?: 0x33000000 })
        }
        canvas.restore()
    }
}
