/*
 * Receives the phone number when a call turns active or goes idle.
 */
package unnamed;

public interface CallStateCallback {

	public void onCallActive(String phoneNum);
	
	public void onCallIdle(String phoneNum);
	
}
