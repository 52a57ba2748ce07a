/*
 * Row holders for the verification form list. InputTextHolder shows and edits a field's
 * UserInputComponent, reporting changes as update and taps as click. SkipButtonHolder reports
 * skip, and PasswordRulesHolder only shows its title. Each event goes to the
 * OnComponentClickListener passed in, together with the row's ComponentData.
 */
package com.elberex.authorization.screens.verification

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A text field: the hint is the description; locked rows are disabled, rows in error marked; a dropdown
 * row is not typed into, a tap on it asks for a choice ("click"); typing updates the input ("update").
 */
class InputTextHolder(view: View, private val listener: OnComponentClickListener) :
    ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(view) {
    private val input = view.findViewById<EditText>(R.id.input)
    private var item: ComponentData? = null

    init {
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(text: Editable) {
                // Ignored while no item is bound or when the item has no UserInputComponent.
                val input = item?.data?.get(UserInputComponent::class.java) as? UserInputComponent ?: return
                // Text equal to the stored input, as when a row is rebound with its own value,
                // sends no update.
                if (input.input == text.toString()) return
                input.input = text.toString()
                // The typed text is written into the component before the listener is told, so the
                // listener reads the new value.
                listener.onComponentClick(item!!, "update")
            }
        })
        input.setOnClickListener { item?.let { listener.onComponentClick(it, "click") } }
    }

    override fun bind(item: ComponentData) {
        // Cleared so the setText below does not fire an update for the previous row; it is
        // restored once every property is set.
        this.item = null
        val dropdown = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "dropdown"
        input.hint = (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        input.setText((item.data[UserInputComponent::class.java] as? UserInputComponent)?.input)
        // A dropdown row takes no focus, so no keyboard appears and a tap goes to the click
        // listener.
        input.isFocusable = !dropdown
        // A dropdown stays enabled even when locked so it can still be tapped, while a locked text
        // row is disabled; any locked row is drawn at half alpha.
        input.isEnabled = dropdown || !item.contains(IsLockComponent)
        input.alpha = if (item.contains(IsLockComponent)) 0.5f else 1f
        // Null clears an error left over from the row this holder showed before.
        input.error = if (item.contains(IsErrorComponent)) input.context.getString(R.string.auth_info_field_error) else null
        this.item = item
    }
}

class SkipButtonHolder(view: View, private val listener: OnComponentClickListener) :
    ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(view) {
    override fun bind(item: ComponentData) {
        itemView.findViewById<Button>(R.id.button).apply {
            text = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
            setOnClickListener { listener.onComponentClick(item, "skip") }
        }
    }
}

/** The password rules, one per line. */
class PasswordRulesHolder(view: View) : ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(view) {
    override fun bind(item: ComponentData) {
        itemView.findViewById<TextView>(R.id.title).text = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
    }
}
