package lib.socialnetwork.sina.json;

/**
 * Stand-in for the Sina library's copy of org.json: its checked exception.
 */
public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
