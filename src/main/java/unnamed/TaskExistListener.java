/*
 * Handles the option list shown for a task that already exists. Item 0 stores the task as pending
 * and asks again through an action dialog with code 1. Item 1 opens the task through the service
 * right away. Any other value does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.somusic.app.DownloadMgrActivity;
import com.iflytek.somusic.app.R;

public class TaskExistListener
  implements DialogInterface.OnClickListener
{
  final DownloadMgrActivity activity;
  final DownloadTask2 task;

  public TaskExistListener(DownloadMgrActivity activity, DownloadTask2 task)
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
      DownloadMgrActivity.setPendingTask(this.activity, this.task);
      String title = String.format(this.activity.getString(R.string.title_download), new Object[] { this.task.key });
      DownloadMgrActivity.showActionDialog(this.activity, title, this.activity.getResources().getString(R.string.ask_dialog_task_exist), 1);
      return;

    // Case 1 leaves the switch empty, so control falls to the openTask call after it.
    case 1:
    }

    DownloadMgrActivity.getDownloadService(this.activity).openTask(this.task);
  }
}
