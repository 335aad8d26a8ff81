/*
 * Timer task that, on each tick, reports download progress as the temp file's length in percent of
 * FileDownloader's totalSize.
 */
package unnamed;

import java.io.File;
import java.util.TimerTask;

class ProgressTask extends TimerTask {
    final FileDownloader downloader;

    ProgressTask(FileDownloader downloader) {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run() {
        // 用百分比来表示进度
        int progress = 0;
        if (this.downloader.tempPath != null && this.downloader.totalSize > 0) {
            File file = new File(this.downloader.tempPath);
            // If the card is not mounted, the timer stops and this tick sends no report.
            if (!downloader.isSdCardMounted()) {
                downloader.stopProgressTimer();
                return;
            }
            if (file.exists()) {
                // Example: 2,500,000 of 10,000,000 bytes gives 25, because integer division rounds
                // down.
                progress = (int) (file.length() * 100 / (this.downloader.totalSize));
            }
        }
        this.downloader.notifyProgress(progress);
    }
}
