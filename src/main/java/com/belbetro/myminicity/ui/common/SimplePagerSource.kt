/*
 * Adapts paging to either a wrapped PagingSource or a load lambda, preferring the wrapped source
 * whenever one is held.
 */
package com.belbetro.myminicity.ui.common

import androidx.paging.PagingSource
import androidx.paging.PagingState

class SimplePagerSource(
    private val pagingSource: PagingSource<Any, Any>? = null,
    private val loadData: (suspend (LoadParams<Any>) -> LoadResult<Any, Any>)? = null
) : PagingSource<Any, Any>() {
    /**
     * Never consults loadData, so with only a lambda the refresh key is null.
     */
    override fun getRefreshKey(state: PagingState<Any, Any>): Any? = pagingSource?.getRefreshKey(state)

    override suspend fun load(params: LoadParams<Any>): LoadResult<Any, Any> {
        // With neither source held, load throws IllegalArgumentException.
        return (pagingSource?.load(params) ?: loadData?.invoke(params))
            ?: throw IllegalArgumentException("one of pagingSource or loadData must not null")
    }
}
