/*
 * Receives the outcome of a background call: a result or a failure.
 */
package com.elberex.core.services.repository

interface EmitListener<T> {
    fun onSuccess(result: T)

    fun onError(error: Throwable)
}
