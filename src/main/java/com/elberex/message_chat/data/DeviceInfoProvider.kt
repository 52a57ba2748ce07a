package com.elberex.message_chat.data

import android.os.Build
import javax.inject.Inject

/** The device and its system, for messages to the administrator. */
class DeviceInfoProvider @Inject constructor() {
    fun get(): String = "device ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
}
