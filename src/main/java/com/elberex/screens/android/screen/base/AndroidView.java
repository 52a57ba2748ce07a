/*
 * Base of every screen's Android view, and initAndroidView has to come first. It stores the
 * activity and the progress view, inflates the layout unattached, then runs onRootInitialized and
 * bindView in that order. Until then root, context and activity are null, and most methods fail.
 * The remaining methods are defaults that a screen overrides: no menu, not transparent, and the
 * title taken from the field.
 */
package com.elberex.screens.android.screen.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;

import com.elberex.screens.android.app.activity.BaseModuleActivity;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The Android side of a screen: inflates getLayoutId() into a root view once, then binds it.
 */
public abstract class AndroidView<P extends Presenter> {
    private P presenter;
    private View root;
    private View progress;
    private BaseModuleActivity activity;
    private String title;

    public void initAndroidView(ViewGroup container, View progress, BaseModuleActivity activity) {
        this.progress = progress;
        this.activity = activity;
        // attachToRoot is false, so the container only supplies layout params; addToContainer adds
        // the view later.
        root = LayoutInflater.from(activity).inflate(getLayoutId(), container, false);
        onRootInitialized(root);
        bindView(root);
    }

    protected abstract int getLayoutId();

    public void onRootInitialized(View root) {
    }

    protected abstract void bindView(View root);

    public boolean isConstructed() {
        return root != null;
    }

    public View getRoot() {
        return root;
    }

    public Context getContext() {
        return activity;
    }

    public BaseModuleActivity getActivity() {
        return activity;
    }

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public boolean isTransparent() {
        return false;
    }

    public boolean needSaveTranparent() {
        return false;
    }

    public void addToContainer(ViewGroup container) {
        container.addView(root);
    }

    /**
     * 0 means no menu; BaseModuleActivity then inflates nothing.
     */
    public int getMenuResourceId() {
        return 0;
    }

    public void prepareMenu(Menu menu) {
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Returns the field unless it is overridden, as the screens here do with a string resource.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActionBar(ActionBar actionBar) {
        // A null title leaves the action bar's current title in place.
        if (getTitle() != null) {
            actionBar.setTitle(getTitle());
        }
    }

    /**
     * The screen is on top: its title and menu go to the activity.
     */
    public void showed() {
        setActionBar(new ActionBar(activity.getActionBar()));
        invalidateOptionsMenu();
    }

    /**
     * Shows the progress view handed to initAndroidView; fadeOutProgress hides it with GONE, so it
     * takes no layout space.
     */
    public void fadeInProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void fadeOutProgress() {
        progress.setVisibility(View.GONE);
    }

    public void invalidateOptionsMenu() {
        activity.invalidateOptionsMenu();
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root's window token, so the keyboard is hidden only while the root is attached
        // to a window.
        manager.hideSoftInputFromWindow(root.getWindowToken(), 0);
    }

    public void destroy() {
    }
}
