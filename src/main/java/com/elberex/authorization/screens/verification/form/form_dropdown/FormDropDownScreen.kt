/*
 * Picker for one group of a verification field. It lists the groups of the argument type under the
 * parent and reloads on each search change. A tap stores the group's id and name in
 * InfoGroupDropDownRepository under that type, then goes back. Only one load runs at a time,
 * because a new search cancels the one before.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.verification.info.group.InfoGroupDropDownRepository
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class FormDropDownScreen @Inject constructor(presenter: FormDropDownPresenter, view: FormDropDownView, interactor: Interactor) :
    Screen<AuthRouter, FormDropDownPresenter, FormDropDownView, Interactor, FormDropDownArguments>(presenter, view, interactor)

/** The field's title, its group type, and the chosen parent group, if the type has one. */
class FormDropDownArguments(val title: String, val type: String, val parentId: Int?) : ScreenArguments()

/**
 * The groups of one type, under the chosen parent, narrowed by the search text; a tap stores the choice for
 * the verification screen and goes back.
 */
class FormDropDownPresenter @Inject constructor(
    private val api: AuthRetrofitInteractorService,
    private val repository: InfoGroupDropDownRepository
) : ListPresenter<AuthRouter, FormDropDownView, Interactor, FormDropDownArguments>(), OnComponentClickListener {
    /**
     * The load in progress, cancelled by the next search.
     */
    private var loading: Job? = null

    override fun viewCreated() {
        view.setTitle(arguments.title)
        onSearchChange("")
    }

    /**
     * Refresh reloads with empty search text, not the text that was typed.
     */
    override fun onRefresh() = onSearchChange("")

    fun onSearchChange(text: String) {
        loading?.cancel()
        loading = MainScope().launch {
            view.fadeInProgress()
            try {
                // A response without a success value shows an empty list.
                val groups = api.getGroups(arguments.type, arguments.parentId, text).success.orEmpty()
                view.setData(groups.map { group ->
                    ComponentData {
                        +IdComponent(group.id)
                        +TitleComponent(group.name.orEmpty())
                    }
                })
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Runs on success, error and cancellation alike.
                view.fadeOutProgress()
            }
        }
    }

    fun onMenuPrepared() = view.showSearchButton()

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The casts rely on each row having been built by onSearchChange with an IdComponent and a
        // TitleComponent.
        repository.set(
            arguments.type,
            (item.data[IdComponent::class.java] as IdComponent).id,
            (item.data[TitleComponent::class.java] as TitleComponent).title
        )
        // Returns to the previous screen once the choice is stored.
        back()
    }
}
