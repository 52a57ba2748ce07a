/*
 * Answers two device checks for sign-in: whether an su binary lies in any PATH directory, and
 * whether the network is connected.
 */
package com.elberex.authorization.services

import com.elberex.core.services.network.NetworkStateProvider
import java.io.File
import javax.inject.Inject

class AuthAndroidContextInteractorService @Inject constructor(private val networkStateProvider: NetworkStateProvider) {
    /** An `su` binary on the device's path. */
    fun isRootEnabled(): Boolean =
        System.getenv("PATH").orEmpty().split(':').any { File(it, "su").exists() }

    fun isOnline(): Boolean = networkStateProvider.isConnected()
}
