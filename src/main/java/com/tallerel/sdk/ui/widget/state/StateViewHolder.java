package com.tallerel.sdk.ui.widget.state;

import android.view.View;

/**
 * The place where a state view (a loading hint or a button) is shown in place of, or over, a
 * page's content. A class rather than an interface, so a view found by id is never taken for one.
 */
public abstract class StateViewHolder {

    public abstract View createView(int layoutId);

    /**
     * Shows the view, replacing any state view shown before.
     */
    public abstract void showView(View stateView);

    public abstract void hideView();
}
