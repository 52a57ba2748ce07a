package com.elberex.core

import android.graphics.drawable.Drawable
import com.elberex.screens.android.screen.base.AndroidView

/** A copy of the drawable in the colour. */
fun AndroidView<*>.tint(drawableRes: Int, colorRes: Int): Drawable =
    context.getDrawable(drawableRes)!!.mutate().apply { setTint(context.getColor(colorRes)) }
