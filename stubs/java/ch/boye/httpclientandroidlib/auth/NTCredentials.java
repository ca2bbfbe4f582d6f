package ch.boye.httpclientandroidlib.auth;

/**
 * Stand-in for httpclientandroidlib's NTCredentials (not served by any registry): hands on to
 * Apache httpclient's own class of the same name.
 */
public class NTCredentials extends org.apache.http.auth.NTCredentials {

	/**
	 * Unlike httpclientandroidlib's own class, this one is also an
	 * org.apache.http.auth.NTCredentials.
	 */
	public NTCredentials(String userName, String password, String workstation, String domain) {
		super(userName, password, workstation, domain);
	}
}
