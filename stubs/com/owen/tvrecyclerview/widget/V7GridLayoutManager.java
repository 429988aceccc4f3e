/*
 * Stand-in for the TvRecyclerView library's V7GridLayoutManager (com.owen.tvrecyclerview), written from
 * this project's callers: a vertical GridLayoutManager for a TvRecyclerView, built with (context, spanCount).
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class V7GridLayoutManager extends GridLayoutManager {
    public V7GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
