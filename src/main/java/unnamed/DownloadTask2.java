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

    public DownloadTask2(final String taskUrl, final String user, final String filePath, final String keyword, final String authToken, final long fileSize, final int status) {
        super();
        this.url = taskUrl;
        // The key joins user and keyword with "-", so "u1" and "song" give "u1-song". matches()
        // rebuilds it the same way.
        this.key = user + "-" + keyword;
        this.path = filePath;
        this.size = fileSize;
        this.progress = 0;
        this.state = status;
        this.token = authToken;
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

    public boolean matches(final String authToken, final String user, final String keyword) {
        final String searchKey = user + "-" + keyword;
        // Tokens count as equal when both are null or both hold the same text.
        final boolean sameToken = (authToken != null && authToken.equals(this.token)) || (authToken == null && this.token == null);
        return sameToken && searchKey.equals(this.key);
    }
}
