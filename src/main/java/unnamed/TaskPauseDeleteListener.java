/*
 * Handles the option list for a paused task. Item 0 restarts it through the service. Item 1 stores
 * the task as pending and opens a delete confirmation with action code 3, using the
 * unfinished-task message. Any other value does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.somusic.app.DownloadMgrActivity;
import com.iflytek.somusic.app.R;

public class TaskPauseDeleteListener
  implements DialogInterface.OnClickListener
{
  final DownloadMgrActivity activity;
  final DownloadTask2 task;

  public TaskPauseDeleteListener(DownloadMgrActivity activity, DownloadTask2 task)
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
      DownloadMgrActivity.getDownloadService(this.activity).startTask(this.task);
      return;

    case 1:
    }
    DownloadMgrActivity.setPendingTask(this.activity, this.task);
    String title = String.format(this.activity.getString(R.string.title_delete), new Object[] { this.task.key });
    DownloadMgrActivity.showActionDialog(this.activity, title, this.activity.getResources().getString(R.string.ask_dialog_delete_unfinished_task), 3);
  }
}
