package com.elberex.core.services

/**
 * Pages of a list loaded as it is scrolled down: the next page is asked for unless one is loading or the
 * last one came back empty.
 */
class ScrollDownPagination(private val listener: Listener) {
    fun interface Listener {
        fun onNextPage(page: Int)
    }

    private var page = 0
    private var loading = false
    private var ended = false

    fun reset() {
        page = 0
        loading = false
        ended = false
    }

    fun onScrollIsDown() {
        if (loading || ended) return
        loading = true
        listener.onNextPage(++page)
    }

    /** A page arrived with this many items; none means there are no more. */
    fun onPageLoaded(count: Int) {
        loading = false
        ended = count == 0
    }
}
