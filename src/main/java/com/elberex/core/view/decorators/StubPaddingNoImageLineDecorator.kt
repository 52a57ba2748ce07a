/*
 * For each adapter position with a laid-out row, asks the predicate and, if it agrees, paints a
 * translucent line one dp tall inside the bottom of that row, starting 16 dp from the left.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A thin divider under each row the predicate picks (row view, adapter position), indented like text.
 */
class StubPaddingNoImageLineDecorator(
    context: Context,
    private val predicate: (View, Int) -> Boolean
) : RecyclerView.ItemDecoration() {
    /**
     * Density 2 gives a 2 px line starting at x = 32 px.
     */
    private val density = context.resources.displayMetrics.density
    private val paint = Paint().apply { color = 0x1F000000 }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView) {
        for (position in 0 until (parent.adapter?.itemCount ?: 0)) {
            val row = parent.findViewHolderForAdapterPosition(position)?.itemView ?: continue
            if (predicate(row, position)) {
                canvas.drawRect(16 * density, row.bottom - density, row.right.toFloat(), row.bottom.toFloat(), paint)
            }
        }
    }
}
