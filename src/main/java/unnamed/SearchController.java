/*
 * Starts a network request for one ResourceRecord as soon as it is built. When results come back,
 * it stores them on the SoMusicApp instance and opens the screen that shows them. A selected
 * Resource record runs a ResourceRequest and any other selected record runs a ContentRequest; an
 * unselected record only gets an alert. onSuccess picks search, recommendation or advice handling
 * by type code, and advice handling may chain a RecommendRequest. Errors, timeouts and empty
 * results set message and post what 0 to SearchMessageHandler, which shows the message in an alert
 * titled with SEARCH_NAME.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.ResourceActivity;
import com.iflytek.somusic.app.SearchResultActivity;

public class SearchController implements CountdownListener, RequestListener {
    /**
     * Package-visible, like extras, alertDialog and message, because SearchMessageHandler reads
     * and writes these fields.
     */
    Context context = null;
    private ResourceRecord record = null;
    /**
     * Copied into every activity this controller starts; its SEARCH_NAME entry is also the title
     * of the error alert.
     */
    Bundle extras = null;
    private CountdownProgressDialog loadingDialog = null;
    SimpleAlertDialog alertDialog = null;
    private BaseRequest task = null;
    /**
     * Set from a Listen tone during advice handling; it decides whether a later recommendation
     * result gains or loses its listen entry.
     */
    private String listenId = null;
    /**
     * The text for the next alert; every error path sets it before posting message 0.
     */
    String message = null;
    private CompleteListener completeListener = null;
    /**
     * Created with the default Handler constructor, so it is bound to the looper of the thread
     * that builds the controller.
     */
    private Handler handler = new SearchMessageHandler(this);

    public SearchController(Context context, ResourceRecord record) {
        this.context = context;
        this.record = record;
        this.extras = new Bundle();

        // The request starts from the constructor; there is no separate start call.
        this.initRequest();
    }

    private void showResourceResult(RecommendResult result) {
        this.dismissLoading();

        // A missing info block counts as no result: the server's summary is shown if there is one,
        // otherwise the no-resource text.
        if(result.getInfo() == null) {
            if(result.getSummary() != null) {
                this.message = result.getSummary();
            } else {
                this.message = this.context.getResources().getString(R.string.error_no_resource);
            }

            this.handler.sendEmptyMessage(0);
        } else {
            int listenIndex = -1;
            int i;

            // Finds the last entry that stands for the listen resource
            if(result != null && result.getItems() != null) {
                SongInfo info;

                for(i = 0; i < result.getItems().size(); ++i) {
                    info = (SongInfo)result.getItems().get(i);
                    // The listen entry is marked by artist and album both equal to "1"; if several
                    // rows match, the last wins, for example matches at indexes 2 and 5 give 5.
                    if(info.artist.equals("1") && info.album.equals("1")) {
                        listenIndex = i;
                    }
                }
            }

            SongInfo songItem;
            // A known listenId with no entry adds one that carries listenId as its url; no
            // listenId but an existing entry removes it; in any other case the list stays as it
            // is.
            if(this.listenId != null && listenIndex == -1) {
                songItem = new SongInfo();
                songItem.artist = "1";
                songItem.album = "1";
                songItem.url = this.listenId;
                result.addItem(songItem);
            } else if(this.listenId == null && listenIndex != -1) {
                result.getItems().remove(listenIndex);
            }

            // The result goes to the app instance, not into the intent, which carries only the
            // extras.
            SoMusicApp.getInstance().setRecommendResult(result);
            this.dismissLoading();
            Intent intent = new Intent(this.context, ResourceActivity.class);
            intent.putExtras(this.extras);
            this.context.startActivity(intent);
            this.notifyFinished();
        }
    }

    private void showSearchResult(SearchResult result) {
        SoMusicApp.getInstance().setSearchResult(result);
        this.dismissLoading();
        // Only this path adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context
        // starting the activity is not an Activity.
        Intent intent = new Intent(this.context, SearchResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(this.extras);
        this.context.startActivity(intent);
        this.notifyFinished();
    }

    private void showListenResult(AdviceResult result) {
        String url = null;

        SoMusicApp.getInstance().setAdviceResult(result);
        // Only the LT carrier chains a recommendation request; any other carrier opens
        // ResourceActivity at once, with the advice result already stored.
        if(SoMusicApp.getInstance().getCarrier() == TrackOrigin.LT) {
            if(result != null) {
                // Tones are scanned in order, and the first Colorring, Ringing or Song with a
                // non-empty url ends the scan; Listen tones met before it set listenId, the latest
                // one winning. For [Listen a, Song u, Listen b] the url is u and listenId is a.
                for(int i = 0; i < result.getTones().size(); ++i) {
                    ResourceTone item = (ResourceTone)result.getTones().get(i);
                    if(item.type == ResourceType.Colorring && !"".equals(item.url)) {
                        url = item.url;
                        break;
                    }

                    if(item.type == ResourceType.Ringing && !"".equals(item.url)) {
                        url = item.url;
                        break;
                    }

                    if(item.type == ResourceType.Song && !"".equals(item.url)) {
                        url = item.url;
                        break;
                    }

                    if(item.type == ResourceType.Listen) {
                        this.listenId = item.name;
                    }
                }
            }

            // With no usable url the loading dialog closes and the no-resource alert is posted;
            // otherwise the dialog stays up while the RecommendRequest reports back to this
            // controller.
            if(url == null) {
                this.dismissLoading();
                this.message = this.context.getResources().getString(R.string.error_no_resource);
                this.handler.sendEmptyMessage(0);
            } else {
                this.task = new RecommendRequest();
                this.task.setListener(this);
                ((RecommendRequest)this.task).execute(url);
            }
        } else {
            this.dismissLoading();
            Intent intent = new Intent(this.context, ResourceActivity.class);
            intent.putExtras(this.extras);
            this.context.startActivity(intent);
            this.notifyFinished();
        }
    }

    private void initRequest() {
        // Both request kinds show a countdown dialog with this controller attached as its
        // listener, so onCancelled and onTimeout can reach the running task; a Resource record
        // also stores its name as ID.
        if(this.record.selected) {
            if(this.record.kind == ResourceKind.Resource) {
                this.extras.putString("SEARCH_NAME", this.record.path);
                this.extras.putString("ID", this.record.name);
                this.loadingDialog = new CountdownProgressDialog(this.context, this.record.path,
                		this.context.getString(R.string.waiting_dialog_text));
                this.loadingDialog.attachListener(this);
                this.loadingDialog.show();
                this.task = new ResourceRequest();
                this.task.setListener(this);
                ((ResourceRequest)this.task).execute(this.record.name);
            } else {
                this.extras.putString("SEARCH_NAME", this.record.path);
                this.loadingDialog = new CountdownProgressDialog(this.context, this.record.path,
                		this.context.getString(R.string.waiting_dialog_text));
                this.loadingDialog.attachListener(this);
                this.loadingDialog.show();
                this.task = new ContentRequest();
                this.task.setListener(this);
                ((ContentRequest)this.task).execute(this.record.name);
            }
        } else {
            // An unselected record sends no request and shows the no-resource alert at once.
            this.alertDialog = new SimpleAlertDialog(this.context, this.record.path, this.context.getString(R.string.error_no_resource));
            this.alertDialog.show();
        }

    }

    private void dismissLoading() {
        if(this.loadingDialog != null) {
            // Setting the field to null afterwards makes a second call a no-op.
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    private void notifyFinished() {
        // Called only after an activity has been started; the error, timeout and cancel paths
        // never reach it.
        if(this.completeListener != null) {
            this.completeListener.onComplete();
        }

    }

    public void onError(int errorType, int code) {
        // ErrorMessages turns errorType into the text, which is then posted for the alert.
        this.dismissLoading();
        this.message = ErrorMessages.getErrorMessage(this.context, errorType);
        this.handler.sendEmptyMessage(0);
    }

    public void setCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    public void onSuccess(Object value, int type) {
        // Type codes 2, 8 and 11 select search, recommendation and advice handling; any other code
        // is ignored.
        switch(type) {
        case 2:
            this.showSearchResult((SearchResult)value);
            break;
        case 8:
            this.showResourceResult((RecommendResult)value);
            break;
        case 11:
            this.showListenResult((AdviceResult)value);
            break;
        default:
            break;
        }

    }

    public void onCancelled() {
        // Cancelling only stops the task; no message is set, so no alert follows.
        if(this.task != null) {
            this.task.cancel();
        }

    }

    public void onTimeout() {
        if(this.task != null) {
            this.task.cancel();
        }

        // After cancelling the task, the timeout also posts the network-timeout text for the
        // alert.
        this.message = this.context.getResources().getString(R.string.tip_dialog_network_timeout);
        this.handler.sendEmptyMessage(0);
    }
}
