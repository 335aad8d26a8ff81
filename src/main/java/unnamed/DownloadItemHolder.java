/*
 * Holds the widgets of one download row, so a recycled row view can be rebound without looking
 * them up again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class DownloadItemHolder
{
  ImageView icon;
  TextView title;
  TextView path;
  ProgressBar progress;
  TextView percent;
  final DownloadListAdapter adapter;

DownloadItemHolder(DownloadListAdapter downloadListAdapter)
{
  this.adapter = downloadListAdapter;
}
}
