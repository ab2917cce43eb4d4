// Stand-in for the android-wheel library's ArrayWheelAdapter: the items of a WheelView, from an array.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount() || items[index] == null) return null;
		return items[index].toString();
	}

	/** Ignored; the stand-in WheelView draws the texts itself. */
	public void setItemResource(int itemResource) {
	}

	public void setItemTextResource(int itemTextResource) {
	}
}
