/*
 * Static entry point whose methods each make one call to the same-named static method of i,
 * passing the arguments unchanged and returning its result.
 */
package com.lorvetor.sdk.u;

import com.lorvetor.sdk.p.l;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class d extends i {
    @NotNull
    public static <T> c<T> a(@NotNull c<? extends T> sequence, int n) {
        return i.a(sequence, n);
    }

    @NotNull
    public static <T, R> c<R> a(@NotNull c<? extends T> sequence, @NotNull l<? super T, ? extends R> function) {
        return i.a(sequence, function);
    }

    @NotNull
    public static <T> Iterable<T> a(@NotNull c<? extends T> sequence) {
        return i.a(sequence);
    }

    /**
     * The mask and marker arguments are passed through untouched, so this overload's behavior is
     * whatever i.a defines for them.
     */
    public static String a(c sequence, CharSequence text1, CharSequence text2, CharSequence text3, int n,
            CharSequence text4, l function, int mask, Object marker) {
        return i.a(sequence, text1, text2, text3, n, text4, function, mask, marker);
    }

    @NotNull
    public static <T> List<T> b(@NotNull c<? extends T> sequence) {
        return i.b(sequence);
    }
}
