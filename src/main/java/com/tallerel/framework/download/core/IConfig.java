package com.tallerel.framework.download.core;

public interface IConfig {
    /**
     * How many downloads run at once.
     */
    int getMaxTaskCount();
}
