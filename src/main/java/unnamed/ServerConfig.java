/*
 * Holds the server settings from a config reply: SP number, domain and root names, versions,
 * timestamp, user status, register text, third-party address, listen type and recommend text.
 * ConfigParser fills a new instance per reply through the setters, while getInstance keeps one
 * shared instance created on first use.
 */
package unnamed;

public class ServerConfig {
	private String spNumber = null;
	private String domainName = null;
	private String rootName = null;
	private String latestVersion = null;
	private String timestamp = null;
	private String compatibleLowestVersion = null;
	private String userStatus = null;
	private String registerDesc = null;
	private String thirdPartyInterfaceAddr = null;
	private String listenFileFromType = null;
	private String friendRecommendContent = null;
	private String extra = null;

	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls still share
	 * one object.
	 */
	private static ServerConfig instance;

	/**
	 * The process-wide config holding the addresses of res/raw/resolution, separate from the
	 * per-reply objects ConfigParser creates.
	 */
	public static synchronized ServerConfig getInstance() {
		if (instance == null) {
			instance = new ServerConfig();
		}
		return instance;
	}

	/**
	 * setHostAddress and setVirtualAddress write domainName and rootName, so they overwrite what
	 * setDomainName and setRootName stored, and the other way round.
	 */
	public void setHostAddress(String hostAddress) {
		setDomainName(hostAddress);
	}

	public void setVirtualAddress(String virtualAddress) {
		setRootName(virtualAddress);
	}

	/**
	 * Returned as stored; null until a reply or an alias setter fills it.
	 */
	public String getDomainName() {
		return domainName;
	}

	public void setSpNumber(String spNumber) {
		this.spNumber = spNumber;
	}

	public String getRootName() {
		return rootName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setRootName(String rootName) {
		this.rootName = rootName;
	}

	public String getCompatibleLowestVersion() {
		return compatibleLowestVersion;
	}

	public void setLatestVersion(String version) {
		this.latestVersion = version;
	}

	public String getThirdPartyInterfaceAddr() {
		return thirdPartyInterfaceAddr;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getFriendRecommendContent() {
		return friendRecommendContent;
	}

	public void setCompatibleLowestVersion(String compatibleLowestVersion) {
		this.compatibleLowestVersion = compatibleLowestVersion;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public void setRegisterDesc(String registerDesc) {
		this.registerDesc = registerDesc;
	}

	public void setThirdPartyInterfaceAddr(String thirdPartyInterfaceAddr) {
		this.thirdPartyInterfaceAddr = thirdPartyInterfaceAddr;
	}

	public void setListenFileFromType(String listenFileFromType) {
		this.listenFileFromType = listenFileFromType;
	}

	public void setFriendRecommendContent(String friendRecommendContent) {
		this.friendRecommendContent = friendRecommendContent;
	}
}
