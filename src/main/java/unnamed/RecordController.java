/*
 * Two commands a recording can be given: stop it or cancel it.
 */
package unnamed;

public interface RecordController {
	void stop();
	void cancel();
}
