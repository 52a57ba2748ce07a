/*
 * Handles the login screen's data work: storing tokens, profile and account after a successful
 * login, and running the login, OAuth2, OAuth URI, auth-type and domain lookups as coroutines
 * whose results reach the caller through EmitListener callbacks. Every dependency except the
 * network state provider is fetched from the application's assembly when the interactor is
 * constructed. The network state provider is resolved lazily. saveLoginBean spreads one LoginBean
 * across auth storage, the key-value store, license storage, the profile data provider and user
 * storage. saveAccount reads the last saved account before it writes the new one.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.SettingsGroups
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccount
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.DomainProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.AuthTypeDto
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor
import java.util.Locale

import javax.inject.Inject

class LoginInteractor @Inject constructor() : Interactor() {

    private val authStorage: AuthStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    private val domainProvider: DomainProvider = BaseApp.getApplication().assembly.getInstance(DomainProvider::class.java)
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val store: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val accountManager: UserAccountManager = BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    internal val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    private val contextInteractorService: AuthAndroidContextInteractorService = BaseApp.getApplication().assembly.getInstance(AuthAndroidContextInteractorService::class.java)

    private val licenseStorage: LicenseStorage = BaseApp.getApplication().assembly.getInstance(LicenseStorage::class.java)

    internal val stringProvider: StringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    /**
     * Read once at construction, so every loginPasswordRequest sends this company id.
     */
    private val companyId: Int = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    /**
     * Resolved on first use, which is the first isOnline call.
     */
    private val networkStateProvider: NetworkStateProvider by lazyInject()

    private val profileDataProvider: ProfileDataProvider = BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)

    private val api: AuthRetrofitInteractorService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    /**
     * Overwrites both tokens with empty strings and leaves the stored user, previous login and
     * account untouched.
     */
    fun clearLoginData() {
        authStorage.accessToken = ""
        authStorage.refreshToken = ""
    }

    fun saveLoginBean(bean: LoginBean) {
        authStorage.accessToken = bean.access_token
        authStorage.refreshToken = bean.refresh_token

        store.setInt("verified", bean.profile.verified)

        // Only an exact 0 marks the license accepted; any other value leaves license storage as it
        // was and does not reset it.
        if (bean.profile.needToAcceptLicense == 0) {
            licenseStorage.setLicenseAccepted()
        }
        // Stored under fixed keys, so each login overwrites the previous one's values.
        store.setString("SP_PREVIOUS_LOGIN", bean.profile.login)

        store.setInt("SP_PREVIOUS_ID", bean.profile.id)

        // Each group defaults to id 0 with an empty name and keeps that default when the profile
        // has no groups; region and city stay default when only the region is missing.
        var regionBean = GroupBean(0, "")
        var cityBean = GroupBean(0, "")
        var posBean = GroupBean(0, "")
        var teamBean = GroupBean(0, "")
        var depBean = GroupBean(0, "")
        var assBean = GroupBean(0, "")
        var roleBean = GroupBean(0, "")
        // True when needToVerify is null or lacks "email"; for example ["phone"] gives true and
        // ["email"] gives false. This is separate from the integer stored under "verified" above.
        val verified = bean.profile.needToVerify == null || !bean.profile.needToVerify!!.contains("email")

        if (bean.profile.groups != null) {
            val groups = bean.profile.groups!!
            if (groups.region != null) {
                regionBean = GroupBean(groups.region!!.id, groups.region!!.getGroupNameSafe())
                // Once groups is present, the !! calls here and below require region's city,
                // position, team, department, assignment and role to be non-null, or a
                // NullPointerException is thrown after the tokens and store keys were already
                // written.
                cityBean = GroupBean(groups.region!!.city!!.id, groups.region!!.city!!.getGroupNameSafe())
            }
            posBean = GroupBean(groups.position!!.id, groups.position!!.getGroupNameSafe())
            teamBean = GroupBean(groups.team!!.id, groups.team!!.getGroupNameSafe())
            depBean = GroupBean(groups.department!!.id, groups.department!!.getGroupNameSafe())
            assBean = GroupBean(groups.assignment!!.id, groups.assignment!!.getGroupNameSafe())
            roleBean = GroupBean(groups.role!!.id, groups.role!!.getGroupNameSafe())
        }

        // Chief, form answers and personal data go to their own provider, keyed by the profile id.
        profileDataProvider.addObject(ProfileDataBean(bean.profile.id, bean.profile.chief, bean.profile.formAnswers, bean.profile.personalData))

        userStorage.saveUser(User(
                bean.profile.id,
                bean.profile.login,
                bean.profile.firstname,
                bean.profile.lastname,
                bean.profile.email,
                bean.profile.phone,
                bean.profile.avatar, SettingsGroups(regionBean, cityBean, posBean, teamBean, depBean, assBean, roleBean),
                if (bean.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                verified, bean.profile.allowSkipMaterial, bean.profile.chief))

    }

    /**
     * Gives an empty string both for a null group and for a null name.
     */
    private fun GroupBean?.getGroupNameSafe() = this?.name ?: ""

    /**
     * Compares the new login against the last account's login variants, lowercased with the
     * default locale on both sides; a null login matches no variant.
     */
    fun saveAccount(id: Int, login: String?, password: String?, savePass: Boolean) {
        val list = accountManager.getLastAccount().getLoginVariants()
                .map { it.lowercase(Locale.getDefault()) }

        // The biometric setting is carried over only when the same account logs in again
        accountManager.saveAccount(id, login, password, savePass,
                if (list.contains(login?.lowercase(Locale.getDefault()))) accountManager.getLastAccount().useBiometricAuth else null)
    }

    /**
     * Converts each configured auth block in configuration order, and the finished list is emitted
     * through the emitter.
     */
    fun getAuthTypes(emitter: EmitListener<List<ComponentData>>) {
        runCoroutineWithEmitter(emitter) {
            val list = mutableListOf<ComponentData>()
            configurationManager.getAuthBlockList().forEach {
                list.add(convertToComponentData(it))
            }
            list
        }
    }

    /**
     * Type, view type and data are taken over from the DTO, while styles is always an empty map.
     */
    internal fun convertToComponentData(authType: AuthTypeDto) =
            ComponentData {
                type = authType.type
                view = authType.viewType
                styles = mapOf()
                data = authType.data
            }

    fun isRootEnabled(): Boolean {
        return contextInteractorService.isRootEnabled()
    }

    /**
     * Sends the credentials together with the company id read at construction.
     */
    fun loginPasswordRequest(
            login: String,
            password: String,
            emitListener: EmitListener<LoginRequestBean>
    ) = runCoroutineWithEmitter(emitListener) {
        api.loginPassword(login, password, companyId)
    }

    fun oAuth2Request(
            map: Map<String, Any>,
            emitListener: EmitListener<LoginRequestBean>
    ) = runCoroutineWithEmitter(emitListener) {
        api.oAuth2(map)
    }

    /**
     * Asks the API for an OAuth URI for the given profile id and uri and emits the wrapped
     * AuthUriDto response.
     */
    fun getOAuthUri(
            profileId: Int,
            uri: String,
            emitListener: EmitListener<BaseElberexBean<AuthUriDto, Any>>
    ) = runCoroutineWithEmitter(emitListener) {
        api.getOAuthUri(profileId, uri)
    }

    fun getLastAccount(): UserAccount = accountManager.getLastAccount()

    fun getOldCompanyId(): Int = authStorage.getOldCompanyId()

    fun getCurrentCompanyId(): Int = authStorage.getCurrentCompanyId()

    /**
     * Both domains are looked up inside one coroutine; the emitted pair holds the current
     * company's domain first and the old one's second.
     */
    fun getDomains(
            currentCompanyId: Int,
            oldCompanyId: Int,
            emitter: EmitListener<Pair<String, String>>
    ) = runCoroutineWithEmitter(emitter) {
        domainProvider.getObject(currentCompanyId).domain to domainProvider.getObject(oldCompanyId).domain
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    /**
     * Stores 0 as the old company id, which getOldCompanyId and getDomains callers then see.
     */
    fun clearOldCompanyId() {
        authStorage.setOldCompanyId(0)
    }
}
