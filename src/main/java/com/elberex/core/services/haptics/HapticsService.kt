package com.elberex.core.services.haptics

import android.view.HapticFeedbackConstants
import android.view.View
import com.elberex.core.Constants
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/** A short vibration on a tap, unless the user turned haptics off. */
class HapticsService @Inject constructor(private val store: KeyValueStore) {
    fun trigger(view: View) {
        if (store.getBoolean(Constants.IS_ENABLED_HAPTICS, true)) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
    }
}
