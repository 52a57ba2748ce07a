/*
 * Builds the verification info step from a presenter, a view and an interactor, with arguments
 * that place the step within the verification sequence. The view shows the fields as a list and
 * sends taps on the send button to the presenter. The presenter then calls back into the view to
 * fill the list, scroll it, show progress, enable or disable sending and show toasts.
 */
package com.elberex.authorization.screens.verification.info

import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.core.data.ComponentData
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

class InfoScreen @Inject constructor(presenter: InfoPresenter, view: InfoView, interactor: InfoInteractor) :
    Screen<AuthRouter, InfoPresenter, InfoView, InfoInteractor, InfoArguments>(presenter, view, interactor)

/** This screen is step currentProgress of maxProgress verification screens. */
class InfoArguments(val currentProgress: Int, val maxProgress: Int) : ScreenArguments()

/**
 * The fields the user must fill in, and the send button.
 */
class InfoView : AndroidListView<InfoPresenter, VerificationAdapter>() {
    override fun getLayoutId() = R.layout.screen_verification_info

    /**
     * Passes the presenter to the adapter's constructor and also assigns the adapter's presenter
     * property.
     */
    override fun createAdapter() = VerificationAdapter(presenter).also { it.presenter = presenter }

    override fun bindView(root: View) {
        super.bindView(root)
        // The base bindView runs first. The send button only reports the tap, and the presenter
        // decides whether anything is sent.
        root.findViewById<Button>(R.id.send).setOnClickListener { presenter.onSendBtnClick() }
    }

    fun setData(items: List<ComponentData>) {
        // Hands the whole new list to the adapter at once, with no diffing here.
        adapter.items = items
    }

    fun scrollToPosition(position: Int) = list.scrollToPosition(position)

    fun setProgress(current: Int, max: Int) {
        // Fills the auth_info_progress string with the two numbers in order, so step 2 of 3 passes
        // 2 and then 3.
        root.findViewById<TextView>(R.id.verification_progress).text = context.getString(R.string.auth_info_progress, current, max)
    }

    /**
     * Looks up the button from root on each call instead of caching it.
     */
    fun enableSendBtn() {
        root.findViewById<Button>(R.id.send).isEnabled = true
    }

    fun disableSendBtn() {
        root.findViewById<Button>(R.id.send).isEnabled = false
    }

    fun showToast(text: String) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()

    /**
     * Puts the name of the field that must be chosen first into the auth_info_select_above text.
     */
    fun showToastSelectAbove(parent: String) = showToast(context.getString(R.string.auth_info_select_above, parent))

    fun showInvalidFieldError() = showToast(context.getString(R.string.auth_info_invalid_fields))

    fun showNetworkError() = showToast(context.getString(R.string.common_internet_connect_error_alert_text))
}
