package com.torvovio.other.f;

import java.util.Random;

/**
 * Holds one Random created when the class loads and shared by every caller.
 */
public final class RandomHolder {
    public RandomHolder(){
    }
    //可被外部多次使用的共享随机数实例，创建后不再改变
    public static final Random random = new Random();
}
