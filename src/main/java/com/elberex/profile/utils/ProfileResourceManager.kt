/*
 * Supplies the user-facing strings for the profile screens by resolving Android string resources
 * through the injected Context. The group labels (region, city, assignment, department, position,
 * role, team) first try the groups section of the ConfigurationManager's configuration and fall
 * back to bundled resources. getStringByErrorCode turns a numeric code into a Texts value and
 * hands it to getString for the actual lookup. The download helpers are not overrides and are used
 * only through this concrete type; they put caller-formatted sizes or counts into resource
 * templates. Nothing is cached, so each call reads the configuration and resources again.
 */
package com.elberex.profile.utils

import android.content.Context
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.string
import com.elberex.profile.R
import com.elberex.profile.screens.edit.Texts
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileResourceManager @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val context: Context
) : IResourceManager {

    override fun getRegion(): String {
        // The safe call covers a null groups object, and the elvis also covers a groups object
        // whose region is null. An empty but non-null configured name is returned as it is, not
        // replaced by the resource. The six getters that follow use the same pattern.
        return configurationManager.configuration.groups?.region ?: context.string(R.string.common_user_group_name_region)
    }

    override fun getCity(): String {
        return configurationManager.configuration.groups?.city ?: context.string(R.string.common_user_group_name_city)
    }

    override fun getAssignment(): String {
        return configurationManager.configuration.groups?.assignment ?: context.string(R.string.common_user_group_name_assignment)
    }

    override fun getDepartment(): String {
        return configurationManager.configuration.groups?.department ?: context.string(R.string.common_user_group_name_department)
    }

    override fun getPosition(): String {
        return configurationManager.configuration.groups?.position ?: context.string(R.string.common_user_group_name_position)
    }

    override fun getRole(): String {
        return configurationManager.configuration.groups?.role ?: context.string(R.string.common_user_group_name_role)
    }

    override fun getTeam(): String {
        return configurationManager.configuration.groups?.team ?: context.string(R.string.common_user_group_name_team)
    }

    /**
     * The login, password, phone and email labels have no configuration override and always come
     * from resources.
     */
    override fun getLogin(): String {
        return context.string(R.string.profile_login)
    }

    override fun getPassword(): String {
        return context.string(R.string.profile_password_text)
    }

    override fun getPhone(): String {
        return context.string(R.string.profile_phone_text)
    }

    override fun getEmail(): String {
        return context.string(R.string.profile_email_text)
    }

    override fun getEmailHint(): String {
        return context.getString(R.string.profile_enter_new_email)
    }

    override fun getPasswordHint(): String {
        return context.string(R.string.profile_password_hint)
    }

    override fun getPersonInformation(): String {
        return context.string(R.string.profile_personal_info_section_name_hint_text)
    }

    override fun getGroup(): String {
        return context.string(R.string.profile_group_section_name_hint_text)
    }

    /**
     * apply only scopes the Context here. Because apply is inline, the return inside it returns
     * from getString itself. Any Texts value not listed falls to else and yields an empty string
     * rather than throwing.
     */
    override fun getString(text: Texts): String {
        context.apply {
            return when (text) {
                Texts.PROFILE_WAS_CHANGED -> this.resources.getString(R.string.profile_success_updated_toast_text)
                Texts.ERROR_INCORRECT_PASSWORD -> this.resources.getString(R.string.auth_not_all_password_conditions_are_met_text)
                Texts.ERROR_PASSWORD_IS_NOT_NEW -> this.resources.getString(R.string.common_pass_same_previous_2005_error)
                Texts.ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL -> this.resources.getString(R.string.common_pass_as_login_2006_error)
                // Resolves the same resource as getPasswordHint, so both paths show identical
                // text.
                Texts.PASSWORD_HINT -> this.resources.getString(R.string.profile_password_hint)
                Texts.ERROR_OF_MAINTENANCE -> this.resources.getString(R.string.common_error_maintenance_text)
                Texts.ERROR_SAVING_PROFILE -> this.resources.getString(R.string.profile_savin_error_hint_text)
                Texts.ERROR_OF_NETWORK -> this.resources.getString(R.string.common_internet_connect_error_alert_text)
                Texts.USER_WRONG_PASSWORD -> this.resources.getString(R.string.common_incorrect_password_error)
                else -> ""
            }
        }
    }

    /**
     * For example, code 2005 maps to ERROR_PASSWORD_IS_NOT_NEW, which maps to the
     * same-as-previous-password message. Any other code, including 0 or a negative value, falls
     * back to ERROR_SAVING_PROFILE. This method therefore never reaches the empty else branch of
     * getString.
     */
    override fun getStringByErrorCode(code: Int): String {
        return when (code) {
            1000 -> getString(Texts.ERROR_OF_MAINTENANCE)
            2004 -> getString(Texts.ERROR_INCORRECT_PASSWORD)
            2005 -> getString(Texts.ERROR_PASSWORD_IS_NOT_NEW)
            2006 -> getString(Texts.ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL)
            2015 -> getString(Texts.USER_WRONG_PASSWORD)
            else -> getString(Texts.ERROR_SAVING_PROFILE)
        }
    }

    /**
     * fullSize arrives already formatted as text. It is substituted as is and never parsed or
     * converted here.
     */
    fun getDownloadString(fullSize: String): String =
        context.string(R.string.profile_training_download_text, fullSize)

    /**
     * The arguments fill the template's placeholders in order: downloaded size first, then full
     * size. Swapping them at a call site would show the sizes reversed with no error.
     */
    fun getDownloadPausedHdString(downloadedSize: String, fullSize: String): String =
        context.string(R.string.profile_download_paused_hd_text, downloadedSize, fullSize)

    fun getDownloadPausedSdString(downloadedSize: String, fullSize: String): String =
        context.string(R.string.profile_download_paused_text, downloadedSize, fullSize)

    fun getDownloadInQueueString(fullSize: String): String =
        context.string(R.string.profile_download_in_queue_text, fullSize)

    fun getDownloadedString(fullSize: String): String =
        context.string(R.string.profile_downloaded_text, fullSize)

    fun getDownloadedSdString(fullSize: String): String =
        context.string(R.string.profile_downloaded_sd_text, fullSize)

    fun getDownloadedHdString(fullSize: String): String =
        context.string(R.string.profile_downloaded_hd_text, fullSize)

    fun getDownloadingString(downloadedSize: String, fullSize: String): String =
        context.string(R.string.profile_downloading_text, downloadedSize, fullSize)

    fun getDownloadingHdString(downloadedSize: String, fullSize: String): String =
        context.string(R.string.profile_downloading_hd_text, downloadedSize, fullSize)

    /**
     * count is passed as an Int format argument rather than as preformatted text, unlike the size
     * helpers above.
     */
    fun getDownloading(count: Int): String =
        context.string(R.string.common_downloads_downloading_d_text, count)

    /**
     * This and the getters below are plain labels that take no format arguments.
     */
    fun getDownloaded(): String =
        context.string(R.string.common_downloaded_push_text)

    fun getDeleteAll(): String =
        context.string(R.string.common_delete_all_button)

    fun getCancelAll(): String =
        context.string(R.string.common_cancel_all_button)

    fun getUpdate(): String =
        context.string(R.string.common_update_button)

    fun getInQueue(): String =
        context.string(R.string.common_download_status_queue)

    fun getOnPause(): String =
        context.string(R.string.common_downloads_on_pause_text)

    fun getProblemWithDownload(): String =
        context.string(R.string.common_downloads_problem_with_download_error)

    /**
     * Used for the no-free-space case, which has its own resource separate from the generic
     * download problem above.
     */
    fun getProblemNoSpace(): String =
        context.string(R.string.common_downloads_no_free_space_on_device_error)

    fun getUnavailable(): String =
        context.string(R.string.common_unavailable_text)

}
