/*
 * Builds the component list for a verification info screen and turns the user's answers back into
 * a request. getDataForInfo produces a title, optional first- and last-name inputs prefilled from
 * the stored user, one dropdown per group type required by verification storage, and a final
 * continue item. infoRequest later reads those same components and sends a map from each category
 * to its chosen id or typed text. Every service comes from the application assembly.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

/**
 * The five services are resolved when the instance is constructed, so the application assembly
 * must already be available at that point.
 */
class InfoInteractor : Interactor() {
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val stringProvider: AuthorizationStringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    private val verificationStorage: UserVerificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val networkProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val authInteractorService: AuthRetrofitInteractorService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    /**
     * Components without a CategoryComponent are dropped, and so are those with neither a positive
     * id nor any input. For example, id 0 with input " Ann " sends "Ann". A blank input is still
     * sent as an empty string. If two components share a category, toMap keeps the later one.
     */
    suspend fun infoRequest(args: List<ComponentData>) = authInteractorService.verifyInfo(
        args
            .mapNotNull {
                val category = (it.data[CategoryComponent::class.java] as? CategoryComponent)?.category ?: return@mapNotNull null
                // A positive id takes precedence over the trimmed user input
                val value: Any = (it.data[IdComponent::class.java] as? IdComponent)?.id?.takeIf { id -> id > 0 }
                    ?: (it.data[UserInputComponent::class.java] as? UserInputComponent)?.input?.trim()
                    ?: return@mapNotNull null
                category to value
            }
            .toMap()
    )

    /**
     * Delegates directly to the network provider, with no caching.
     */
    fun isOnline(): Boolean {
        return networkProvider.isConnected()
    }

    /**
     * Kotlin does not check exceptions, so this annotation only declares them for Java callers.
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    suspend fun getDataForInfo(): List<ComponentData> {
        val list = mutableListOf<ComponentData>()

        list.add(
            ComponentData {
                +TypeIdComponent(VerificationAdapter.TITLE)
                +TitleComponent(stringProvider.getInfoTitle())
                +DescriptionComponent(stringProvider.getInfoSubtitle())
            }
        )

        // If either name field is required, both name inputs are added.
        if (verificationStorage.contains(ProfileBean.FIELD_FIRST_NAME) || verificationStorage.contains(ProfileBean.FIELD_LAST_NAME)) {
            list.add(
                ComponentData {
                    // A null first name becomes an empty string, which leaves the input empty and
                    // unlocked.
                    val firstName = userStorage.getUser().firstName ?: ""

                    +TypeIdComponent(VerificationAdapter.INPUT_TEXT)
                    +TypeStringComponent("clearable")
                    +UserInputComponent(firstName)
                    +DescriptionComponent(stringProvider.getInfoFirstNameHint())
                    +CategoryComponent(ProfileBean.FIELD_FIRST_NAME)

                    // A prefilled, non-empty name is marked locked and selected. An empty name
                    // gets neither marker.
                    if (firstName.isNotEmpty()) {
                        +IsLockComponent
                        +IsSelectedComponent
                    }
                }
            )

            list.add(
                ComponentData {
                    // The same handling as the first name, applied to the last name.
                    val lastName = userStorage.getUser().lastName ?: ""

                    +TypeIdComponent(VerificationAdapter.INPUT_TEXT)
                    +TypeStringComponent("clearable")
                    +UserInputComponent(lastName)
                    +DescriptionComponent(stringProvider.getInfoLastNameHint())
                    +CategoryComponent(ProfileBean.FIELD_LAST_NAME)

                    if (lastName.isNotEmpty()) {
                        +IsLockComponent
                        +IsSelectedComponent
                    }
                }
            )
        }

        // Only the success payload of the response is used here.
        val groups = authInteractorService.getGroupTypes().success
        list.addAll(
            groups
                .filter {
                    // getFields() is called again for every group, and only groups whose type is
                    // listed are kept.
                    verificationStorage.getFields().contains(it.type)
                }
                .map {
                    // Each dropdown starts empty. Its category is the group type, so infoRequest
                    // sends its selection under that type.
                    ComponentData {
                        +TypeIdComponent(VerificationAdapter.INPUT_TEXT)
                        +TypeStringComponent("dropdown")
                        +UserInputComponent("")
                        +DescriptionComponent(it.name)
                        +CategoryComponent(it.type)
                    }
                }
        )

        // This item has no CategoryComponent, so infoRequest always skips it.
        list.add(
            ComponentData {
                +TypeIdComponent(4)
                +TitleComponent(stringProvider.getContinueText())
            }
        )
        // The order of the list is title, names, dropdowns, then the continue item.
        return list
    }
}
