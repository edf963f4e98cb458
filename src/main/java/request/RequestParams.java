package request;

/**
 * The parameters of one request.
 */
public class RequestParams {
}
