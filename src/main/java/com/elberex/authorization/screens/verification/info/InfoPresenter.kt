/*
 * Drives the verification form for the "info" step: it loads component rows from the interactor,
 * keeps dropdown rows in step with the choices held in a shared group repository, and sends the
 * rows back to the server. viewCreated must run first, because items stays empty until that load
 * finishes. invalidateItems runs again each time the screen is shown. All coroutines run on the
 * main dispatcher under one job, which destroy cancels. On a successful send the router leaves the
 * screen. On a failed send the rows named by the server are flagged and the view scrolls to the
 * first of them.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.verification.info.group.InfoGroupDropDownRepository
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Acts as list presenter, click listener for the rows and coroutine scope, so rows, router and
 * view are all driven from this one object.
 */
class InfoPresenter : ListPresenter<AuthRouter, InfoView, InfoInteractor, InfoArguments>(),
    OnComponentClickListener, CoroutineScope {

    private val verificationStorage: UserVerificationStorage =
        BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val errorHandler: ErrorHandler =
        BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    private val selectionGroupRepository: InfoGroupDropDownRepository =
        BaseApp.getApplication().assembly.getInstance(InfoGroupDropDownRepository::class.java)
    /**
     * Rows are changed in place by adding and removing components, so the adapter sees the same
     * objects and only needs refreshItem calls.
     */
    private var items: List<ComponentData> = ArrayList()
    private val userStorage: UserStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    override fun viewCreated() {
        super.viewCreated()
        setProgress()
        launch {
            try {
                items = interactor.getDataForInfo()
                view.setData(items)
                invalidateItems()
            } catch (e: Throwable) {
                // A load cancelled by destroy ends here, without leaving again.
                ensureActive()
                // Any other failure to load leaves the screen through back, which returns to
                // login.
                e.printStackTrace()
                back()
            }
        }
    }

    override fun showed() {
        super.showed()
        // Before the first load finishes, items is empty and this does nothing.
        invalidateItems()
    }

    private fun invalidateItems() {
        val selection = selectionGroupRepository.fetch()
        // The lambda uses return@forEach, so a row with IsSelectedComponent is skipped and the
        // loop goes on with the next row.
        items.forEach { item ->
            if (item.contains(IsSelectedComponent)) {
                return@forEach
            }
            // The lookup is non-null only when the stored component is a TypeStringComponent whose
            // type is "dropdown".
            val isDropdown = item.data[TypeStringComponent::class.java]
                .takeIf { it is TypeStringComponent && it.type == "dropdown" } != null
            if (isDropdown) {
                val category =
                    (item.data[CategoryComponent::class.java] as? CategoryComponent)?.category
                if (category != null) {
                    // Each entry is a pair, read here as id first and shown text second; only the
                    // first pair of a category is used.
                    val selected = selection[category]?.firstOrNull()
                    // With no selection the row is compared with "", so a row showing text that
                    // has no matching selection is cleared back to id 0 and empty input.
                    var changed =
                        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input != (selected?.second ?: "")
                    if (changed) {
                        item += IdComponent(selected?.first ?: 0)
                        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.apply {
                            input = selected?.second ?: ""
                        }
                        // A changed selection invalidates the dependent child selection
                        parentCategoryMap.entries.firstOrNull { it.value == category }?.let { removed ->
                            selectionGroupRepository.remove(removed.key)
                        }
                    }
                    // A row is locked while its parent category has no selection; for example,
                    // city stays locked until region has been chosen.
                    val requiredLocked = parentCategoryMap.containsKey(category)
                            && selection[parentCategoryMap[category]] == null
                    // A lock change alone also counts as a change, so the row is redrawn even when
                    // its text stayed the same.
                    changed = changed || item.contains(IsLockComponent) != requiredLocked
                    if (requiredLocked) {
                        item += IsLockComponent
                    } else {
                        item -= IsLockComponent
                    }
                    // Rows without an adapter position are updated in data only and are never
                    // redrawn here.
                    if (changed) {
                        (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { position ->
                            view.refreshItem(position.position)
                        }
                        // Like typing, a choice written into the row decides the send button again.
                        verifyInfoFields()
                    }
                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Clearing the repository keeps choices from this screen from carrying over into a later
        // one.
        selectionGroupRepository.clear()
        // A load or send still running must not reach the view or the router any more.
        job.cancel()
    }

    /**
     * Built when the presenter is constructed, so launch in viewCreated already has a live parent
     * job.
     */
    private val job = Job()

    /**
     * The main dispatcher lets the coroutines touch the view directly between their suspending
     * calls.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private fun sendInfo(fields: List<ComponentData>) {
        launch {
            try {
                // When offline, only a toast is shown; the progress indicator is never faded in on
                // this path.
                if (!interactor.isOnline()) {
                    showError(ErrorHandler.NO_CONNECTION, null, 0)
                    return@launch
                }
                view.fadeInProgress()
                val invalidPositions = mutableListOf<Int>()
                // Error flags from an earlier attempt are removed first, and their positions are
                // remembered so those rows get redrawn too.
                fields.forEach {
                    if (it.contains(IsErrorComponent)) {
                        it -= IsErrorComponent
                        (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position?.let { position ->
                            invalidPositions.add(position)
                        }
                    }
                }
                val response = interactor.infoRequest(fields)
                var scrollPosition: Int? = null
                // On success the names are saved to the user storage, "info" is removed from the
                // pending verification screens, and the router moves on using maxProgress.
                if (response.error == null) {
                    val firstName =
                        (fields.firstOrNull { (it.data[CategoryComponent::class.java] as? CategoryComponent)?.category == ProfileBean.FIELD_FIRST_NAME}
                            ?.data?.get(UserInputComponent::class.java) as? UserInputComponent)?.input

                    val lastName =
                        (fields.firstOrNull { (it.data[CategoryComponent::class.java] as? CategoryComponent)?.category == ProfileBean.FIELD_LAST_NAME}
                            ?.data?.get(UserInputComponent::class.java) as? UserInputComponent)?.input
                    userStorage.setFirstAndLastName(firstName, lastName)
                    verificationStorage.removeScreen("info")
                    router.goToSplashOrVerification(arguments.maxProgress)
                } else {
                    // Each key of the error log is matched against row categories, and every
                    // matching row is flagged as an error.
                    response.error?.log?.forEach { entry ->
                        fields.forEach {
                            if ((it.data[CategoryComponent::class.java] as? CategoryComponent)?.category == entry.key) {
                                it += IsErrorComponent
                                (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { component ->
                                    val position = component.position
                                    invalidPositions.add(position)
                                    // Keeps the smallest flagged position; for flagged positions 5
                                    // and then 2, it goes from null to 5 to 2.
                                    scrollPosition = scrollPosition?.let { scrollPosition ->
                                        min(position, scrollPosition)
                                    } ?: position
                                }
                            }
                        }
                    }
                    // A position can be listed twice, once when its old flag was cleared and once
                    // when it was flagged again, so that row is refreshed twice.
                    invalidPositions.forEach {
                        view.refreshItem(it)
                    }
                    scrollPosition?.let { view.scrollToPosition(it) }
                    view.showInvalidFieldError()
                }
                view.fadeOutProgress()
            } catch (e: Throwable) {
                // Cancellation from destroy stops here; any other failure is shown as a
                // no-connection toast.
                ensureActive()
                view.fadeOutProgress()
                showError(ErrorHandler.NO_CONNECTION, null, 0)
                e.printStackTrace()
            }
        }
    }

    override fun back() {
        router.goBackAndStartLogin()
    }

    private fun setProgress() {
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    /**
     * Wraps the error handler's text in a toast; every caller here passes no message and HTTP code
     * 0.
     */
    private fun showError(code: Int, message: Any?, httpCode: Int) {
        view.showToast(
            errorHandler.getStringForErrorWithContext(
                code,
                message,
                httpCode
            )
        )
    }

    fun onSendBtnClick() {
        sendInfo(items)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            "click" -> {
                val typeIsDropDown = item.data[TypeStringComponent::class.java]
                    .takeIf { it is TypeStringComponent && it.type == "dropdown" } != null
                if (typeIsDropDown) {
                    // A missing description or category returns from onComponentClick, so nothing
                    // opens. parentId is the id of the first selected parent entry, and it is null
                    // when the category has no parent or the parent is unselected.
                    if (!item.contains(IsLockComponent)) {
                        onGroupDropDownClick(
                            (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                                ?: return,
                            (item.data[CategoryComponent::class.java] as? CategoryComponent)?.category
                                ?: return,
                            parentCategoryMap[(item.data[CategoryComponent::class.java] as? CategoryComponent)?.category]?.let { parentCategory ->
                                selectionGroupRepository.fetch()[parentCategory]?.firstOrNull()?.first
                            })
                    } else {
                        // A locked row shows a toast naming its parent row's description, or ""
                        // when no such row is found.
                        val category =
                            (item.data[CategoryComponent::class.java] as? CategoryComponent)?.category
                                ?: return
                        val parentDescription =
                            (items.firstOrNull { (it.data[CategoryComponent::class.java] as? CategoryComponent)?.category == parentCategoryMap[category] }
                                ?.data?.get(DescriptionComponent::class.java) as? DescriptionComponent)?.description
                                ?: ""
                        view.showToastSelectAbove(parentDescription)
                    }
                }
            }
            "update" -> {
                // "update" rechecks the send button after the input in a row has changed.
                verifyInfoFields()
            }
        }
    }

    private fun verifyInfoFields() {
        // Only rows with a UserInputComponent count; with no such rows the button is enabled.
        val anyStringsEmpty =
            items.mapNotNull { it.data[UserInputComponent::class.java] as? UserInputComponent }
                .any { it.input.isEmpty() }
        if (anyStringsEmpty) {
            view.disableSendBtn()
        } else {
            view.enableSendBtn()
        }
    }

    /**
     * A failure inside isOnline is reported as a network error, the same as being offline.
     */
    fun onGroupDropDownClick(title: String, type: String, parentId: Int?) {
        view.hideKeyboard()
        try {
            if (interactor.isOnline()) {
                router.startInfoGroupScreen(title, type, parentId)
            } else {
                view.showNetworkError()
            }
        } catch (e: Throwable) {
            view.showNetworkError()
            e.printStackTrace()
        }
    }

    /**
     * parentCategoryMap is read from child to parent to lock rows and pass parentId, and from
     * parent to child to drop a child selection when its parent changes.
     */
    companion object {

        // Child category mapped to the category that has to be selected before it
        val parentCategoryMap = mapOf(
            "city" to "region"
        )
    }
}
