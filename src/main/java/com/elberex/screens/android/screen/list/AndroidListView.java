/*
 * Shows a RecyclerView inside a top-direction swipe-to-refresh layout, with an optional
 * empty-state container. bindView builds the layout manager and adapter from subclass hooks, then
 * registers this view with an EmptyDataObserver so adapter changes call onEmpty or onNotEmpty,
 * which swap the list and empty view. A swipe sets bySwipe, so the next progress fade uses the
 * refresh spinner instead of the base progress. fadeOutProgress clears that flag. A refresh goes
 * to a set listener, or else to the presenter.
 */
package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.android.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public abstract class AndroidListView<PRESENTER extends ListPresenter, ADAPTER extends RecyclerView.Adapter> extends AndroidView<PRESENTER> implements SwipyRefreshLayout.OnRefreshListener, OnEmptyListener {
    protected SwipyRefreshLayout refreshLayout;
    protected RecyclerView list;
    protected ADAPTER adapter;
    protected ViewGroup emptyView;
    protected boolean bySwipe = false;
    private SwipyRefreshLayout.OnRefreshListener refreshListener;

    @Override
    public void onRootInitialized(View root) {
        emptyView = root.findViewById(R.id.empty_view_container);
        // A layout id of 0 means no custom empty content is inflated, but the container is still
        // hidden at start.
        int emptyViewLayoutId = getEmptyViewLayoutId();
        if (emptyViewLayoutId != 0) {
            // The view is inflated with attachToRoot false and then added by hand, so it takes the
            // container's layout params without being attached twice.
            View emptyView = LayoutInflater.from(getContext()).inflate(emptyViewLayoutId, this.emptyView, false);
            this.emptyView.addView(emptyView);
        }
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_list;
    }

    @Override
    protected void bindView(View root) {
        refreshLayout = root.findViewById(R.id.swipe_layout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setEnabled(isSwipeEnabled());
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
            refreshLayout.setColorSchemeResources(R.color.refresh_color);
        }
        list = root.findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        // The useFixedSize hook, false by default, sets auto-measure on the layout manager.
        layoutManager.setAutoMeasureEnabled(useFixedSize());
        list.setLayoutManager(layoutManager);
        adapter = createAdapter();
        list.setAdapter(adapter);

        // This must come after createAdapter, because registerEmptyListener attaches the observer
        // to the adapter field.
        registerEmptyListener(this);
    }

    @Override
    public void showed() {
        // Once the screen is shown, any spinner still left from an earlier swipe is stopped.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        super.showed();
    }

    @Override
    public void fadeInProgress() {
        if (bySwipe && refreshLayout != null && isSwipeEnabled()) {
            // The change is posted to the layout's message queue, so it runs later rather than
            // during this call.
            refreshLayout.post(() -> {
                refreshLayout.setRefreshing(true);
            });
        } else {
            super.fadeInProgress();
        }
    }

    @Override
    public void fadeOutProgress() {
        if (bySwipe && refreshLayout != null && isSwipeEnabled()) {
            refreshLayout.post(() -> {
                refreshLayout.setRefreshing(false);
            });
        } else {
            super.fadeOutProgress();
        }
        // The flag is cleared after every fade-out, so a later load that did not come from a swipe
        // uses the base progress. fadeInProgress never clears it.
        bySwipe = false;
    }

    protected abstract ADAPTER createAdapter();

    protected ADAPTER getAdapter() {
        return adapter;
    }

    protected boolean useFixedSize() {
        return false;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public void refreshAll() {
        adapter.notifyDataSetChanged();
    }

    protected RecyclerView getRecyclerView() {
        return list;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    public void disableRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }

    public void enableRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The flag is set before the refresh is dispatched, so any progress the refresh starts
        // goes to the spinner.
        bySwipe = true;
        if (refreshListener == null) {
            getPresenter().onRefresh();
        } else {
            refreshListener.onRefresh(direction);
        }
    }

    @Override
    public void onEmpty() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // The list is not null-checked here, so bindView must have run before the adapter reports
        // changes.
        list.setVisibility(View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNotEmpty() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        list.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected int getMinCount() {
        return 0;
    }

    public void registerEmptyListener(OnEmptyListener listener) {
        // A new observer is added on each call, so registering the same listener twice sends it
        // every event twice.
        adapter.registerAdapterDataObserver(new EmptyDataObserver(adapter, listener, getMinCount()));
    }

    protected int getEmptyViewLayoutId() {
        return 0;
    }

    public void setOnRefreshListener(SwipyRefreshLayout.OnRefreshListener listener) {
        // A non-null listener takes swipe refreshes instead of the presenter, and passing null
        // gives them back to the presenter.
        this.refreshListener = listener;
    }
}
