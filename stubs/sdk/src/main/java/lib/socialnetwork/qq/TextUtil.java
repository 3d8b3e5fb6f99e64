package lib.socialnetwork.qq;

/**
 * Stand-in for the QQ sign-in library's text helper.
 */
public class TextUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
