/*
 * Ordered list of bitmaps, each stored with a name and a path as a BitmapItem. add() appends a new
 * item that points back at this list. Every getter reads the same position in the raw ArrayList
 * and casts it. An index outside 0 to size()-1 throws IndexOutOfBoundsException.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class BitmapList {
    private ArrayList items = new ArrayList();

    public BitmapList() {
        super();
    }

    public int size() {
        return this.items.size();
    }

    public Bitmap getBitmap(final int index) {
        return ((BitmapItem) this.items.get(index)).image;
    }

    public void add(final Bitmap image, final String name, final String path) {
        final BitmapItem item = new BitmapItem(this);
        item.image = image;
        item.name = name;
        item.path = path;
        this.items.add(item);
    }

    public String getName(final int index) {
        return ((BitmapItem) this.items.get(index)).name;
    }

    public String getPath(final int index) {
        return ((BitmapItem) this.items.get(index)).path;
    }

    public BitmapItem getItem(final int index) {
        return (BitmapItem) this.items.get(index);
    }
}
