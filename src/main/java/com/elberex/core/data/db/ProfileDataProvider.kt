/*
 * Stores ProfileDataBean rows in a database of their own and reads them back by user id.
 */
package com.elberex.core.data.db

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.events.CoreEvents
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.table.TableUtils
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The profile data of signed-in users; emptied when another user signs in (CoreEvents.DataDrop).
 */
@Singleton
class ProfileDataProvider @Inject constructor(context: Context) {
    /**
     * Takes its version from DatabaseVersions.Profile. Raising it makes DatabaseHelper drop and
     * recreate the table, which loses every stored row.
     */
    private val helper = DatabaseHelper(context, "profile.db", DatabaseVersions.Profile, listOf(ProfileDataBean::class.java))
    private val dao: Dao<ProfileDataBean, Int> = helper.getDao(ProfileDataBean::class.java)

    init {
        // The handler runs on the main thread through the event bus and is never unsubscribed.
        BaseApp.getApplication().appEventBus.subscribe(CoreEvents.DataDrop::class.java) {
            TableUtils.clearTable(helper.connectionSource, ProfileDataBean::class.java)
        }
    }

    fun addObject(data: ProfileDataBean) {
        // Inserts a new row, or replaces the row with the same id.
        dao.createOrUpdate(data)
    }

    /**
     * Returns null when no row has this id.
     */
    fun getObject(id: Int): ProfileDataBean? = dao.queryForId(id)
}
