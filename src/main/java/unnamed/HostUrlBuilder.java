/*
 * Builds request URLs for the music service from a host and a path, and the path is stored with a
 * trailing slash. Most builders start from resolveBase, which falls back to the domain and root
 * names from ServerConfig when the base is empty, and they append the shared parameters from
 * UrlBuilder.buildCommonParams. The order, fee and content-info builders use the third-party
 * interface address from the loaded config instead, and they return null when no config loads.
 * searchUrl uses a fixed external host.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HostUrlBuilder {
	private String host;
	private String path;
	private String baseUrl;

	public HostUrlBuilder(String host, String path) {
		// Example: host "h" with path "m" gives baseUrl "hm/", and path "m/" gives the same
		// result.
		String tempPath = path;
		if (!path.endsWith("/"))
			tempPath = path + "/";
		this.host = host;
		this.path = tempPath;
		this.baseUrl = (host + tempPath);
	}

	private String resolveBase() {
		// Host "" with path "" yields "/", which triggers this fallback; the fallback value is
		// then kept in baseUrl for later calls.
		if ((this.baseUrl == null) || (this.baseUrl.equals("")) || (this.baseUrl.equals("/")))
			this.baseUrl = (ServerConfig.getInstance().getDomainName() + ServerConfig.getInstance().getRootName());
		return this.baseUrl;
	}

	private String commonParams() {
		return UrlBuilder.buildCommonParams();
	}

	public String hummingServerUrl() {
		return resolveBase() + "hummingserver/?" + commonParams();
	}

	public String lyricUrl(JsonItem item) {
		String songName = null;
		// Server songs are looked up by id, and any other item by its file name without the last
		// extension, so that name must contain a dot or substring throws.
		if (item.getType() == ItemType.Http) {
			songName = "lyric.aspx?songid=" + ((ServerSong) item).getId() + "&";
		} else {
			String name = item.getName();
			songName = name.substring(0, name.lastIndexOf('.'));
			try {
				// Example: "My Song.mp3" becomes "My Song" and then "My+Song"; if UTF-8 encoding
				// fails, the name is sent empty.
				songName = URLEncoder.encode(songName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				songName = "";
			}

			songName = "lyric.aspx?SongName=" + songName + "&";
		}
		return resolveBase() + songName + commonParams();
	}

	public String listenUrl(String songId) {
		return resolveBase() + "listen.aspx?" + commonParams() + "&songid=" + songId;
	}

	public String cacheResultUrl(String cacheid, int start, int count) {
		String startStr = Integer.toString(start);
		String countStr = Integer.toString(count);
		return resolveBase() + "cacheresult.aspx?cacheid=" + cacheid + "&" + commonParams() + "&start=" + startStr + "&count=" + countStr;
	}

	public String orderUrl(String contentId, String contenttype, String srctype, String saletype, String subcontentid, String productid) {
		ServerConfig config = SoMusicApp.getInstance().loadConfig();
		if (config == null)
			return null;

		// A null contenttype defaults to "1"; the other parameters are inserted as given, without
		// encoding.
		if (contenttype == null) {
			contenttype = "1";
		}

		String hostpath = "http://" + config.getThirdPartyInterfaceAddr() + "/esg/order.do";
		return hostpath + "?contentid=" + contentId + "&contenttype=" + contenttype + "&srctype=" + srctype + "&saletype=" + saletype + "&subcontentid=" + subcontentid + "&productid=" + productid;
	}

	/**
	 * Resets the server with the same trailing-slash rule as the constructor, which also replaces
	 * any fallback base cached by resolveBase.
	 */
	public void setServer(String host, String path) {
		String tempPath = path;
		if (!tempPath.endsWith("/"))
			tempPath = tempPath + "/";
		this.host = host;
		this.path = tempPath;
		this.baseUrl = (host + tempPath);

	}

	public String recommendUrl() {
		return resolveBase() + "recommendcontent.aspx?" + commonParams();
	}

	public String localListenUrl(String songId) {
		// Uses the stored path with a fixed local host instead of resolveBase, so the fallback
		// base never applies here.
		return "http://127.0.0.1:8040/" + this.path + "listen.aspx?" + commonParams() + "&songid=" + songId;
	}

	public String configUrl(String version, String os) {
		// The Ver parameter is left out only when version is the empty string.
		if (!"".equals(version))
			return resolveBase() + "config.aspx?" + commonParams() + "&Ver=" + version + "&os=" + os;
		else
			return resolveBase() + "config.aspx?" + commonParams() + "&os=" + os;
	}

	public String categoryUrl(String queryid) {
		return resolveBase() + "category.aspx?" + "queryid=" + queryid + "&" + commonParams();
	}

	public String searchUrl(String type, String keywords) {
		String retUrl = null;
		try {
			// The result stays null when keywords is null or encoding fails.
			if (keywords != null) {
				keywords = URLEncoder.encode(keywords, "utf-8");

				// The first query form is used when "singer" ends with type, as it does for type
				// "singer" itself.
				if ("singer".endsWith(type)) {
					retUrl = "http://3g.118100.cn/v5/s/?stype=foli10&keywords=" + keywords + "&ca=2040";
				} else {
					retUrl = "http://3g.118100.cn/v5/s/?stype=foli&keywords=" + keywords + "&ca=2040";
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retUrl;
	}

	public String textSearchUrl(String keyword) {
		String encodeKeyword = null;
		try {
			encodeKeyword = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return resolveBase() + "textsearch.aspx?" + "keyword=" + encodeKeyword + "&" + commonParams();
	}

	public String resourceUrl(String contentid) {
		return resolveBase() + "resource.aspx?songid=" + contentid + "&" + commonParams();
	}

	public String ringingUrl(String resourceNo) {
		return resolveBase() + "ringing.aspx?" + commonParams() + "&ResourceNo=" + resourceNo;
	}

	public String fullSongUrl(String contentid) {
		return resolveBase() + "fullsong.aspx?" + commonParams() + "&songid=" + contentid;
	}

	public String speechUrl(String speech) {
		return resolveBase() + "SpeechServer/?type=" + speech + "&" + commonParams();
	}

	public String feeColorringUrl(String contentId) {
		ServerConfig config = SoMusicApp.getInstance().loadConfig();
		if (config == null)
			return null;
		String hostpath = "http://" + config.getThirdPartyInterfaceAddr() + "/s/ch/i/fee.jsp";

		// Differs from feeListenUrl only in its fixed query values.
		return hostpath + "?cid=" + contentId + "&mType=1&type=2&qd=1695&rnd=4308&key=YOUR_COLORRING_FEE_KEY";
	}

	public String feeListenUrl(String contentId) {
		ServerConfig config = SoMusicApp.getInstance().loadConfig();
		if (config == null)
			return null;
		String hostpath = "http://" + config.getThirdPartyInterfaceAddr() + "/s/ch/i/fee.jsp";

		return hostpath + "?cid=" + contentId + "&mType=2&type=2&qd=1695&rnd=4343&key=YOUR_LISTEN_FEE_KEY";
	}

	public String contentInfoUrl(String contentId) {
		ServerConfig config = SoMusicApp.getInstance().loadConfig();
		if (config == null)
			return null;

		String hostpath = "http://" + config.getThirdPartyInterfaceAddr() + "/esg/getcontentinfo.do";
		return hostpath + "?contentid=" + contentId + "&contentype=1";
	}
}
