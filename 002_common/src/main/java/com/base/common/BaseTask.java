/*
 * Abstract Runnable with no members; subclasses supply run().
 */
package com.base.common;

public abstract class BaseTask implements Runnable {
}
