/*
 * Shows a selectable list screen with its own toolbar, a close button and a search field in the
 * menu. bindView adds the row decoration, inflates the menu and sets up search. It also makes the
 * close icon call presenter.back. Typed queries reach presenter.onSearchChange only after the
 * debounce. Once the search item is found, the presenter is told through onMenuPrepared, and only
 * after that do collapseSearch and showSearchButton have an item to act on. On tablets the screen
 * is transparent, and a tap on the root view also goes back.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import android.annotation.SuppressLint
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView

import com.elberex.authorization.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.select_screen.SelectListView
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator

import javax.inject.Inject

class FormDropDownView @Inject constructor(
    @IsTablet val isTablet: Boolean,
) : SelectListView<FormDropDownPresenter>() {

    /**
     * Set only when the menu's action view is a CustomSearchView. While null, collapseSearch and
     * showSearchButton do nothing.
     */
    private var searchView: SearchView? = null
    private var searchItem: MenuItem? = null

    private val toolbar by lazy { root.findViewById<ElberexToolbar>(com.elberex.core.R.id.toolbar) }

    override fun getLayoutId(): Int = R.layout.screen_drop_down_frame

    override fun getMenuResourceId(): Int = R.menu.menu_groups

    override fun isSwipeEnabled(): Boolean = true

    override fun isTransparent(): Boolean = isTablet

    /**
     * Left empty because the title and menu go to the layout's own toolbar instead.
     */
    override fun setActionBar(actionBar: ActionBar?) {
    }

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    @SuppressLint("RestrictedApi")
    override fun bindView(view: View) {
        super.bindView(view)

        // The predicate always returns true, so every row gets the decoration.
        recyclerView.addItemDecoration(
            StubPaddingNoImageLineDecorator(
                context,
                { _, _ -> true },
            )
        )

        // The menu must be inflated first, because prepareSearchView looks up groups_search in it.
        toolbar.inflateMenu(getMenuResourceId())
        prepareSearchView(toolbar.menu)

        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        if (isTablet) {
            view.setOnClickListener {
                presenter.back()
            }
        }
    }

    private fun prepareSearchView(menu: Menu) {
        val searchViewItem = menu.findItem(R.id.groups_search)

        (searchViewItem.actionView as? CustomSearchView)?.apply {
            // Lets the expanded search field take the full toolbar width instead of the default
            // cap.
            maxWidth = Int.MAX_VALUE
            setOnQueryTextListener(object : DebouncedQueryTextListener() {
                override fun onQueryDebounce(text: String) {
                    presenter.onSearchChange(text)
                }
            })

            searchView = this
            searchItem = searchViewItem

            // Called only after searchView and searchItem are assigned, so the presenter can
            // collapse or show the search right away.
            presenter.onMenuPrepared()
        }
    }

    fun collapseSearch() {
        searchItem?.collapseActionView()
    }

    fun showSearchButton() {
        searchItem?.isVisible = true
    }

}
