/*
 * Builds the profile info screen as a list of widgets taken from the stored user and the user's
 * cached profile record. Up to four widgets are added in a fixed order: form answers, then chief
 * contacts, both only when the record holds them, then the user's own contacts and the groups
 * widget, which are always added. Contact rows follow the field order from
 * VerificationFieldsOrderProvider, and group labels prefer configuration text over ProfileKeys
 * defaults.
 */
package com.elberex.profile.screens.info

import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.KeyValue
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.VerificationFieldsOrderProvider
import com.elberex.core.screens.profile.ifNullOrEmpty
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.widgetListOf
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class InfoInteractor @Inject constructor(
    private val profileDataProvider: ProfileDataProvider,
    private val userStorage: UserStorage,
    private val configurationManager: ConfigurationManager,
    private val profileKeys: ProfileKeys,
    private val verificationFieldsOrderProvider: VerificationFieldsOrderProvider
) : Interactor() {
    fun getDataWidgets(): List<Widget> {
        val lists = mutableListOf<Widget>()
        val user = userStorage.getUser()

        // The profile record may be null; then neither the forms widget nor the chief widget is
        // added.
        val data = profileDataProvider.getObject(user.id)
        data?.apply {
            formAnswers?.apply {
                // An empty answer list adds no widget, and answers are shown in ascending order
                // value, e.g. orders 2, 0, 1 become rows 0, 1, 2.
                if (isNotEmpty()) lists.add(
                    Widget(
                        4,
                        profileKeys.forms,
                        1,
                        "",
                        widgetListData = widgetListOf(
                            *sortedBy { it.order }
                                .map { KeyValue(it.name, it.answer) }
                                .toTypedArray()
                        )
                    )
                )
            }
        }

        data?.apply {
            chief?.apply {
                val chiefPhone = phone.ifNullOrEmpty("-")
                val chiefEmail = email.ifNullOrEmpty("-")

                // The chief's name row always comes first, before the ordered phone and email
                // rows.
                val contacts = arrayListOf(
                    KeyValue(
                        profileKeys.initials,
                        name.ifNullOrEmpty("-")
                    )
                )
                contacts.addAll(
                    verificationFieldsOrderProvider.get().mapNotNull { field ->
                        when (field) {
                            "phone" -> KeyValue(
                                profileKeys.phone,
                                chiefPhone,
                                if (chiefPhone.length > 1) 6 else 0
                            )

                            "email" -> KeyValue(
                                profileKeys.email,
                                chiefEmail,
                                if (chiefEmail.length > 1) 5 else 0
                            )

                            else -> null
                        }
                    }
                )
                lists.add(
                    Widget(
                        3,
                        profileKeys.manager,
                        2,
                        "",
                        widgetListData = widgetListOf(*contacts.toTypedArray())
                    )
                )
            }
        }
        // Each flag is 1 when the user's value is null or empty and 0 otherwise, and it picks both
        // the shown text and the row's third value.
        val isEmptyEmail = if (user.email.isNullOrEmpty()) 1 else 0
        val isEmptyPhone = if (user.phone.isNullOrEmpty()) 1 else 0
        lists.add(
            Widget(
                1,
                profileKeys.contacts,
                3,
                "",
                widgetListData = widgetListOf(
                    *verificationFieldsOrderProvider.get().mapNotNull {
                        // A missing phone shows profileKeys.emptyPhone with 3 and a present one
                        // shows the number with 1; email likewise gives 4 when missing and 2
                        // otherwise.
                        when (it) {
                            "phone" -> KeyValue(
                                profileKeys.phone,
                                if (isEmptyPhone == 1) profileKeys.emptyPhone else user.phone,
                                if (isEmptyPhone == 0) 1 else 3
                            )

                            "email" -> KeyValue(
                                profileKeys.email,
                                if (isEmptyEmail == 1) profileKeys.emptyEmail else user.email,
                                if (isEmptyEmail == 1) 4 else 2
                            )

                            else -> null
                        }
                    }.toTypedArray()
                )
            )
        )


        // The groups widget is always added, with seven label-value rows when user.groups is set
        // and an empty anonymous WidgetData when it is null.
        lists.add(
            Widget(
                2,
                profileKeys.myGroups,
                4,
                "",
                widgetListData = user.groups?.let {
                    // Each label comes from the configured groups text when present, falling back
                    // to ProfileKeys, and a missing group shows an empty value.
                    val config = configurationManager.configuration.groups
                    widgetListOf(
                        KeyValue(
                            config?.region ?: profileKeys.region,
                            it.region?.name ?: ""
                        ),
                        KeyValue(
                            config?.city ?: profileKeys.city,
                            it.city?.name ?: ""
                        ),
                        KeyValue(
                            config?.role ?: profileKeys.role,
                            it.role?.name ?: ""
                        ),
                        KeyValue(
                            config?.position ?: profileKeys.position,
                            it.position?.name ?: ""
                        ),
                        KeyValue(
                            config?.team ?: profileKeys.team,
                            it.team?.name ?: ""
                        ),
                        KeyValue(
                            config?.department ?: profileKeys.department,
                            it.department?.name ?: ""
                        ),
                        KeyValue(
                            config?.assignment ?: profileKeys.assignment,
                            it.assignment?.name ?: ""
                        )
                    )
                } ?: object : WidgetData {}
            )
        )
        return lists
    }
}
