package com.elberex.core.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * One database of the app: its tables are made on creation and made anew when its version rises.
 */
class DatabaseHelper(
    context: Context,
    name: String,
    version: Int,
    private val tables: List<Class<*>>
) : OrmLiteSqliteOpenHelper(context, name, null, version) {
    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        tables.forEach { TableUtils.createTable(connectionSource, it) }
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        tables.forEach { TableUtils.dropTable<Any, Any>(connectionSource, it as Class<Any>, true) }
        onCreate(database, connectionSource)
    }
}
