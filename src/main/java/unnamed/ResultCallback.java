/*
 * A one-method callback; each implementer casts result to the type its task delivers.
 */
package unnamed;

/**
 * Receives the outcome of an asynchronous PCL task; the type of result depends on the task.
 */
public interface ResultCallback {
	void onResult(Object result);
}
