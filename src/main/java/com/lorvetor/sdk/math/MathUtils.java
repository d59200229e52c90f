/*
 * Exposes arithmetic and sequence or range helpers as static calls on this class. Each method
 * passes its arguments unchanged to the same-named static method of the parent and returns that
 * result, with no checks or state of its own.
 */
package com.lorvetor.sdk.math;

import org.jetbrains.annotations.NotNull;

// Static entry points that forward to MathBase
public final class MathUtils extends MathBase {
    public static int add(int a, int b) {
        // The MathBase qualifier is needed: an unqualified add(a, b) here would resolve to this
        // hiding method and call itself without end.
        return MathBase.add(a, b);
    }

    public static int add(int a, int b, int len) {
        return MathBase.add(a, b, len);
    }

    @NotNull
    public static Sequence shift(@NotNull Sequence sequence, int shift) {
        return MathBase.shift(sequence, shift);
    }

    public static int subtract(int a, int b) {
        return MathBase.subtract(a, b);
    }

    @NotNull
    public static Sequence newSequence(int start, int len) {
        return MathBase.newSequence(start, len);
    }

    @NotNull
    public static Range newRange(int p, int buWei) {
        return MathBase.newRange(p, buWei);
    }
}
