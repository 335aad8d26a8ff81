package unnamed;

/**
 * The proxy of an APN: host, port, user name and password as the APN table holds them.
 */
public class ProxyInfo {
    private final String host;
    private final String port;
    private final String userName;
    private final String password;

    public ProxyInfo(String host, String port, String userName, String password) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
