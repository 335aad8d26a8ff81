/*
 * Collects item strings in order; getItems returns the live list.
 */
package unnamed;

import java.util.ArrayList;

public class ItemList {
	private ArrayList items = new ArrayList();

	public ArrayList getItems() {
		return items;
	}

	public void addItem(String item) {
		this.items.add(item);
	}
}
