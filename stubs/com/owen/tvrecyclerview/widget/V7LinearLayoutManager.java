/*
 * Stand-in for the TvRecyclerView library's V7LinearLayoutManager (com.owen.tvrecyclerview), written from
 * this project's callers: a LinearLayoutManager for a TvRecyclerView, built with (context, orientation, reverse).
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class V7LinearLayoutManager extends LinearLayoutManager {
    public V7LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
