/*
 * Handles the option list for a task that is still running. Item 0 pauses it through the service.
 * Item 1 stores it as pending and asks for delete confirmation with action code 3 and the
 * unfinished-task message. Any other value returns doing nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.somusic.app.DownloadMgrActivity;
import com.iflytek.somusic.app.R;

public class UnfinishedTaskDeleteListener
  implements DialogInterface.OnClickListener
{
  final DownloadMgrActivity activity;
  final DownloadTask2 task;

  public UnfinishedTaskDeleteListener(DownloadMgrActivity activity, DownloadTask2 task)
  {
    this.activity = activity;
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    default:
      return;

    case 0:
      DownloadMgrActivity.getDownloadService(this.activity).pauseTask(this.task);
      return;

    case 1:
    }
    
    // The pending task must be set before the dialog is shown, since the dialog's action refers to
    // it.
    DownloadMgrActivity.setPendingTask(this.activity, this.task);
    String title = String.format(this.activity.getString(R.string.title_delete), new Object[] { this.task.key });
    String message = this.activity.getResources().getString(R.string.ask_dialog_delete_unfinished_task);
    DownloadMgrActivity.showActionDialog(this.activity, title, message, 3);
  }
}
