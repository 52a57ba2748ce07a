/*
 * Turns a login or registration response into locally stored state and offers the few calls the
 * registration screen needs. saveLoginBean is the main path. It writes the tokens, the
 * verification flag, license acceptance and the previous login identity to storage. It then
 * flattens the profile's optional groups into a SettingsGroups, using empty placeholders where
 * groups are missing, and stores the profile data and the User. Every collaborator is fetched from
 * the application assembly when the interactor is constructed, so registrationRequest always sends
 * the company id read at that moment.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.SettingsGroups
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

import com.elberex.authorization.beans.requests.RegisterRequestBean

/**
 * All fields are resolved during construction, so the application assembly must already hold each
 * of these types before an instance is created.
 */
class RegistrationInteractor @Inject constructor() : Interactor() {
    private val authStorage =
        BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    private val userStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val store =
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val accountManager =
        BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    private val contextInteractorService =
        BaseApp.getApplication().assembly.getInstance(AuthAndroidContextInteractorService::class.java)
    private val licenseStorage =
        BaseApp.getApplication().assembly.getInstance(LicenseStorage::class.java)
    private val companyId: Int =
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
    private val profileDataProvider =
        BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)
    private val api =
        BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    /**
     * Overwrites both stored tokens with empty strings and touches nothing else in storage.
     */
    fun clearTokens() {
        authStorage.accessToken = ""
        authStorage.refreshToken = ""
    }

    fun saveLoginBean(bean: LoginBean) {
        authStorage.accessToken = bean.access_token
        authStorage.refreshToken = bean.refresh_token
        store.setInt("verified", bean.profile.verified)
        // Only a value of 0 marks the license as accepted. Any other value leaves license storage
        // as it was, and runRegistration opens the license screen only for the value 1.
        if (bean.profile.needToAcceptLicense == 0) {
            licenseStorage.setLicenseAccepted()
        }
        // The user keeps these placeholders, with id 0 and an empty name, for any group the
        // response leaves out.
        var regionGroup = GroupBean(0, "")
        var cityGroup = GroupBean(0, "")
        var positionGroup = GroupBean(0, "")
        var teamGroup = GroupBean(0, "")
        var departmentGroup = GroupBean(0, "")
        var assignmentGroup = GroupBean(0, "")
        var roleGroup = GroupBean(0, "")
        // True when no verification list came back or the list lacks "email". For example,
        // ["phone"] gives true and ["email", "phone"] gives false.
        val verifyStatus =
            bean.profile.needToVerify == null || !bean.profile.needToVerify.contains("email")
        // Stores the login and id under the keys that runRegistration reads before calling this
        // method, so it can spot a change of user.
        store.setString("SP_PREVIOUS_LOGIN", bean.profile.login)
        store.setInt("SP_PREVIOUS_ID", bean.profile.id)
        // Region and city are filled together, and only when both groups and region are present;
        // otherwise both stay placeholders.
        if (bean.profile.groups != null && bean.profile.groups.region != null) {
            regionGroup = GroupBean(bean.profile.groups.region.id, getGroupNameSafe(bean.profile.groups.region))
            cityGroup = GroupBean(
                bean.profile.groups.region.city.id, getGroupNameSafe(bean.profile.groups.region.city)
            )
        }
        if (bean.profile.groups != null) {
            positionGroup = GroupBean(bean.profile.groups.position.id, getGroupNameSafe(bean.profile.groups.position))
            teamGroup = GroupBean(bean.profile.groups.team.id, getGroupNameSafe(bean.profile.groups.team))
            departmentGroup =
                GroupBean(bean.profile.groups.department.id, getGroupNameSafe(bean.profile.groups.department))
            assignmentGroup =
                GroupBean(bean.profile.groups.assignment.id, getGroupNameSafe(bean.profile.groups.assignment))
            roleGroup = GroupBean(bean.profile.groups.role.id, getGroupNameSafe(bean.profile.groups.role))
        }

        profileDataProvider.addObject(
            ProfileDataBean(
                bean.profile.id,
                bean.profile.chief,
                bean.profile.formAnswers,
                bean.profile.personalData
            )
        )

        userStorage.saveUser(
            User(
                bean.profile.id,
                bean.profile.login,
                bean.profile.firstname,
                bean.profile.lastname,
                bean.profile.email,
                bean.profile.phone,
                bean.profile.avatar,
                SettingsGroups(
                    regionGroup,
                    cityGroup,
                    positionGroup,
                    teamGroup,
                    departmentGroup,
                    assignmentGroup,
                    roleGroup
                ),
                if (bean.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                verifyStatus,
                bean.profile.allowSkipMaterial,
                bean.profile.chief
            )
        )
    }

    fun saveAccount(id: Int, login: String, password: String, savePass: Boolean) {
        accountManager.saveAccount(id, login, password, savePass, null)
    }

    fun isOnline(): Boolean {
        return contextInteractorService.isOnline()
    }

    /**
     * A null group and a null name both yield an empty string.
     */
    private fun getGroupNameSafe(group: GroupBean?): String {
        return group?.name ?: ""
    }

    /**
     * Suspends until the API call returns; runRegistration runs it on Dispatchers.IO.
     */
    suspend fun registrationRequest(login: String): RegisterRequestBean {
        return api.registration(login, companyId)
    }
}
