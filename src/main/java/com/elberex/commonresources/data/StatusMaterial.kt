/*
 * The three statuses that StatusTextView maps to background colours.
 */
package com.elberex.commonresources.data

enum class StatusMaterial {
    SUCCESS,
    FAILURE,
    IN_PROGRESS
}
