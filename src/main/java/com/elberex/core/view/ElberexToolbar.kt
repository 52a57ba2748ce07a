package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Toolbar

/** The toolbar of screens that have their own instead of the action bar. */
class ElberexToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs)
