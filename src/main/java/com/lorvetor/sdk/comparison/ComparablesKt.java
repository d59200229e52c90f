/*
 * naturalOrder and compare hold no logic of their own: each returns ComparableOrder's result as
 * is, so the ordering and the handling of null a or b are decided there.
 */
package com.lorvetor.sdk.comparison;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry points delegating to {@link ComparableOrder}.
 */
public final class ComparablesKt extends ComparatorsBase {
   @NotNull
   public static <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
      return ComparableOrder.naturalOrder();
   }

   public static <T extends Comparable<?>> int compare(@Nullable T a, @Nullable T b) {
      return ComparableOrder.compare(a, b);
   }
}
