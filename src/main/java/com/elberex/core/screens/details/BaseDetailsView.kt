package com.elberex.core.screens.details

import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/** The view of a detail screen: one item of a module, with its own menu. */
abstract class BaseDetailsView<P : Presenter<*, *, *, *>> : AndroidView<P>()
