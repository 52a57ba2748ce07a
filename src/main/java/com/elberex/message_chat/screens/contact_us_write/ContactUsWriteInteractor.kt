/*
 * Sends a feedback message to the administrator, with a plain-text block attached that describes
 * the current user, the company, the app and the device. sendFeedback trims the subject and body
 * and passes them, with that block, to MessagesApiService, returning its Single unchanged. The
 * block is built at the moment of each call by reading UserStorage, ProfileDataProvider,
 * ConfigurationManager, GroupsNameProvider and DeviceInfoProvider. Nothing is cached between sends
 * except the company id read at construction and the injected app version.
 */
package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.providers.GroupsNameProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationCompanyBean
import com.elberex.message_chat.data.DeviceInfoProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

/**
 * Интерактор диалога для обратной связи администратору
 *
 * @property messagesApiService апи сервис для сообщений
 * @property deviceInfoProvider данные об устройстве
 * @property userStorage данные пользователя
 * @property manager сервис конфигурационных данных
 * @property profileDataProvider данные профиля
 * @property groupsNameProvider названия групп
 * @property appVersion версия приложения
 */
class ContactUsWriteInteractor @Inject constructor(
    private val messagesApiService: MessagesApiService,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val userStorage: UserStorage,
    private val manager: ConfigurationManager,
    private val profileDataProvider: ProfileDataProvider,
    private val groupsNameProvider: GroupsNameProvider,
    @AppVersion val appVersion: String
) : Interactor() {

    /**
     * Resolved once from the application's assembly when the interactor is built, so the
     * application must already be initialised by then, and this instance never sees a later change
     * to the company id.
     */
    private val companyId: Int = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    /**
     * Метод отправки обратной связи
     */
    fun sendFeedback(subject: String, message: String): Single<BaseElberexBean<Int, Any>> {
        // The info block is built eagerly here, before the Single is returned, so it reflects user
        // and profile data at call time rather than at subscription, and subscribing twice sends
        // the same text. Only surrounding whitespace is trimmed, so a subject made only of spaces
        // is sent as an empty string.
        return messagesApiService.sendFeedback(subject.trim(), message.trim(), getUserAdditionalInfo())
    }

    /**
     * Метод получения информации о работнике и его устройстве
     */
    @Suppress("ComplexMethod")
    private fun getUserAdditionalInfo(): String {
        // Each entry below is a "label value" line ended by the platform line separator, so the
        // finished text also ends with a separator.
        val stringBuilder: StringBuilder = StringBuilder()
        val user = userStorage.getUser()
        // Profile data may be absent for this user id; in that case the form answers section is
        // simply skipped.
        val profileData: ProfileDataBean? = profileDataProvider.getObject(user.id)
        // A missing company bean is not an error: String.format prints a null argument as "null",
        // so with companyId 42 and no bean the first line reads "company_name [42] null".
        val configurationCompanyBean: ConfigurationCompanyBean? = manager.configuration.company

        // Group lines take their label from GroupsNameProvider and format the id and name as "[id]
        // name". An unset group still gets a line, "[null] null", instead of being left out. The
        // role line maps only User.Role.BOSS to "manager" and sends every other role as
        // "employee". Formatting uses the default locale, since no Locale is passed.
        stringBuilder
            .append(
                String.format(
                    "%s %s",
                    "company_name",
                    String.format("[%d] %s", companyId, configurationCompanyBean?.name)
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    "User_name",
                    String.format("%s %s", user.firstName, user.lastName)
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    "User_email",
                    user.email
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    "User_phone",
                    user.phone
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    "platform",
                    "android_platform"
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    "app_version",
                    appVersion
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    "login",
                    user.login
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    "role",
                    if (user.role == User.Role.BOSS) {
                        "manager"
                    } else {
                        "employee"
                    }
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    "manager_email",
                    user.chief.email
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    groupsNameProvider.region,
                    String.format(
                        "[%d] %s",
                        user.groups.region?.id,
                        user.groups.region?.name
                    )
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    groupsNameProvider.city,
                    String.format(
                        "[%d] %s",
                        user.groups.city?.id,
                        user.groups.city?.name
                    )
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    groupsNameProvider.role,
                    String.format(
                        "[%d] %s",
                        user.groups.role?.id,
                        user.groups.role?.name
                    )
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    groupsNameProvider.position,
                    String.format(
                        "[%d] %s",
                        user.groups.position?.id,
                        user.groups.position?.name
                    )
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    groupsNameProvider.team,
                    String.format(
                        "[%d] %s",
                        user.groups.team?.id,
                        user.groups.team?.name
                    )
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    groupsNameProvider.department,
                    String.format(
                        "[%d] %s",
                        user.groups.department?.id,
                        user.groups.department?.name
                    )
                )
            )
            .appendln()
            .append(
                String.format(
                    "%s %s",
                    groupsNameProvider.assignment,
                    String.format(
                        "[%d] %s",
                        user.groups.assignment?.id,
                        user.groups.assignment?.name
                    )
                )
            )
            .appendln()
        // Adds one line per form answer, in list order, after the fixed user and group lines. The
        // answer's own name is the label, and its id and answer text form the "[id] answer" value.
        profileData?.formAnswers?.forEach {
            stringBuilder
                .append(
                    String.format(
                        "%s %s",
                        it.name,
                        String.format("[%d] %s", it.id, it.answer)
                    )
                )
                .appendln()
        }
        // Device details from DeviceInfoProvider close the block and are appended as returned,
        // without a label.
        stringBuilder.append(deviceInfoProvider.get()).appendln()
        return stringBuilder.toString()
    }
}
