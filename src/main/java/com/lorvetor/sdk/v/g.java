/*
 * Stateless static facade in which every method makes one call to a same-named static method of q,
 * p, i, h, o or s and returns that result. The arguments are passed along unchanged. Callers reach
 * all of those routines through g alone. The overloads are told apart only by parameter types, so
 * the compile-time types of the arguments pick which target runs. No method here adds checks,
 * defaults or conversions of its own.
 */
package com.lorvetor.sdk.v;

import com.lorvetor.sdk.q.v;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class g extends s {
    /**
     * The trailing mask and marker parameters recur across many overloads here and are forwarded
     * as given, never read by g.
     */
    public static int a(CharSequence sequence, char ch, int start, boolean flag, int mask, Object marker) {
        return q.a(sequence, ch, start, flag, mask, marker);
    }

    public static int a(CharSequence sequence, String text, int start, boolean flag, int mask, Object marker) {
        return q.a(sequence, text, start, flag, mask, marker);
    }

    @NotNull
    public static String a(@NotNull CharSequence sequence, int n) {
        return p.a(sequence, n);
    }

    public static String a(String text, char ch1, char ch2, boolean flag, int mask, Object marker) {
        return p.a(text, ch1, ch2, flag, mask, marker);
    }

    public static String a(String text, char ch, String other, int mask, Object marker) {
        return q.a(text, ch, other, mask, marker);
    }

    @NotNull
    public static String a(@NotNull String text, @NotNull CharSequence sequence) {
        return q.a(text, sequence);
    }

    /**
     * This overload goes to i rather than p or q, so a change to string handling may need to be
     * made in i as well.
     */
    public static String a(String text, String other, int mask, Object marker) {
        return i.a(text, other, mask, marker);
    }

    public static String a(String text, String other1, String other2, boolean flag, int mask, Object marker) {
        return p.a(text, other1, other2, flag, mask, marker);
    }

    /**
     * The parameter type v is imported from com.lorvetor.sdk.q, not from this package.
     */
    @NotNull
    public static Comparator<String> a(@NotNull v instance) {
        return p.a(instance);
    }

    public static List a(CharSequence sequence, char[] chars, boolean flag, int n, int mask, Object marker) {
        return q.a(sequence, chars, flag, n, mask, marker);
    }

    /**
     * Any IOException thrown while appending propagates to the caller, because this method
     * declares it and does not catch it.
     */
    public static <T> void a(@NotNull Appendable appendable, T element,
            @Nullable com.lorvetor.sdk.p.l<? super T, ? extends CharSequence> function) throws IOException {
        h.a(appendable, element, function);
    }

    public static boolean a(CharSequence sequence, char ch, boolean flag, int mask, Object marker) {
        return q.a(sequence, ch, flag, mask, marker);
    }

    public static boolean a(CharSequence sequence, CharSequence other, boolean flag, int mask, Object marker) {
        return q.a(sequence, other, flag, mask, marker);
    }

    public static boolean a(String text, int offset1, String other, int offset2, int length, boolean flag, int mask, Object marker) {
        return p.a(text, offset1, other, offset2, length, flag, mask, marker);
    }

    public static boolean a(@NotNull String text, @NotNull String other, int start, boolean flag) {
        return p.a(text, other, start, flag);
    }

    public static boolean a(String text, String other, int start, boolean flag, int mask, Object marker) {
        return p.a(text, other, start, flag, mask, marker);
    }

    public static boolean a(String text, String other, boolean flag, int mask, Object marker) {
        return p.a(text, other, flag, mask, marker);
    }

    public static int b(CharSequence sequence, char ch, int start, boolean flag, int mask, Object marker) {
        return q.b(sequence, ch, start, flag, mask, marker);
    }

    /**
     * Null is a possible result here, as the annotation states, so callers must check before
     * unboxing.
     */
    @Nullable
    public static Integer b(@NotNull String text) {
        return o.b(text);
    }

    @NotNull
    public static String b(@NotNull String text, int n) {
        // This goes to the superclass s, which g extends.
        return s.b(text, n);
    }

    @NotNull
    public static String b(@NotNull String text, @NotNull CharSequence sequence) {
        return q.b(text, sequence);
    }

    /**
     * Unlike the c overload, both strings may be null according to the annotations.
     */
    public static boolean b(@Nullable String text, @Nullable String other, boolean flag) {
        return p.b(text, other, flag);
    }

    public static boolean b(String text, String other, boolean flag, int mask, Object marker) {
        return p.b(text, other, flag, mask, marker);
    }

    @NotNull
    public static String c(@NotNull String text, @NotNull CharSequence sequence) {
        return q.c(text, sequence);
    }

    public static boolean c(@NotNull String text, @NotNull String other, boolean flag) {
        return p.c(text, other, flag);
    }

    /**
     * This returns a CharSequence, not a String, so callers that need a String must convert the
     * result.
     */
    @NotNull
    public static CharSequence f(@NotNull CharSequence sequence) {
        return q.f(sequence);
    }
}
