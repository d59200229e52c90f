/*
 * Agent entry point: initialise with a context and config, then record typed key-value events.
 */
package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

public interface TagentApi {
    void init(Context context, TagentConfig config);

    void onEvent(String type, HashMap<String, String> kvs);
}
