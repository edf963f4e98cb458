package transport;

/**
 * What a request is sent over.
 */
public interface Transport {
}
