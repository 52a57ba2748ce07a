package com.elberex.tasks

import com.elberex.core.app.BaseApp
import com.elberex.router.Router
import com.elberex.tasks.screens.history_tasks.HistoryTasksScreen

/** The tasks module's screens, shown in MainScreen's content area. */
class TasksRouter : Router() {
    fun startHistory() = replaceOnContainer(BaseApp.getApplication().assembly.getInstance(HistoryTasksScreen::class.java))
}
