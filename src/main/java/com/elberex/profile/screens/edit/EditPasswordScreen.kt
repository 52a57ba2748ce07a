/*
 * Lets the user change their password. The view reports every edit of either field to the
 * presenter, has the presenter validate the new password, and sends the new password when save is
 * tapped. The interactor sends the change to the server. On success it writes the new password
 * into the saved account, and in every handled case it shows the result as a toast.
 */
package com.elberex.profile.screens.edit

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.password_rules.PasswordApi
import com.elberex.core.view.password_rules.PasswordRule
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.R
import com.elberex.profile.utils.ProfileResourceManager
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import java.io.IOException
import javax.inject.Inject

class EditPasswordScreen @Inject constructor(presenter: EditPasswordPresenter, view: EditPasswordAndroidView, interactor: EditPasswordInteractor) :
    Screen<ProfileAndroidRouter, EditPasswordPresenter, EditPasswordAndroidView, EditPasswordInteractor, ScreenArguments>(presenter, view, interactor)

class EditPasswordInteractor @Inject constructor(
    private val context: Context,
    private val networkStateProvider: NetworkStateProvider,
    private val api: PasswordApi,
    private val accountManager: UserAccountManager,
    private val resources: ProfileResourceManager
) : Interactor() {
    /**
     * Read fresh from the network provider on every access.
     */
    val isOnline: Boolean
        get() = networkStateProvider.isConnected()

    /**
     * Changes the password (the server checks the current one the user typed), keeps the new one in the saved
     * account and tells the outcome.
     */
    suspend fun sendNewPassword(password: String, oldPassword: String) {
        // Read before the request, so that id, login and both flags can be written back unchanged
        // with only the password replaced.
        val account = accountManager.getLastAccount()
        val text = try {
            val result = api.change(password, oldPassword)
            // An error reply becomes the text mapped from its error code, and the saved account is
            // left as it was.
            if (result.isError) {
                resources.getStringByErrorCode(result.error.code)
            } else {
                accountManager.saveAccount(account.id, account.login, password, account.savePassword, account.useBiometricAuth)
                resources.getString(Texts.PROFILE_WAS_CHANGED)
            }
        } catch (e: IOException) {
            // Only IO failures become the network-error text; any other exception goes to the
            // caller, and then no toast is shown.
            resources.getString(Texts.ERROR_OF_NETWORK)
        }
        // The toast is made with the interactor's context, so this has to run on a thread with a
        // Looper, such as the main thread.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}

/**
 * The old and the new password, the rules the new one must meet, and the save button.
 */
class EditPasswordAndroidView : AndroidView<EditPasswordPresenter>() {
    override fun getLayoutId() = R.layout.screen_edit_password

    override fun getTitle(): String = context.getString(R.string.profile_password_text)

    override fun bindView(root: View) {
        // Editing the old password re-validates the new one too, because getInputPassword reads
        // the new field; the old value itself is only stored on the presenter.
        root.findViewById<EditText>(R.id.old_password).onChange {
            presenter.oldPassword = it
            presenter.validatePasswordWithDelay(getInputPassword())
        }
        root.findViewById<EditText>(R.id.new_password).onChange {
            presenter.onPasswordChanged(it)
            presenter.validatePasswordWithDelay(it)
        }
        root.findViewById<Button>(R.id.save).setOnClickListener { presenter.onDoneClick(getInputPassword()) }
    }

    /**
     * Only afterTextChanged acts, passing the field's whole text, so each keystroke, paste or
     * deletion gives one call with the current value.
     */
    private fun EditText.onChange(action: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(text: Editable) = action(text.toString())
    })

    /**
     * Reads the new-password field at call time, so save sends exactly what is typed.
     */
    fun getInputPassword(): String = root.findViewById<EditText>(R.id.new_password).text.toString()

    fun setPasswordRules(rules: List<PasswordRule>) {
        // Builds one line per rule: • when passed is null, ✓ when it is true and ✗ when it is
        // false. For example, a passed rule titled "8 characters" shows as "✓ 8 characters".
        root.findViewById<TextView>(R.id.rules).text = rules.joinToString("\n") {
            "${when (it.passed) { null -> "•"; true -> "✓"; false -> "✗" }} ${it.title}"
        }
    }

    fun enableSaveButton() {
        root.findViewById<Button>(R.id.save).isEnabled = true
    }

    fun disableSaveButton() {
        root.findViewById<Button>(R.id.save).isEnabled = false
    }

    fun showNetworkError() = Toast.makeText(context, R.string.common_internet_connect_error_alert_text, Toast.LENGTH_LONG).show()
}
