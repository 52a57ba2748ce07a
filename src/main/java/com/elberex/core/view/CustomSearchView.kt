package com.elberex.core.view

import android.content.Context
import androidx.appcompat.widget.SearchView

/** The search field of toolbar menus (actionViewClass). */
class CustomSearchView(context: Context) : SearchView(context)
