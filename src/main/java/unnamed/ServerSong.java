package unnamed;

/**
 * A song of the server, known by its id and name. The screens that look up its resources fill in
 * the chosen tone (its key) and the download URL.
 */
public class ServerSong extends JsonItem {
	private String id;
	private String name;
	private String key;
	private String downloadUrl;

	public ServerSong(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return name;
	}

	public String getName() {
		return name;
	}

	public ItemType getType() {
		return ItemType.Http;
	}

	/**
	 * Stores the chosen tone, which getKey returns.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
