package com.tallerel.framework.db;

/**
 * Told about a table change: the entity (may be null) and what happened.
 */
public interface IContentObserver<T> {
    void onChange(T entity, int type);
}
