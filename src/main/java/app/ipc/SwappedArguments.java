package app.ipc;

/**
 * Marks IpcRequest's constructor overload that stores its first two arguments swapped; never
 * instantiated.
 */
public final class SwappedArguments {
    private SwappedArguments() {
    }
}
