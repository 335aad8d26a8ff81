package unnamed;

import android.content.DialogInterface;

import com.iflytek.somusic.app.DownloadMgrActivity;
import com.iflytek.somusic.app.R;

public class TaskOptionsListener
  implements DialogInterface.OnClickListener
{
  final DownloadMgrActivity activity;
  final DownloadTask2 task;

  public TaskOptionsListener(DownloadMgrActivity paramDownloadMgrActivity, DownloadTask2 paramDownloadTask2)
  {
    this.activity = paramDownloadMgrActivity;
    this.task = paramDownloadTask2;
  }

  @Override
  public void onClick(DialogInterface dialog, int paramInt)
  {
    // Option 0 pauses, 1 starts, 2 asks to delete. Any other index does nothing.
    switch (paramInt)
    {
    default:
      return;

    case 0:
      this.activity.getDownloadService().pauseTask(this.task);
      return;

    case 1:
      this.activity.getDownloadService().startTask(this.task);
      return;

    // Case 2 drops out of the switch, so only it reaches the delete prompt below.
    case 2:
    }
    // The task is stored as pending before the confirmation dialog opens. The prompt uses the
    // current-task message.
    this.activity.setPendingTask(this.task);
    String str = String.format(this.activity.getString(R.string.title_delete), new Object[] { this.task.key });
    this.activity.showTaskDialog(str, this.activity.getResources().getString(R.string.ask_dialog_delete_current_task), 3);
  }
}
