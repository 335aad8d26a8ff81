/*
 * Updates SkinDownloadDialog's progress bar and size text on the UI thread, driven by onProgress
 * messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.R;

public class SkinProgressHandler extends Handler
{
    final SkinDownloadDialog dialog;

    public SkinProgressHandler(SkinDownloadDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg); 
		// Reads the sizes from the shared downloadInfo rather than from the message. The text is
		// the downloading_skin format filled with the downloaded size, " /", and the total size.
		dialog.progressBar.setProgress(dialog.downloadInfo.getDownloadedSize());
		dialog.speedView.setText(String.format(dialog.context.getString(R.string.downloading_skin), SkinUtils.formatSize(dialog.downloadInfo.getDownloadedSize()) + " /" + SkinUtils.formatSize(dialog.downloadInfo.getTotalSize())));
	}
}
