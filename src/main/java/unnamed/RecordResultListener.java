/*
 * Gets parsed result strings, or a failure stage and code from RecordTask.
 */
package unnamed;

public interface RecordResultListener {
	void onResult(String[] result);
	void onFailure(int stage, int errorCode);
}
