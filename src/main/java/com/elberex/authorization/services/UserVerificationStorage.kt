/*
 * Tracks which profile fields still await verification and which screens edit them, and saves in
 * KeyValueStore whether any required screen remains. set replaces the field list and derives the
 * screen list from fieldMap; removeScreen drops one screen together with its pending fields. Both
 * rewrite the saved flag from the screen list, while needVerify reads only that saved flag, not
 * the in-memory lists.
 */
package com.elberex.authorization.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ProfileBean
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Singleton

@Singleton
class UserVerificationStorage {

    companion object {
        private const val STORAGE_NEED_VERIFY = "user_need_verify_boolean"

        const val SCREEN_INFO = "info"
        const val SCREEN_FORM = "form"
        const val SCREEN_PHONE = "phone"
        const val SCREEN_EMAIL = "email"
        const val SCREEN_PASSWORD = "password"

        private val fieldsInfo = arrayOf(
            ProfileBean.FIELD_FIRST_NAME,
            ProfileBean.FIELD_LAST_NAME,
            ProfileBean.FIELD_REGION,
            ProfileBean.FIELD_CITY,
            ProfileBean.FIELD_ROLE,
            ProfileBean.FIELD_POSITION,
            ProfileBean.FIELD_TEAM,
            ProfileBean.FIELD_DEPARTMENT,
            ProfileBean.FIELD_ASSIGNMENT
        )
        private val fieldsPhone = arrayOf(
            ProfileBean.FIELD_PHONE
        )
        private val fieldsEmail = arrayOf(
            ProfileBean.FIELD_EMAIL
        )
        private val fieldsForm = arrayOf(
            ProfileBean.FIELD_FORM
        )
        private val fieldsPassword = arrayOf(
            ProfileBean.FIELD_PASSWORD
        )
    }

    private val storage: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    /**
     * Only these screens count toward the saved flag, so a pending email or password screen on its
     * own leaves it false.
     */
    private val requiredScreens = arrayOf(SCREEN_INFO, SCREEN_PHONE, SCREEN_FORM)
    /**
     * Screen-to-fields lookup used both ways: getFields reads one screen's array, while set scans
     * every entry to find the array that holds a field.
     */
    private val fieldMap = mapOf(
        SCREEN_EMAIL to fieldsEmail,
        SCREEN_FORM to fieldsForm,
        SCREEN_INFO to fieldsInfo,
        SCREEN_PHONE to fieldsPhone,
        SCREEN_PASSWORD to fieldsPassword
    )

    private val needVerifyFields = mutableListOf<String>()
    private val needVerifyScreens = mutableListOf<String>()

    var fromRegistrationScreen = false

    fun removeScreen(screen: String) {
        val fields = getFields(screen)
        needVerifyFields.removeAll(fields)
        needVerifyScreens.remove(screen)
        // The flag is true only while some remaining screen is one of requiredScreens.
        storage.setBoolean(
            STORAGE_NEED_VERIFY,
            needVerifyScreens.any { requiredScreens.contains(it) }
        )
    }

    fun contains(value: String?): Boolean {
        return needVerifyFields.contains(value)
    }

    /**
     * Each field maps to the first screen whose array holds it. Unknown fields stay in the field
     * list but add no screen, and toSet keeps one entry per screen, so FIELD_CITY and FIELD_REGION
     * add info once.
     */
    fun set(needToVerify: List<String>) {
        needVerifyFields.clear()
        needVerifyFields.addAll(needToVerify)
        needVerifyScreens.clear()
        needVerifyScreens.addAll(
            needToVerify
                .mapNotNull { field ->
                    fieldMap.filter { it.value.contains(field) }
                        .keys
                        .firstOrNull()
                }.toSet()
        )
        storage.setBoolean(
            STORAGE_NEED_VERIFY,
            needVerifyScreens.any { requiredScreens.contains(it) }
        )
    }

    fun needVerify(): Boolean = storage.getBoolean(STORAGE_NEED_VERIFY)

    /**
     * Both getters return the live lists, so a later set or removeScreen call changes what a
     * caller already holds.
     */
    fun getScreens(): List<String> = needVerifyScreens

    private fun getFields(screen: String): List<String> =
        fieldMap[screen]?.let { fields ->
            needVerifyFields.filter { it in fields }
        }?: emptyList()

    fun getFields(): List<String> = needVerifyFields

    fun containsScreen(screen: String): Boolean = needVerifyScreens.contains(screen)
}
