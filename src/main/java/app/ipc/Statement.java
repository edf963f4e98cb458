package app.ipc;

/**
 * A compiled statement that arguments bind to.
 */
public interface Statement {
}
