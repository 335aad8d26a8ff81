package unnamed;

public interface DownloadUrlListener {
    /**
     * Callback that receives a download URL together with the related countdown dialog.
     */
    void onResult(String url, CountdownProgressDialog dialog);
}
