package com.elberex.core.app

import android.os.Handler
import android.os.Looper

/**
 * Delivers each event, on the main thread, to the handlers subscribed to its class.
 */
class AppEventBus {
    private val handlers = mutableMapOf<Class<*>, MutableList<(Any) -> Unit>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> subscribe(type: Class<T>, handler: (T) -> Unit) {
        handlers.getOrPut(type) { mutableListOf() }.add { handler(it as T) }
    }

    fun fireEventOnUiThread(event: Any) {
        Handler(Looper.getMainLooper()).post {
            handlers[event.javaClass]?.toList()?.forEach { it(event) }
        }
    }
}
