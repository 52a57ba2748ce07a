/*
 * Supplies display names for the seven user group kinds. Each name comes from the
 * ConfigurationManager's configuration when one is set there, and otherwise from a localized
 * string resource. Both dependencies are taken from the application assembly when the provider is
 * built, so the application must be set up before that. Every getter reads the configuration again
 * on each access, so a later change to the configuration is seen without building a new provider.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.string
import javax.inject.Singleton

@Singleton
class GroupsNameProvider {

    private val context: Context
    private val configurationManager: ConfigurationManager

    init {
        // Resolved once here and then reused by every getter below.
        this.context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
        this.configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    /**
     * Получает название группы "Регион".
     */
    val region: String
        get() {
            // Falls back to the resource both when the groups block is missing and when it has no
            // region name. The other six getters follow the same pattern.
            return configurationManager.configuration.groups?.region
                ?: context.string(R.string.common_user_group_name_region)
        }

    /**
     * Получает название группы "Город".
     */
    val city: String
        get() {
            return configurationManager.configuration.groups?.city
                ?: context.string(R.string.common_user_group_name_city)
        }

    /**
     * Получает название группы "Назначение".
     */
    val assignment: String
        get() {
            return configurationManager.configuration.groups?.assignment
                ?: context.string(R.string.common_user_group_name_assignment)
        }

    /**
     * Получает название группы "Отдел".
     */
    val department: String
        get() {
            return configurationManager.configuration.groups?.department
                ?: context.string(R.string.common_user_group_name_department)
        }

    /**
     * Получает название группы "Должность".
     */
    val position: String
        get() {
            return configurationManager.configuration.groups?.position
                ?: context.string(R.string.common_user_group_name_position)
        }

    /**
     * Получает название группы "Роль".
     */
    val role: String
        get() {
            return configurationManager.configuration.groups?.role
                ?: context.string(R.string.common_user_group_name_role)
        }

    /**
     * Получает название группы "Команда".
     */
    val team: String
        get() {
            return configurationManager.configuration.groups?.team
                ?: context.string(R.string.common_user_group_name_team)
        }
}
