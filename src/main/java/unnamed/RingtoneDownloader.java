/*
 * Runs the two-step ringtone download for one song. startDownload shows a countdown dialog and
 * sends an OrderRequest; its OrderResult reaches onSuccess and is stored before message 2 goes to
 * the handler. onOrder then shows a new dialog and sends a DownloadRequest to the stored order
 * address, and its DownloadResult yields the URL. Cancel, timeout, error, decline and a failed
 * code each end with resultCallback.onResult(null, ...), so startDownload must be called before
 * any callback arrives.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public class RingtoneDownloader implements OrderListener,CountdownListener,RequestListener
{
	Context context;
	private CountdownProgressDialog progressDialog; 
	private BaseRequest requestTask;
	private ServerSong song;
	/**
	 * Set when the type-17 response arrives. onOrder reads its order address, so onOrder must come
	 * after that response.
	 */
	OrderResult ringInfo;
	DownloadResult ringOrderInfo;
	private Handler messageHandler;
	private DownloadUrlListener resultCallback;
	String errorMessage;
    SimpleAlertDialog alertDialog;
	OkCancelDialog orderDialog;
	public RingtoneDownloader(Context context, ServerSong song, CountdownProgressDialog progressDialog)
	{
		this.messageHandler = new RingtoneDownloadHandler(this);
        this.context = context;
        this.song = song;
        this.progressDialog = progressDialog;
	}

	private void handleOrderResult(DownloadResult result)
	{
		ringOrderInfo = result;
		// Only the code "000000" counts as success. Any other code queues message 3 and delivers a
		// null URL.
		if (ringOrderInfo.getReturnCode().equals("000000")) {
			resultCallback.onResult(ringOrderInfo.getDownUrl(), this.progressDialog);
		} else {

			this.messageHandler.sendEmptyMessage(3);
			resultCallback.onResult(null, this.progressDialog);
		}
	}

	private void handleInfoResult(OrderResult ringInfo)
	{
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        this.ringInfo = ringInfo;
        this.messageHandler.sendEmptyMessage(2);
	}

	@Override
	public void onError(int errorCode, int requestType) 
	{
		if(this.progressDialog != null)
		{
            this.progressDialog.dismiss();
            this.progressDialog = null;
		}

		// Stored in a package-visible field before message 1 is queued.
		errorMessage = ErrorMessages.getErrorMessage(this.context, errorCode); 
		this.messageHandler.sendEmptyMessage(1);
        // progressDialog is always null here, because the block above clears it.
        resultCallback.onResult(null, progressDialog);
	}

	public void startDownload(DownloadUrlListener listener)
	{
		this.resultCallback = listener;
        // Reuses the dialog given to the constructor when there is one; otherwise a new one is
        // built.
        if(this.progressDialog == null)
            this.progressDialog = new CountdownProgressDialog(this.context, "下载振铃", "正在获取振铃信息，请稍候...");
		// attachListener must come before show, because it builds the timer that show then starts.
		this.progressDialog.attachListener(this);
		this.progressDialog.show();

		// Kept in requestTask so onCancelled and onTimeout can cancel whichever request is
		// current.
		this.requestTask = new OrderRequest();
		this.requestTask.setListener(this);		
		((OrderRequest) this.requestTask).requestOrder(this.song.getId(), 2);
	}

	@Override
	public void onSuccess(Object result, int type) 
	{
		// Type 16 is cast to DownloadResult and type 17 to OrderResult. Any other type is dropped
		// without calling resultCallback.
		switch(type)
		{
		case 16:
			this.handleOrderResult((DownloadResult)result);
			break;
		case 17:
			this.handleInfoResult((OrderResult)result);
			break;
		}
	}

	@Override
	public void onCancelled() 
	{
		this.requestTask.cancel();
		resultCallback.onResult(null, this.progressDialog);
	}

	@Override
	public void onTimeout()
	{
		this.requestTask.cancel();
		// Timeout differs from cancel only in posting message 0 to the handler.
		this.messageHandler.sendEmptyMessage(0);
        resultCallback.onResult(null, this.progressDialog);
	}

	@Override
	public void onOrder() 
	{
		// A new dialog with its own full timeout replaces the one that handleInfoResult dismissed.
		this.progressDialog = new CountdownProgressDialog(this.context, "下载振铃", "正在提交请求，请稍候...");
		this.progressDialog.attachListener(this);
		this.progressDialog.show();
		DownloadRequest request = new DownloadRequest();
		// Kept so that cancelling this dialog, or its timeout, stops the download URL request.
		this.requestTask = request;
		request.setListener(this);
		request.execute(this.ringInfo.getOrderAddress());
	}

	@Override
	public void onCancelOrder() 
	{
        // The order was declined, so no request is cancelled and the result is null.
        resultCallback.onResult(null, this.progressDialog);
	}
    
}
