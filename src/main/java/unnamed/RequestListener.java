/*
 * Receives a request's parsed result or error code together with its request type.
 */
package unnamed;

public interface RequestListener {
	void onSuccess(Object result, int requestType);
	void onError(int errorCode, int requestType);
}
