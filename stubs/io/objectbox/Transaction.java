// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): a store transaction.
package io.objectbox;

/**
 * A read or write transaction. Writes hold the store's lock from begin to commit/abort/close and
 * are applied by the cursors as they go; an aborted write transaction rolls back the rows it
 * changed.
 */
public class Transaction implements java.io.Closeable {
    private final BoxStore store;
    private final boolean readOnly;
    private final BoxStore.Snapshot snapshot;
    private boolean closed;

    Transaction(BoxStore store, boolean readOnly) {
        this.store = store;
        this.readOnly = readOnly;
        this.snapshot = readOnly ? null : store.snapshot();
    }

    public BoxStore getStore() {
        return store;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isClosed() {
        return closed;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Transaction is closed");
        }
    }

    public void commit() {
        checkOpen();
        if (readOnly) {
            throw new IllegalStateException("Read-only transaction cannot be committed");
        }
        end();
    }

    public void abort() {
        checkOpen();
        if (!readOnly) {
            store.restore(snapshot);
        }
        end();
    }

    private void end() {
        closed = true;
        store.endTx(this);
    }

    /** Closing an open write transaction aborts it. */
    @Override
    public void close() {
        if (!closed) {
            if (readOnly) {
                end();
            } else {
                abort();
            }
        }
    }
}
