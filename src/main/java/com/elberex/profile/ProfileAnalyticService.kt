/*
 * Reports profile-related user actions to an AnalyticTracker: program downloads and deletions,
 * biometric login switching, and favorites navigation. Each public method sends exactly one
 * constant event name from the companion object, passes no parameters, and keeps no state besides
 * the tracker.
 */
package com.elberex.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker

import javax.inject.Singleton

@Singleton
class ProfileAnalyticService {
    /**
     * These public constants are the exact strings the tracker receives, so editing one changes
     * what every matching call reports.
     */
    companion object ProfileAnalytic {
        const val DOWNLOAD_LJ = "downloads_lj_download_btn"
        const val DELETE_LJ = "downloads_lj_delete_btn"

        const val BIOMETRIC_ENABLE = "settings_biometric_login_enabled"
        const val BIOMETRIC_DISABLE = "settings_biometric_login_disabled"

        const val FAVORITE_DELETED = "favorite_delete_btn"
        const val FAVORITE_TRANSITION_FROM_WIDGET =
            "dashboard_favorite_material_btn"
        const val FAVORITE_LIST_FROM_WIDGET = "dashboard_favorite_name_btn"
        const val START_FAVORITE_LIST_FROM_BTN = "favorite_page_btn"
    }

    /**
     * The tracker is looked up in the application's assembly while the service is being
     * constructed, so the application instance must already exist at that point.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)

    fun sendStartDownloadProgramEvent() {
        tracker.sendAction(DOWNLOAD_LJ)
    }

    fun sendDeleteProgramEvent() {
        tracker.sendAction(DELETE_LJ)
    }

    fun sendBiometricEnableEvent() {
        tracker.sendAction(BIOMETRIC_ENABLE)
    }

    fun sendBiometricDisableEvent() {
        tracker.sendAction(BIOMETRIC_DISABLE)
    }

    fun sendDeleteFromFavoriteEvent() {
        tracker.sendAction(FAVORITE_DELETED)
    }

    fun sendStartFavoriteMaterialFromWidgetEvent() {
        tracker.sendAction(FAVORITE_TRANSITION_FROM_WIDGET)
    }

    fun sendStartFavoriteListFromWidgetNameEvent() {
        tracker.sendAction(FAVORITE_LIST_FROM_WIDGET)
    }

    fun sendStartFavoriteScreenFromProfileBtnEvent() {
        tracker.sendAction(START_FAVORITE_LIST_FROM_BTN)
    }
}
