package ch.boye.httpclientandroidlib.auth;

/**
 * Stand-in for httpclientandroidlib's UsernamePasswordCredentials (not served by any registry):
 * hands on to Apache httpclient's own class of the same name.
 */
public class UsernamePasswordCredentials extends org.apache.http.auth.UsernamePasswordCredentials {

	/**
	 * Unlike httpclientandroidlib's own class, this one is also an
	 * org.apache.http.auth.UsernamePasswordCredentials.
	 */
	public UsernamePasswordCredentials(String userName, String password) {
		super(userName, password);
	}
}
