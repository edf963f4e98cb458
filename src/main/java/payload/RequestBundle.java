package payload;

import java.util.HashMap;

import request.RequestParams;

/**
 * Requests by key.
 */
public class RequestBundle extends HashMap<String, RequestParams> {
}
