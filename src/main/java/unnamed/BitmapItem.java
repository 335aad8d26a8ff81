/*
 * Mutable entry for a BitmapList: a bitmap with its name and path, plus the list that created it.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapItem {
    public Bitmap image;
    public String name;
    public String path;
    final BitmapList owner;

    public BitmapItem(final BitmapList owner) {
        super();
        this.owner = owner;
    }
}
