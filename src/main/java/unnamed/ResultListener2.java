package unnamed;

public interface ResultListener2 {
    /**
     * Callback that receives a string key together with the related countdown dialog.
     */
    void onResult(String key, CountdownProgressDialog dialog);
}
