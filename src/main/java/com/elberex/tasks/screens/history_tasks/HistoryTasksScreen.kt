/*
 * Shows the user's task history as a paged list. The interactor fetches one page and turns each
 * task into a ComponentData. The presenter replaces the list with page one and appends later
 * pages, and it keeps the tapped task's id so that task is selected again after a reload.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.ScrollDownPagination
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksRouter
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Query

class HistoryTasksScreen @Inject constructor(presenter: HistoryTasksPresenter, view: HistoryTasksView, interactor: HistoryTasksInteractor) :
    Screen<TasksRouter, HistoryTasksPresenter, HistoryTasksView, HistoryTasksInteractor, ScreenArguments>(presenter, view, interactor)

/** A task the user did, with its date (yyyy-MM-dd) and result. */
class TaskBean(val id: Int, val title: String, val date: String, val result: String)

/** The server's task API (Retrofit): the user's history, newest first, page by page from 1. */
interface TasksApi {
    @GET("tasks")
    suspend fun history(@Query("page") page: Int): BaseElberexBean<List<TaskBean>, Any>
}

class HistoryTasksInteractor @Inject constructor(private val api: TasksApi) : Interactor() {
    /**
     * A reply with no success part gives an empty page. Each task maps its id, its title, its
     * result as the description and its date as the category.
     */
    suspend fun getPage(page: Int): List<ComponentData> = api.history(page).success.orEmpty().map { task ->
        ComponentData {
            +IdComponent(task.id)
            +TitleComponent(task.title)
            +DescriptionComponent(task.result)
            +CategoryComponent(task.date)
        }
    }
}

/**
 * Page one on start and on refresh, the next pages as the list is scrolled down; the tapped task stays selected.
 */
class HistoryTasksPresenter : ListPresenter<TasksRouter, HistoryTasksView, HistoryTasksInteractor, ScreenArguments>(),
    ScrollDownPagination.Listener {
    /**
     * Stays 0 until a task is tapped; it is passed to setSelectedById after each load of page one.
     */
    private var selectedId = 0

    override fun viewCreated() = view.resetPage()

    override fun onRefresh() = view.resetPage()

    override fun onNextPage(page: Int) {
        MainScope().launch {
            // Only page one shows the progress view, and the finally block hides it again whether
            // the load succeeded or failed.
            if (page == 1) view.fadeInProgress()
            try {
                val tasks = interactor.getPage(page)
                if (page == 1) {
                    view.setData(tasks)
                    // Reselects after setData has replaced the list. For example, after the user
                    // taps task 42, a refresh reloads page one and selects 42 again.
                    view.setSelectedById(selectedId)
                } else {
                    view.addAll(tasks)
                }
            } catch (e: IOException) {
                // Only IOException is handled: it stops the swipe-refresh indicator and shows the
                // error, while other exceptions are not caught here.
                view.hideSwipe()
                view.showNetworkError()
            } finally {
                if (page == 1) view.fadeOutProgress()
            }
        }
    }

    fun onTaskClick(item: ComponentData) {
        // Reads the IdComponent stored under its class key in the item's data, as getPage builds
        // it.
        selectedId = (item.data[IdComponent::class.java] as IdComponent).id
        view.setSelected(item)
    }
}
