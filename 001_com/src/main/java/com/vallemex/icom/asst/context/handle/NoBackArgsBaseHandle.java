/*
 * Singly linked chain of handlers that return nothing; Builder appends nodes and hands back the
 * head, and each node forwards through handle when it chooses.
 */
package com.vallemex.icom.asst.context.handle;

/**
 * 无返回值的责任链节点；handle 为下一个节点
 */
public abstract class NoBackArgsBaseHandle<T> {
    protected NoBackArgsBaseHandle<T> handle;

    public abstract void doChain(T value);

    public static class Builder<T> {
        private NoBackArgsBaseHandle<T> head;
        private NoBackArgsBaseHandle<T> tail;

        public Builder<T> addHandler(NoBackArgsBaseHandle<T> handler) {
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
         * Returns null if no handler was added; the last node's handle stays null, so a node must
         * check it before forwarding.
         */
        public NoBackArgsBaseHandle<T> build() {
            return head;
        }
    }
}
