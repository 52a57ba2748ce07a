/*
 * Stores ints, strings and booleans under string keys in one private SharedPreferences file,
 * through one injected instance. Each getter returns the given default (0, null or false) when the
 * key is missing. Each setter writes with apply, so a read straight afterwards already sees the
 * new value.
 */
package com.elberex.keyvaluestore

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class KeyValueStore @Inject constructor(context: Context) {
    private val preferences = context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE)

    @JvmOverloads
    fun getInt(key: String, default: Int = 0): Int = preferences.getInt(key, default)

    fun setInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    @JvmOverloads
    fun getString(key: String, default: String? = null): String? = preferences.getString(key, default)

    fun setString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    @JvmOverloads
    fun getBoolean(key: String, default: Boolean = false): Boolean = preferences.getBoolean(key, default)

    fun setBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
