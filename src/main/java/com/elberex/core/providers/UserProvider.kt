/*
 * Keeps saved accounts in a database of their own, one row per user id. Each row has a save order,
 * and the highest order marks the account stored most recently.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.DatabaseHelper
import com.elberex.core.data.user.UserTable
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The stored accounts, one row per user id.
 */
@Singleton
class UserProvider @Inject constructor(context: Context) {
    /**
     * DatabaseHelper drops and recreates the table when DatabaseVersions.UserStorage rises, so
     * every stored account is lost.
     */
    private val dao: Dao<UserTable, Int> =
        DatabaseHelper(context, "user_storage.db", DatabaseVersions.UserStorage, listOf(UserTable::class.java))
            .getDao(UserTable::class.java)

    val list: List<UserTable>
        get() = dao.queryForAll()

    /** Stores the account as the one saved last. */
    fun addObject(user: UserTable) {
        // Reads every row to find the highest order, so orders 1 and 4 give 5. An empty table
        // gives 1.
        user.saveOrder = (list.maxOfOrNull { it.saveOrder } ?: 0) + 1
        dao.createOrUpdate(user)
    }

    /**
     * Returns null when no account has this id.
     */
    fun getObject(id: Int): UserTable? = dao.queryForId(id)

    /** The company's account that was saved last. */
    fun getByCompanyId(companyId: Int): UserTable? = dao.queryBuilder().orderBy(UserTable.COLUMN_SAVE_ORDER, false)
        .where().eq(UserTable.COLUMN_COMPANY_ID, SelectArg(companyId)).queryForFirst()

    /**
     * Writes the rows as given. Unlike addObject, it leaves each saveOrder unchanged.
     */
    fun set(users: List<UserTable>) {
        users.forEach { dao.createOrUpdate(it) }
    }
}
