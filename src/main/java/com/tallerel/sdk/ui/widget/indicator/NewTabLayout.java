/*
 * Tab with only a title; TabPageIndicator creates it for tab type 2.
 */
package com.tallerel.sdk.ui.widget.indicator;

import android.content.Context;

public class NewTabLayout extends TabLayout {

    public NewTabLayout(Context context, CharSequence title) {
        super(context, title);
    }
}
