package com.tallerel.sdk.ui.widget.recycler;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Inflates a header or empty-state layout for a list, laid out as the list's own child.
 */
public class EmptyViews {

    public static View inflate(RecyclerView recyclerView, int layoutId) {
        return LayoutInflater.from(recyclerView.getContext()).inflate(layoutId, recyclerView, false);
    }
}
