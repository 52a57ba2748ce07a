package com.elberex.app

import android.view.View
import com.elberex.core.container_manager.ViewAnimation

/**
 * Fades a view in (alpha = delta) or out (alpha = 1 - delta).
 */
class FadeViewAnimation(private val fadeIn: Boolean) : ViewAnimation {
    override fun update(view: View, delta: Float) {
        view.alpha = if (fadeIn) delta else 1f - delta
    }
}
