package com.elberex.authorization.screens.verification.info.group

import javax.inject.Singleton

/**
 * The groups chosen in the dropdown screen, per category, as (id, name).
 */
@Singleton
class InfoGroupDropDownRepository {
    private val selection = mutableMapOf<String, List<Pair<Int, String>>>()

    fun fetch(): Map<String, List<Pair<Int, String>>> = selection

    fun set(category: String, id: Int, name: String) {
        selection[category] = listOf(id to name)
    }

    fun remove(category: String) {
        selection.remove(category)
    }

    fun clear() = selection.clear()
}
