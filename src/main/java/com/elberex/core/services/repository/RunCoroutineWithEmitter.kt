package com.elberex.core.services.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the block on IO and hands its result, or its failure, to the emitter on the main thread.
 */
fun <T> runCoroutineWithEmitter(emitter: EmitListener<T>, block: suspend () -> T): Job =
    CoroutineScope(Dispatchers.Main).launch {
        val result = try {
            withContext(Dispatchers.IO) { block() }
        } catch (e: Exception) {
            emitter.onError(e)
            return@launch
        }
        emitter.onSuccess(result)
    }
