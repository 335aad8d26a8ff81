/*
 * Handles the full option list for a task. Item 0 pauses it and item 1 starts it, both through the
 * activity's service. Item 2 stores the task as pending and opens a delete confirmation with
 * action code 3.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.somusic.app.DownloadMgrActivity;
import com.iflytek.somusic.app.R;

public class TaskOptionsListener
  implements DialogInterface.OnClickListener
{
  final DownloadMgrActivity activity;
  final DownloadTask2 task;

  public TaskOptionsListener(DownloadMgrActivity activity, DownloadTask2 task)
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
      DownloadMgrActivity.getDownloadService(this.activity).startTask(this.task);
      return;

    // Case 2 leaves the switch empty, so control goes on to the delete confirmation below it.
    case 2:
    }
    DownloadMgrActivity.setPendingTask(this.activity, this.task);
    String title = String.format(this.activity.getString(R.string.title_delete), new Object[] { this.task.key });
    DownloadMgrActivity.showActionDialog(this.activity, title, this.activity.getResources().getString(R.string.ask_dialog_delete_current_task), 3);
  }
}
