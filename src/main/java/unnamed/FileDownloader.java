/*
 * Downloads a file into a ".temp" file next to the target path and reports to FileDownloadListener
 * objects. startDownload checks free space, creating the temp file if needed, then starts an
 * HttpDownloader at the temp file's current length, writing into a shared buffer. Each onFlush
 * appends that buffer to the temp file and resets it. onProgress records the total size and
 * restarts a one-second timer whose ProgressTask turns the file length into a percentage.
 * onComplete stops the timer and renames the temp file to an unused name; onError and stopDownload
 * stop the timer and release the downloader.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class FileDownloader implements WriteListener, HttpDownloadListener {

    /**
     * Raw list of FileDownloadListener objects; each notify method casts its entries.
     */
    private List listeners = new ArrayList();
    private HttpDownloader downloader = null;
    /**
     * Receives bytes from the downloader; it is created per download and emptied after each
     * successful append.
     */
    private ByteArrayOutputStream buffer = null;
    /**
     * Set by startDownload to the task path plus ".temp", and also read by ProgressTask.
     */
    String tempPath = null;
    private Timer progressTimer = null;
    /**
     * Total byte count from the latest onProgress, read by ProgressTask; while it is 0, progress
     * is reported as 0.
     */
    long totalSize = 0;

    /**
     * Calls onStatus(status, errCode) on each listener. Pairs used here: (1,6) file missing with
     * card mounted, (0,5) file missing without card, (1,7) write failed, (2,4) too little space,
     * (2,5) no card or IO error.
     */
    private void notifyStatus(int status, int errCode) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++)
                ((FileDownloadListener) listeners.get(i)).onStatus(status, errCode);
        }
    }

    /**
     * Appends only to an existing file, which lacksSpace creates. Closing a
     * ByteArrayOutputStream has no effect, so the reset buffer is reused for the next chunk.
     */
    private void appendToFile(String filename, ByteArrayOutputStream bytes) {
        try {
            File tempfile = new File(filename);
            // A missing temp file is reported and not recreated here, and the chunk stays in the
            // buffer.
            if (!tempfile.exists()) {
                if (isSdCardMounted()) {
                    notifyStatus(1, 6);
                } else {
                    notifyStatus(0, 5);
                }
            } else {
                FileOutputStream fos = new FileOutputStream(filename, true);
                try {
                    bytes.writeTo(fos);
                    bytes.flush();
                    bytes.reset();
                    bytes.close();
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            notifyStatus(1, 7);
            e.printStackTrace();
        }
    }

    // 返回true表示剩余空间不足以下载文件的剩余部分
    private boolean lacksSpace(File tempFile, long totalLength) throws IOException {
        // A card that is not mounted is signalled by IOException, which startDownload reports as
        // (2,5).
        if (!isSdCardMounted()) {
            throw new IOException();
        }
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
        // Example: a 10,000,000-byte download with 4,000,000 bytes already in the temp file needs
        // 6,000,000 free bytes on external storage.
        long remainingLength = totalLength - tempFile.length();
        File sdcardFile = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(sdcardFile.getPath());
        long blockSize = statFs.getBlockSize();
        return remainingLength > statFs.getAvailableBlocks() * blockSize;
    }

    /**
     * Passes the progress percentage to each listener's onPercent callback.
     */
    void notifyProgress(int percent) {
        if (this.listeners != null)
            for (int i = 0; i < this.listeners.size(); i++)
                ((FileDownloadListener) this.listeners.get(i)).onPercent(percent);

    }

    private void notifyTotalSize(long total) {
        if (this.listeners != null)
            for (int i = 0; i < this.listeners.size(); i++)
                ((FileDownloadListener) this.listeners.get(i)).onTotalSize(total);

    }

    private void notifyFileReady(String path) {
        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.size(); i++)
                ((FileDownloadListener) this.listeners.get(i)).onFileReady(path);

        }

    }

    private void releaseDownloader() {
        if (downloader != null) {
            downloader.stop();
            downloader = null;
        }
    }

    final boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    private void startProgressTimer() {
        stopProgressTimer();
        this.progressTimer = new Timer();
        // The first run comes one second after start and later runs every second; any earlier
        // timer is cancelled first, so only one runs.
        this.progressTimer.scheduleAtFixedRate(new ProgressTask(this), 1000L, 1000L);
    }

    final void stopProgressTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
    }

    private void notifyComplete() {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++)
                ((FileDownloadListener) listeners.get(i)).onFinished();
        }
    }

    public String renameUnique(String path) {
        // Example: "music/a.mp3.temp" gives "music/a.mp3", and if that file exists the loop tries
        // "music/a2.mp3"; the name must contain two dots or substring throws.
        String fileName = path.substring(0, path.lastIndexOf(".")); // 去掉.temp后缀
        String extension = fileName.substring(fileName.lastIndexOf(".")); // 获得原扩展名
        File srcFile = new File(path);
        int index = 2;
        while (new File(fileName).exists()) {
            fileName = fileName.substring(0, fileName.lastIndexOf(".")) + index + extension;
            index++;
        }
        srcFile.renameTo(new File(fileName));
        return fileName;//返回文件的地址
    }

    @Override
    public void onComplete() {
        stopProgressTimer();

        // Without a .temp path there is nothing to rename, so listeners receive a null path.
        if (tempPath != null && tempPath.endsWith(".temp")) {
            notifyFileReady(renameUnique(tempPath));
        } else {
            notifyFileReady(null);
        }
    }

    @Override
    public void onError(int what) {
        stopProgressTimer();
        releaseDownloader();
        notifyStatus(1, what);
    }

    @Override
    public void onProgress(long total) {
        totalSize = total;
        // Each call cancels and recreates the timer, so the next progress tick comes one second
        // later.
        startProgressTimer();
        notifyTotalSize(total);
    }

    public synchronized void startDownload(final DownloadTask2 task) {
        tempPath = task.path + ".temp";
        File tempFile = new File(tempPath);
        try {
            // lacksSpace also creates the temp file, which appendToFile needs to exist.
            if (!lacksSpace(tempFile, task.size)) {
                // Any running download is stopped before a new downloader and buffer replace it.
                releaseDownloader();// 释放原有的下载器
                downloader = new HttpDownloader();
                buffer = new ByteArrayOutputStream();
                downloader.setWriteListener(this);
                downloader.setListener(this);
                // The temp file's current length is passed as the start point, matching the append
                // mode used in appendToFile.
                downloader.startFrom(task.url, buffer, tempFile.length());
            } else {
                notifyStatus(2, 4);
            }
        } catch (IOException e) {
            notifyStatus(2, 5);
            e.printStackTrace();
        }
    }

    public void addListener(FileDownloadListener listener) {
        listeners.add(listener);
    }

    /**
     * notifyFinished decides whether listeners get onFinished; the temp file is left as it is.
     */
    public synchronized void stopDownload(boolean notifyFinished) {
        stopProgressTimer();
        releaseDownloader();
        if (notifyFinished)
            notifyComplete();
    }

    @Override
    public void onFlush() {
        appendToFile(tempPath, buffer);
    }

    public void removeListener(FileDownloadListener listener) {
        listeners.remove(listener);
    }
}
