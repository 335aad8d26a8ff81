/*
 * Two-stage download dialog for one skin: an ask view, then a downloading view. The constructor
 * builds a Downloader for the skin URL and a thread that is not started; the positive button
 * switches views and starts that thread. Downloader callbacks arrive off the UI thread. Progress
 * goes through SkinProgressHandler, and errors and completion go through SkinDownloadHandler.
 * While the downloading view shows, an active call interrupts the download and an idle call
 * restarts it on a new thread over the same task. Every dismissal stops the download and
 * unregisters from CallStateListener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SplashActivity;

public class SkinDownloadDialog extends Dialog implements DialogInterface.OnDismissListener,View.OnClickListener,DownloadListener,CallStateCallback
{


    /**
     * Shared with the Downloader. SkinProgressHandler reads the downloaded and total sizes from
     * it.
     */
    UpdateInfo downloadInfo;
    private View contentView;
    private RelativeLayout askLayout;
    private RelativeLayout downloadingLayout;
    private TextView askMessage;
    private TextView downloadingMessage;
    private ImageButton positiveButton;
    private ImageButton negativeButton;
    private ImageButton cancelButton;
    ProgressBar progressBar;
    TextView speedView;
    Context context;
    private SkinInfo skin;
    /**
     * Static, so SkinDownloadHandler checks the type of the most recently built dialog. Type 3
     * shows the completion tip; the type 2 used by SkinChangeDialog does not.
     */
    static int downloadType;
    private SkinProgressHandler progressHandler;
    private Downloader downloadTask;
    private Thread downloadThread;
    private SkinDownloadHandler handler;
    /**
     * A single completion tip shared by all instances. SkinDownloadHandler dismisses the old one
     * before replacing it.
     */
    public static CustomerTipDialog currentResultDialog;

    
    public SkinDownloadDialog(Context context, String title, SkinInfo skin, int downloadType)
	{
		super(context, R.style.myDialogTheme);
        downloadInfo = new UpdateInfo();
        this.context = context;
        handler = new SkinDownloadHandler(this);
        SkinDownloadDialog.downloadType = downloadType;
        this.skin = skin;
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().setAttributes(p);

		contentView = inflater.inflate(R.layout.skin_download_dialog, null);
		setContentView(contentView);
		p.x = 0;
		p.y = 0;
		// Height is half the display height and width 90% of the display width; an 800x480 display
		// gives 400 by 432.
		p.height = (int)(display.getHeight() * 0.5);
		p.width = (int)(display.getWidth() * 0.9);

        askLayout = (RelativeLayout)contentView.findViewById(R.id.skin_download_ask);
        downloadingLayout = (RelativeLayout)contentView.findViewById(R.id.skin_downloading);
        askMessage = (TextView)contentView.findViewById(R.id.skin_download_ask_message);
        downloadingMessage = (TextView)contentView.findViewById(R.id.skin_downloading_message);
        positiveButton = (ImageButton)contentView.findViewById(R.id.skin_download_positive);
        positiveButton.setBackgroundDrawable(loadSkinDrawable("skin_download_button1"));
        negativeButton = (ImageButton)contentView.findViewById(R.id.skin_download_negative);
        negativeButton.setBackgroundDrawable(loadSkinDrawable("speech_search_cancel"));
        progressBar = (ProgressBar)contentView.findViewById(R.id.skin_downloading_bar);
        cancelButton = (ImageButton)contentView.findViewById(R.id.skin_downloading_cancel);
        cancelButton.setBackgroundDrawable((loadSkinDrawable("speech_search_cancel")));
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        speedView = (TextView)findViewById(R.id.skin_downloading_speed);
        // Stays registered for call-state changes until onDismiss removes it.
        CallStateListener.getInstance(this.context).addListener(this);
        setOnDismissListener(this);
        progressHandler = new SkinProgressHandler(this);

        downloadInfo.setUrl(skin.skinUrl);
        downloadInfo.setAppName(SkinUtils.getFileNameFromUrl(skin.skinUrl));
        downloadInfo.updateType = downloadType;
        // The task is built once and reused by every thread this dialog starts.
        downloadTask = new Downloader(downloadInfo, this.context);
        downloadTask.setListener(this);
        downloadThread = new Thread(downloadTask);
        // Created but not started; the positive button starts it.
        downloadThread.setDaemon(false);
        
	}

	@Override
	public void onProgress(UpdateInfo info)
	{
        // Called on the download thread. The UI update is handed to progressHandler, which runs on
        // the UI thread.
        Message m = new Message();
        m.obj = info.getProgress();
        progressHandler.sendMessage(m);
	}

	@Override
	public void onCallActive(String phoneNumber)
	{
        // Only a confirmed download is paused; the ask view keeps its unstarted thread.
        if(downloadingLayout.getVisibility() != View.VISIBLE)
            return;
        Downloader.stop();
        if(downloadThread != null)
        {
            // Dropping the thread reference is why onCallIdle and the buttons build a new thread
            // rather than reusing this one.
            downloadThread.interrupt();
            downloadThread = null;
        }
	}

	@Override
	public void onError()
	{
        handler.sendEmptyMessage(1);
	}

	@Override
	public void onCallIdle(String number)
	{
		// Downloader.running is set before starting, so a second idle callback does not start
		// another thread. Only a confirmed download starts again; a dismissed dialog is no longer
		// registered (onDismiss).
		if(!Downloader.running && downloadingLayout.getVisibility() == View.VISIBLE)
		{
			Downloader.running = true;
	        downloadThread = new Thread(downloadTask);
	        downloadThread.setDaemon(false);
			downloadThread.start();
		}
	}
	
	public Drawable loadSkinDrawable(String name)
	{
		if(SplashActivity.appContext == null) SplashActivity.appContext = context;
		return SplashActivity.appContext.getResources().getDrawable(SplashActivity.appContext.getResources().getIdentifier(name, "drawable", SplashActivity.appContext.getPackageName()));
	}

	@Override
	public void onNetworkUnavailable()
	{
		// Posts message 0, which SkinDownloadHandler shows as a short toast on the UI thread.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onDownloadStart()
	{
        // The bar's max is the total size, and SkinProgressHandler later sets its progress to the
        // downloaded size.
        progressBar.setMax(downloadInfo.getTotalSize());
	}

	@Override
	public void onComplete()
	{
        handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {

        switch(v.getId())
        {
        case R.id.skin_download_positive:
            // If this skin package is installed with a version name different from this app's, the
            // earlier downloaded file of the same name is deleted first.
            if(SkinUtils.getVersionName(context, skin.packageName) != null
                    && !SkinUtils.getVersionName(context, skin.packageName).equals(SkinUtils.getVersionName(context, "com.iflytek.somusic.app") ))
                SkinUtils.deleteFile("sdcard/哎姆乐搜/" + downloadInfo.getAppName());
            // Showing the downloading layout before starting lets the call-state callbacks treat
            // the download as confirmed.
            downloadingLayout.setVisibility(View.VISIBLE);
            askLayout.setVisibility(View.GONE);

            // Reachable only from the ask layout. There the thread is still the unstarted one from
            // the constructor, because onCallActive ignores calls until the downloading layout
            // shows.
            downloadThread.start();
            break;
        case R.id.skin_download_negative:
        case R.id.skin_downloading_cancel:
            // The ask view's negative button and the downloading view's cancel button share this
            // path. It stops the download and closes the dialog.
            Downloader.stop();
            if(downloadThread != null)
            {
                downloadThread.interrupt();
                downloadThread = null;
            }
            this.dismiss();
            break;
        }
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including those from the buttons and from SkinDownloadHandler,
        // so stopping the download and unregistering happen on every close.
        Downloader.stop();
        if(downloadThread != null)
        {
            downloadThread.interrupt();
            downloadThread = null;
        }
        CallStateListener.getInstance(this.context).removeListener(this);
        this.dismiss();
	}
	
}
