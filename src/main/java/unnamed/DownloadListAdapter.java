/*
 * Feeds a list view with one row per download task, drawing each row's icon, progress bar and
 * status text from the task's state code. The list is the caller's, so changes to it show only
 * after refresh asks the list to redraw. getView inflates a row and scales its widgets once, keeps
 * them in a DownloadItemHolder stored as the view's tag, and then lets bindView fill that holder
 * for the given position. Recycled rows skip inflation and go straight to bindView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.somusic.app.R;

import java.util.List;

public class DownloadListAdapter extends BaseAdapter
{
	private List items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * All five state icons are decoded from the same drawable resource, so rows of different
	 * states differ only in their text and progress bar.
	 */
	private Bitmap downloadingIcon;
	private Bitmap readyIcon;
	private Bitmap completedIcon;
	private Bitmap pausedIcon;
	private Bitmap failedIcon;
	private int displayWidth;
	private int displayHeight;
	/**
	 * Row height in design units, scaled to the screen in getView.
	 */
	private final int baseHeight = 45;

  public DownloadListAdapter(Context context, List items)
  {
    this.items = items;
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    this.downloadingIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.a);
    this.readyIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.a);
    this.completedIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.a);
    this.pausedIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.a);
    this.failedIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.a);
    this.displayWidth = ScreenUtils.getDisplayWidth(context);
    this.displayHeight = ScreenUtils.getDisplayHeight(context);
  }

  /**
   * Chooses the unit by magnitude: 1000 gives "1000B", 1024 gives "1.00KB" (1024/1024), and
   * 1572864 gives "1.50MB" (1572864/1048576).
   */
  private String formatSize(int bytes)
  {
    String text = null;
    if (bytes < 1024)
      text = String.format("%dB", new Object[] { Integer.valueOf(bytes) });
    else if (bytes < 1048576)
      text = String.format("%.2fKB", new Object[] { Float.valueOf(bytes / 1024.0F) });
    else
      text = String.format("%.2fMB", new Object[] { Float.valueOf(bytes / 1048576.0F) });
    return text;
  }

  /**
   * The part done is size*percent/100, computed in long and then cast; size 2048 at 50 percent
   * gives "50% (1.00KB/2.00KB)".
   */
  private String formatProgress(long size, int percent)
  {
    return percent + "% (" + formatSize((int)(size * percent / 100)) + "/" + formatSize((int)size) + ")";
  }

  /**
   * Checks the current value first, so setVisibility is only called when the visibility actually
   * changes.
   */
  private void setBarVisibility(ProgressBar bar, int visibility)
  {
    if (bar.getVisibility() != visibility)
      bar.setVisibility(visibility);
  }

  /**
   * Rewrites every field a recycled row shows, so no text from an earlier position stays behind.
   * For state 0 or any unlisted value the icon and bar are left as they were, and the status text
   * is set empty.
   */
  private void bindView(DownloadItemHolder holder, int position)
  {
    DownloadTask2 task = (DownloadTask2)this.items.get(position);
    // Numbers rows from one, so position 2 of task "x" shows "3.x".
    holder.title.setText(String.valueOf(position + 1) + "." + task.key);
    holder.path.setText(task.path);
    String percentText = "";
    switch (task.state)
    {
    case 0:
    default:
      break;
    case 1:
      holder.icon.setImageBitmap(this.readyIcon);
      setBarVisibility(holder.progress, View.GONE);
      percentText = this.context.getString(R.string.download_state_ready);
      break;
    case 2:
      holder.icon.setImageBitmap(this.downloadingIcon);
      // Only state 2 shows the bar. Every other handled state hides it.
      setBarVisibility(holder.progress, View.VISIBLE);
      holder.progress.setProgress(task.progress);
      percentText = this.context.getString(R.string.download_state_downloading) + formatProgress(task.size, task.progress);
      break;
    case 3:
      holder.icon.setImageBitmap(this.pausedIcon);
      setBarVisibility(holder.progress, View.GONE);
      percentText = this.context.getString(R.string.download_state_pause) + formatProgress(task.size, task.progress);
      break;
    case 4:
      holder.icon.setImageBitmap(this.failedIcon);
      setBarVisibility(holder.progress, View.GONE);
      percentText = this.context.getString(R.string.download_state_failed);
      break;
    case 5:
      holder.icon.setImageBitmap(this.completedIcon);
      setBarVisibility(holder.progress, View.GONE);
      // A completed row shows the total size followed by the completed label, with no percentage.
      percentText = formatSize((int)task.size) + this.context.getString(R.string.download_state_completed);
    }

    holder.percent.setText(percentText);
  }

  /**
   * notifyDataSetChanged makes the list call getView again for its visible rows, so edits to the
   * shared list show up here.
   */
  public void refresh()
  {
    notifyDataSetChanged();
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // The id is just the position, so an id changes whenever tasks before it are added or removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = null;
    DownloadItemHolder itemViewHolder = null;
    // No view to reuse: inflate, size and scale a new row, and cache its widgets.
    if (convertView == null)
    {
      // With a null parent the layout root's XML layout params are not applied, so the row's
      // height comes from the minimum height set next.
      view = this.inflater.inflate(R.layout.download_item, null);
      // Integer math truncates: a display width of 720 and a design height of 1280 give
      // 720*45/1280 = 25 pixels.
      view.setMinimumHeight(this.displayWidth*baseHeight/LayoutScaler.getDesignHeight());
      itemViewHolder = new DownloadItemHolder(this);
      itemViewHolder.icon = ((ImageView)view.findViewById(R.id.download_icon));
      itemViewHolder.title = ((TextView)view.findViewById(R.id.download_title));
      itemViewHolder.path = ((TextView)view.findViewById(R.id.download_path));
      itemViewHolder.progress = ((ProgressBar)view.findViewById(R.id.download_progress));
      itemViewHolder.percent = ((TextView)view.findViewById(R.id.download_percent));
      LayoutScaler.scaleView(itemViewHolder.icon, this.displayWidth, this.displayHeight);
      LayoutScaler.scaleView(itemViewHolder.progress, this.displayWidth, this.displayHeight);
      LayoutScaler.scaleTextView(itemViewHolder.title, this.displayWidth, this.displayHeight);
      LayoutScaler.scaleTextView(itemViewHolder.percent, this.displayWidth, this.displayHeight);
      LayoutScaler.scaleTextView(itemViewHolder.path, this.displayWidth, this.displayHeight);
      // The tag carries the holder, so the else branch can read it back from a recycled view.
      view.setTag(itemViewHolder);
    }
    else
    {
      itemViewHolder = (DownloadItemHolder)convertView.getTag();
      view = convertView;
    }
    
    bindView(itemViewHolder, position);
    return view;
  }
}
