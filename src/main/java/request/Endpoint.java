package request;

import payload.RequestBundle;

/**
 * Where a request is sent: a key, and the bundle that requests are attached to under it.
 */
public interface Endpoint {
    RequestBundle attach(RequestParams request);

    String getKey();
}
