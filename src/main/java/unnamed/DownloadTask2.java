package unnamed;

public class DownloadTask2 {
    public String url;
    public String key;
    public String path;
    public long timestamp;
    public long size;
    public int progress;
    public int state;
    private String token;

    public DownloadTask2(final String taskUrl, final String title, final String filePath, final String typeName, final String songId, final long fileSize, final int status) {
        super();
        this.url = taskUrl;
        // The key joins title and type name with "-", so "Hi" and "Ring" give "Hi-Ring". matches()
        // rebuilds it the same way.
        this.key = title + "-" + typeName;
        this.path = filePath;
        this.size = fileSize;
        this.progress = 0;
        this.state = status;
        this.token = songId;
    }

    public DownloadTask2() {
        super();
        this.url = null;
        this.key = null;
        this.path = null;
        this.size = 0L;
        this.progress = 0;
        // A default task starts in state 3, the same state that loadTasks gives to interrupted
        // tasks.
        this.state = 3;
        this.token = null;
    }

    public boolean matches(final String songId, final String title, final String typeName) {
        final String searchKey = title + "-" + typeName;
        // Ids count as equal when both are null or both hold the same text.
        final boolean sameId = (songId != null && songId.equals(this.token)) || (songId == null && this.token == null);
        return sameId && searchKey.equals(this.key);
    }
}
