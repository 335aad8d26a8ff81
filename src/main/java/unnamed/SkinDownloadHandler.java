/*
 * Applies download outcomes for SkinDownloadDialog on the UI thread. Messages 0 and 1 show toasts,
 * and message 2 closes the dialogs and builds a completion tip.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SkinDownloadHandler extends Handler
{
    final SkinDownloadDialog dialog;
	SkinDownloadHandler(SkinDownloadDialog dialog) 
	{
        super();
        this.dialog = dialog;
	}
	@Override	
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
		case 0:
            Toast.makeText(dialog.context, "存储空间不足，请删除部分资源后重试", Toast.LENGTH_SHORT).show();
			break;
		case 1:
            Toast.makeText(dialog.context, "下载出现错误", Toast.LENGTH_SHORT).show();
			break;
		case 2:
            // On completion both the download dialog and the skin list dialog close. The new tip
            // is always built and stored, but it is shown only when the download type is 3.
            dialog.dismiss();
            if(SkinChangeDialog.currentDialog != null)
                SkinChangeDialog.currentDialog.dismiss();
            if(null != SkinDownloadDialog.currentResultDialog)
            {
                // Closing the previous tip first leaves at most one tip open.
                SkinDownloadDialog.currentResultDialog.dismiss();
            }
            SkinDownloadDialog.currentResultDialog = new CustomerTipDialog(dialog.context, "下载", "已下载完成");
            if(SkinDownloadDialog.downloadType == 3)
            {
                SkinDownloadDialog.currentResultDialog.show();
            }
			break;
		}
	}
}
