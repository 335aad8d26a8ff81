package unnamed;

public interface ResultListener2 {
    /**
     * Callback that receives a download URL together with the related countdown dialog.
     */
    void onResult(String url, CountdownProgressDialog dialog);
}
