/*
 * Persists DownloadTask2 records as JSON under one SharedPreferences key and checks file names
 * against them and the file system. loadTasks normalises the list as it reads it. States 1 and 2
 * become 3, and state-3 tasks get a percentage from the size of their path plus ".temp" file. A
 * task whose temp file matches the full size is renamed into place and set to 5, as is any task
 * whose target file already exists. uniqueFileName builds on hasFileOrTask, which checks the
 * target, its temp file and any saved task for that path whose state is not 5.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class DownloadTaskStore {
    public static List loadTasks(final Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
        final SharedPreferences prefs = context.getSharedPreferences("com.iflytek.somusic", Context.MODE_PRIVATE);
        List tasks = JsonListCodec.fromDownloadTaskJson(prefs.getString("downloadTask", null));
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); ++i) {
                final DownloadTask2 task = (DownloadTask2) tasks.get(i);
                // States 1 and 2 are folded into 3, so the progress step below also covers them.
                if (task.state == 2 || task.state == 1) {
                    task.state = 3;
                }
                if (task.state == 3) {
                    final File tempFile = new File(task.path + ".temp");
                    // With no known size or no temp file, progress restarts at 0; the size check
                    // also keeps the division below off zero.
                    if (task.size <= 0L || !tempFile.exists()) {
                        task.progress = 0;
                    } else {
                        // The multiply is done in long, so large files don't overflow; for
                        // example, 30,000 of 120,000 bytes gives 30,000*100/120,000 = 25.
                        final int progress = (int) (tempFile.length() * 100L / task.size);
                        int progressVal = progress;
                        // A temp file at or past the full size gives 100 or more and is stored as
                        // 0; the next block then marks an exact-size file as state 5.
                        if (progress >= 100) {
                            progressVal = 0;
                        }
                        task.progress = progressVal;
                    }
                }
                if (task.state != 5) {
                    final File tempFile = new File(task.path + ".temp");
                    final File targetFile = new File(task.path);
                    // Only an exact size match counts: the temp file is renamed to the target path
                    // and the state set to 5, while a larger or smaller temp file keeps its state
                    // unless the target exists.
                    if (tempFile.exists() && tempFile.length() == task.size) {
                        task.state = 5;
                        tempFile.renameTo(targetFile);
                    } else if (targetFile.exists()) {
                        task.state = 5;
                    }
                }
            }
        }
        // Changes are made only in memory; saveTasks must be called to keep the normalised states.
        return tasks;
    }

    public static void saveTasks(final Context context, final List tasks) throws IllegalAccessException, JSONException {
        final SharedPreferences prefs = context.getSharedPreferences("com.iflytek.somusic", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("downloadTask", JsonListCodec.toDownloadTaskJson(tasks));
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    public static boolean hasFileOrTask(final Context context, final String path) {
        final String tempPath = path + ".temp";
        final File targetFile = new File(path);
        final File tempFile = new File(tempPath);
        // The task list is read and parsed only when neither file exists, because || stops at the
        // first true.
        return targetFile.exists() || tempFile.exists() || isTaskUnfinished(context, path);
    }

    public static boolean containsTask(final Context context, final String songId, final String title, final String typeName) {
        final SharedPreferences prefs = context.getSharedPreferences("com.iflytek.somusic", Context.MODE_PRIVATE);
        List tasks = null;
        try {
            tasks = JsonListCodec.fromDownloadTaskJson(prefs.getString("downloadTask", null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        boolean found = false;
        if (tasks != null) {
            int i = 0;
            while (i < tasks.size()) {
                if (((DownloadTask2) tasks.get(i)).matches(songId, title, typeName)) {
                    found = true;
                    break;
                } else {
                    ++i;
                }
            }
        }
        return found;
    }

    /**
     * Returns the bare name, without directory or extension; for example, if dir/Song.mp3 is
     * taken, it tries Song2, then Song3, and returns the first free one. Each probe may re-read
     * the task list.
     */
    public static String uniqueFileName(final Context context, final String baseName, final String dir, final String ext) {
        String name = baseName;
        String path = dir + '/' + baseName + '.' + ext;
        int suffix = 2;
        while (hasFileOrTask(context, path)) {
            name = baseName + suffix;
            path = dir + '/' + name + '.' + ext;
            ++suffix;
        }
        return name;
    }

    private static boolean isTaskUnfinished(final Context context, final String path) {
        final SharedPreferences prefs = context.getSharedPreferences("com.iflytek.somusic", Context.MODE_PRIVATE);
        List tasks = null;
        try {
            tasks = JsonListCodec.fromDownloadTaskJson(prefs.getString("downloadTask", null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        boolean found = false;
        if (tasks != null) {
            int i = 0;
            while (i < tasks.size()) {
                // A saved task for exactly this path counts only while its state is not 5.
                if (((DownloadTask2) tasks.get(i)).path.equals(path) && ((DownloadTask2) tasks.get(i)).state != 5) {
                    found = true;
                    break;
                } else {
                    ++i;
                }
            }
        }
        return found;
    }
}
