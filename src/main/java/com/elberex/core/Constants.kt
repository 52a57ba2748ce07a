package com.elberex.core

object Constants {
    /**
     * Broadcast action что был произведен вход в приложение под новым аккаунтом.
     */
    const val LOGIN = "com.elberex.login"

    /**
     * Broadcast action что был произведен выход из текущего аккаунта.
     */
    const val LOGOUT = "com.elberex.logout"

    /**
     * Экшен для изменения пунктов меню (например, когда загрузилась категория)
     */
    const val UPDATE_MENU = "com.elberex.menu.update"

    /**
     * Тип сообщения - отправленное текущим пользователем
     */
    const val TypeSelf = "self"

    /**
     * Тип сообщения - полученное от стороннего пользователя
     */
    const val TypeOther = "other"

    /**
     * Тип сообщения - сервисное сообщение (например, "Вы вышли из чата")
     */
    const val TypeServiceMessage = "service"

    const val COMPANY_ID_TEMPLATE = "<company_id>"

    const val STORAGE_VIDEO_FIRST_VIDEO = "is_first_video"
    const val STORAGE_UPDATE_TEXT = "UPDATE_TEXT"
    const val STORAGE_UPDATE_IMAGE = "update_image"
    const val STORAGE_LOCALE_CHANGED = "locale_changed"

    const val PLAYER_SPEED = "player_speed"

    /**
     * Alpha values on a 0–255 scale: 255 × 0.4 = 102, 255 × 0.2 = 51, and 255 × 0.1 = 25.5,
     * truncated to 25.
     */
    const val AlPHA_40 = 102
    const val ALPHA_20 = 51
    const val ALPHA_10 = 25

    const val IS_ENABLED_HAPTICS = "haptics"
    const val USER_CHANGE_HAPTICS = "user_change_haptics"

    const val OAUTH_AUTHORIZATION = "oauth_authorization"

    const val LOGO_POS_TOP = "top"
    const val LOGO_POS_CENTER = "center"

    const val TEXT_INPUT_LIMIT = 1000
}
