package lib.socialnetwork.sina.json;

/**
 * Stand-in for the Sina library's copy of org.json's JSONObject: hands on to org.json.
 */
public class JSONObject {

	private final org.json.JSONObject mObject;

	public JSONObject(String source) throws JSONException {
		try {
			mObject = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public int getInt(String key) throws JSONException {
		try {
			return mObject.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String getString(String key) throws JSONException {
		try {
			return mObject.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
