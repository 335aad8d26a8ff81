package unnamed;

import android.content.DialogInterface;

import com.iflytek.somusic.app.DownloadMgrActivity;
import com.iflytek.somusic.app.R;

public class TaskExistListener
  implements DialogInterface.OnClickListener
{
  final DownloadMgrActivity activity;
  final DownloadTask2 task;

  public TaskExistListener(DownloadMgrActivity paramDownloadMgrActivity, DownloadTask2 paramDownloadTask2)
  {
    this.activity = paramDownloadMgrActivity;
    this.task = paramDownloadTask2;
  }

  @Override
  public void onClick(DialogInterface dialog, int paramInt)
  {
    // Option 0 asks again with the task-exists message and dialog value 1. Option 1 opens the task
    // directly. Others are ignored.
    switch (paramInt)
    {
    default:
      return;

    case 0:
      DownloadMgrActivity.setPendingTask(this.activity, this.task);
      String str = String.format(this.activity.getString(R.string.title_download), new Object[] { this.task.key });
      DownloadMgrActivity.showActionDialog(this.activity, str, this.activity.getResources().getString(R.string.ask_dialog_task_exist), 1);
      return;

    // Case 1 drops out of the switch to openTask below.
    case 1:
    }

    DownloadMgrActivity.getDownloadService(this.activity).openTask(this.task);
  }
}
