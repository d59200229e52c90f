package com.tallerel.framework.download.core;

/**
 * Base for the record stores a download service uses.
 */
public abstract class DefaultOperator implements IOperator {
}
