/*
 * A remote file's URL and size, serializable so it can travel inside Serializable beans.
 */
package com.elberex.commonresources.data.api

import java.io.Serializable

class ApiFile(val url: String, val size: Long) : Serializable
