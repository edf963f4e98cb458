package app.ipc;

/**
 * A request whose arguments bind to a compiled statement.
 */
public interface BindableRequest {
    void bindArguments(Statement program);
}
