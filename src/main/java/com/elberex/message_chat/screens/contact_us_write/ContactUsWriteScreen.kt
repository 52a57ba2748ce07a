/*
 * Sends a subject and a message to the administrator and reports how it went. The send button
 * passes the text of both fields to the presenter. The presenter shows the progress view and waits
 * for the interactor's reply off the main thread. It then hides the progress view and has the view
 * either clear the fields with a success toast or keep them with an error toast.
 */
package com.elberex.message_chat.screens.contact_us_write

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.elberex.R
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The dialog for writing to the administrator. */
class ContactUsWriteScreen @Inject constructor(presenter: ContactUsWritePresenter, view: ContactUsWriteView, interactor: ContactUsWriteInteractor) :
    Screen<Router, ContactUsWritePresenter, ContactUsWriteView, ContactUsWriteInteractor, ScreenArguments>(presenter, view, interactor)

class ContactUsWritePresenter : Presenter<Router, ContactUsWriteView, ContactUsWriteInteractor, ScreenArguments>() {
    fun onSendClick(subject: String, message: String) {
        view.fadeInProgress()
        MainScope().launch {
            val sent = try {
                // blockingGet waits on the IO dispatcher, not on the main thread. The message
                // counts as sent only when the reply's success part is non-null, so an error reply
                // and any thrown exception both end as false.
                withContext(Dispatchers.IO) { interactor.sendFeedback(subject, message).blockingGet() }.success != null
            } catch (e: Exception) {
                false
            }
            view.fadeOutProgress()
            if (sent) view.showSent() else view.showError()
        }
    }
}

/** Subject, message and send; a sent message clears the fields, a failed one keeps them. */
class ContactUsWriteView : AndroidView<ContactUsWritePresenter>() {
    override fun getLayoutId() = R.layout.screen_contact_us_write

    override fun getTitle(): String = context.getString(R.string.feedback_title)

    /**
     * These look the fields up in root on each access, so they work only after initAndroidView has
     * inflated the layout.
     */
    private val subject get() = root.findViewById<EditText>(R.id.subject)
    private val message get() = root.findViewById<EditText>(R.id.message)

    override fun bindView(root: View) {
        root.findViewById<Button>(R.id.send).setOnClickListener {
            presenter.onSendClick(subject.text.toString(), message.text.toString())
        }
    }

    fun showSent() {
        subject.text.clear()
        message.text.clear()
        Toast.makeText(context, R.string.feedback_sent, Toast.LENGTH_LONG).show()
    }

    fun showError() = Toast.makeText(context, R.string.feedback_error, Toast.LENGTH_LONG).show()
}
