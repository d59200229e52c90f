package com.lorvetor.sdk.deferred;

import com.lorvetor.sdk.function.Producer;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps a {@link Producer} into a {@link Deferred}.
 */
public final class ObservableKt extends DeferredBase {
   @NotNull
   public static <V> Deferred<V> wrap(@NotNull Producer<? extends V> producer) {
      return DeferredFactory.wrap(producer);
   }
}
