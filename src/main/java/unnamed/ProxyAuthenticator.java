/*
 * Supplies one fixed user name and password to each authentication request once it is installed as
 * the default Authenticator.
 */
package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends Authenticator {

	  String userName = null;
	  String password = null;

	  public ProxyAuthenticator(String userName, String password) {
	    this.userName = userName;
	    this.password = password;
	  }
	  
	  @Override
	  protected PasswordAuthentication getPasswordAuthentication() {
	    // password must be non-null here.
	    return new PasswordAuthentication(userName, password.toCharArray());
	  }
	  
}
