package com.tallerel.sdk.ui.widget.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds the state view to the given parent. A scroll view holds only one child, so its child is
 * used instead; a list lays out only its own rows, so the view goes beside it, into its parent.
 */
public class DefaultStateViewHolder extends StateViewHolder {
    private final View parent;
    private View current;

    public DefaultStateViewHolder(View parent) {
        this.parent = parent;
    }

    private ViewGroup getContainer() {
        View container = parent;
        if (container instanceof ScrollView && ((ScrollView) container).getChildCount() > 0) {
            container = ((ScrollView) container).getChildAt(0);
        } else if (container instanceof RecyclerView && container.getParent() instanceof View) {
            container = (View) container.getParent();
        }
        return container instanceof ViewGroup ? (ViewGroup) container : null;
    }

    @Override
    public View createView(int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, getContainer(), false);
    }

    @Override
    public void showView(View stateView) {
        hideView();
        ViewGroup container = getContainer();
        if (container != null) {
            container.addView(stateView);
            current = stateView;
        }
    }

    @Override
    public void hideView() {
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }
}
