package com.elsavia.tagent;

import java.util.HashMap;

/**
 * Events waiting to be written, each key with the number of times it was sent. Only the manager's
 * worker thread touches it.
 */
final class TagentCache {
    final HashMap<String, Integer> counts = new HashMap<>();

    int size() {
        return counts.size();
    }
}
