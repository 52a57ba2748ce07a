/*
 * Chooses a view holder for each item of the verification list from the numeric type id in the
 * item's TypeIdComponent. getItemViewType reads that id, and onCreateViewHolder maps it to a
 * holder with its own layout. Only the text input and skip button holders receive the click
 * listener. The title and password rules holders are display only.
 */
package com.elberex.authorization.screens.verification

import android.view.ViewGroup

import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.adapters.component_holders.TitleHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class VerificationAdapter(
    val clickListener: OnComponentClickListener,
) : ComponentAdapter() {

    /**
     * These are the ids matched against TypeIdComponent.typeId. No branch handles 4, so an item
     * with id 4 gets the empty holder like any other unknown id.
     */
    companion object {
        const val TITLE = 1
        const val INPUT_TEXT = 2
        const val SKIP_BUTTON = 3
        const val PASSWORD_RULES = 5
    }

    /**
     * An item with no TypeIdComponent reports 0. No branch matches 0, so such items fall to
     * EmptyComponentHolder instead of failing.
     */
    override fun getItemViewType(position: Int): Int =
        (getItem(position).data.get(TypeIdComponent::class.java) as? TypeIdComponent)?.typeId ?: 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {

        return when (type) {

            TITLE -> TitleHolder(
                inflateView(parent, R.layout.item_verification_title)
            )

            INPUT_TEXT -> InputTextHolder(
                inflateView(parent, R.layout.item_verification_text_input),
                clickListener
            )

            SKIP_BUTTON -> SkipButtonHolder(
                inflateView(parent, R.layout.item_verification_skip_button),
                clickListener
            )

            PASSWORD_RULES -> PasswordRulesHolder(
                inflateView(parent, R.layout.item_verification_password_rules)
            )

            else -> EmptyComponentHolder(
                inflateView(parent, R.layout.item_empty)
            )

        }
    }
}
