/*
 * Thread factory that numbers its threads from 1 in creation order.
 */
package com.elsavia.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread "<pool name>-<n>".
 */
final class NamedThreadFactory implements ThreadFactory {
	private final String name;
	private final AtomicInteger count = new AtomicInteger();

	NamedThreadFactory(String name) {
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		// incrementAndGet keeps the numbers unique across threads, so the first two threads of
		// pool "io" are io-1 and io-2.
		return new Thread(runnable, name + "-" + count.incrementAndGet());
	}
}
