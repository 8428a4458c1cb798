/*
 * Singly linked chain of handlers that return a value; Builder appends nodes and hands back the
 * head, and each doChain decides whether to call handle.doChain.
 */
package com.vallemex.icom.asst.context.handle;

/**
 * 有返回值的责任链节点；handle 为下一个节点
 */
public abstract class BaseHandle<T, R> {
    protected BaseHandle<T, R> handle;

    public abstract R doChain(T value);

    public static class Builder<T, R> {
        private BaseHandle<T, R> head;
        private BaseHandle<T, R> tail;

        public Builder<T, R> addHandler(BaseHandle<T, R> handler) {
            // The first handler becomes both head and tail, and later ones are linked after the
            // tail, so the chain runs in addHandler order.
            if (head == null) {
                head = tail = handler;
            } else {
                tail.handle = handler;
                tail = handler;
            }
            return this;
        }

        /**
         * Returns null if no handler was added; the last node's handle stays null, so it must not
         * forward.
         */
        public BaseHandle<T, R> build() {
            return head;
        }
    }
}
