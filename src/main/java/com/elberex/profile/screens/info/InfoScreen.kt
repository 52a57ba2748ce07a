/*
 * Shows the profile's widgets as one flat RecyclerView list, in which each widget adds a title row
 * followed by its own key-value rows. Tapping a data row sends the row's type and value to
 * onRowClick, which picks the presenter handler. The dialog methods let the presenter show notices
 * or offer to call a phone number.
 */
package com.elberex.profile.screens.info

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.api.KeyValue
import com.elberex.core.view.results_widget.Widget
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

class InfoScreen @Inject constructor(presenter: InfoPresenter, view: InfoView, interactor: InfoInteractor) :
    Screen<ProfileAndroidRouter, InfoPresenter, InfoView, InfoInteractor, ScreenArguments>(presenter, view, interactor)

/**
 * The profile's widgets in order, each a title and its rows; a row's type tells what a tap does.
 */
class InfoView : AndroidListView<InfoPresenter, InfoView.RowAdapter>() {
    override fun createAdapter() = RowAdapter()

    override fun getTitle(): String = context.getString(R.string.profile_title)

    fun showProfileData(widgets: List<Widget>) {
        // Sorts by order, then flattens, putting a TITLE row before each widget's rows. For
        // example, widgets with order 2 (Contacts, 1 row) and order 1 (Manager, 2 rows) give:
        // Manager title, 2 rows, Contacts title, 1 row.
        adapter.rows = widgets.sortedBy { it.order }.flatMap { listOf(KeyValue(it.title, "", TITLE)) + it.widgetListData.rows }
        adapter.notifyDataSetChanged()
    }

    private fun onRowClick(type: Int, value: String) {
        // Types 1 to 6 each pick a presenter handler, and the two chief rows also pass their
        // value. Any other type, TITLE included, does nothing.
        when (type) {
            1 -> presenter.onPhoneClick()
            2 -> presenter.onEmailClick()
            3 -> presenter.onEmptyPhoneClick()
            4 -> presenter.onEmptyEmailClick()
            5 -> presenter.onChiefEmailClick(value)
            6 -> presenter.onChiefPhoneClick(value)
        }
    }

    /**
     * Every dialog starts from this builder; an OK button with a null listener just closes the
     * dialog.
     */
    private fun dialog(message: String) = AlertDialog.Builder(context).setMessage(message)

    fun showDialogChangeInfo() = dialog(context.getString(R.string.profile_change_info)).setPositiveButton(android.R.string.ok, null).show()

    fun showEmptyEmailDialog() = dialog(context.getString(R.string.profile_empty_email_dialog)).setPositiveButton(android.R.string.ok, null).show()

    fun showEmptyPhoneDialog() = dialog(context.getString(R.string.profile_empty_phone_dialog)).setPositiveButton(android.R.string.ok, null).show()

    fun showPhoneDialog(phone: String) = dialog(phone)
        .setPositiveButton(R.string.profile_call) { _, _ -> presenter.onPhoneDialogClick(phone) }
        .setNegativeButton(android.R.string.cancel, null)
        .show()

    /** The widgets' titles and rows. */
    inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rows = listOf<KeyValue>()

        override fun getItemCount() = rows.size

        // View type 0 is a widget title and 1 is a two-line data row; onCreateViewHolder chooses
        // the layout by this value.
        override fun getItemViewType(position: Int) = if (rows[position].type == TITLE) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(if (viewType == 0) R.layout.item_widget_title else android.R.layout.simple_list_item_2, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            // A title row's root view is cast to TextView, so item_widget_title needs a TextView
            // as its root. Title rows get no value and no click listener.
            if (row.type == TITLE) {
                (holder.itemView as TextView).text = row.key
                return
            }
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = row.key
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = row.value
            // Rebinding a recycled holder replaces this listener, so a tap always reports the row
            // now shown.
            holder.itemView.setOnClickListener { onRowClick(row.type, row.value) }
        }
    }

    private companion object {
        /**
         * Negative, so it stays apart from the row types 1 to 6 that onRowClick handles.
         */
        const val TITLE = -1
    }
}
