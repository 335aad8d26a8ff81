/*
 * AudioRecorder reports numeric failure codes and the finished recording's path through this.
 */
package unnamed;

public interface RecordCallback {
	void onError(int errorCode);
	void onComplete(String filePath);
}
