/*
 * Groups integer version numbers, one per named local store, as compile-time constants that
 * callers read from one place.
 */
package com.elberex.core

object DatabaseVersions {
    const val Profile = 5
    const val Certificates = 4
    const val Favorites = 5
    const val Info = 21
    const val Events = 7
    const val EventsIsNew = 3
    const val Downloads = 2
    const val DeleteMaterials = 3
    const val Messages = 13
    const val Rating = 3
    const val Reminders = 5
    const val UserStorage = 7
    const val Attestation = 39
    const val Learn = 47
    const val Discovers = 40
    const val LearningPrograms = 31
}
