/*
 * Exposes a single static method that returns b_2.a of its argument.
 */
package com.lorvetor.sdk.v;

public final class a_2 extends c {
    public static int a(int i) {
        return b_2.a(i);
    }
}
