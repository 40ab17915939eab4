package CalroZa;

/**
 * Callback that receives text messages one at a time.
 */
public interface MessageCallback {
	/** Receives a message. */
	public void onMessage(String msg);
}
