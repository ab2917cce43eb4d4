// Stand-in for the android-wheel library's WheelView: shows a few items around the current one,
// the current one in the middle in bold; tapping a row reports that item to the clicking listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Draws its items as plain text that never scrolls: a drag does not move the wheel in this stub,
 * unlike the android-wheel library, where dragging scrolls the items.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int currentItem, visibleItems = 5, tappedItem = -1;
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
		setClickable(true);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out-of-range indexes are clamped to the adapter's items. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count > 0) index = Math.min(index, count - 1);
		currentItem = Math.max(0, index);
		invalidate();
	}

	/**
	 * The animated flag is ignored in this stub and the item is set at once, unlike the library,
	 * which scrolls to the item when animated is true.
	 */
	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int rowHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize(visibleItems * rowHeight(), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) return;
		int row = getHeight() / visibleItems, middle = visibleItems / 2;
		for (int r = 0; r < visibleItems; r++) {
			CharSequence text = adapter.getItemText(currentItem + r - middle);
			if (text == null) continue;
			boolean current = r == middle;
			paint.setColor(current ? Color.BLACK : Color.GRAY);
			paint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float y = r * row + row / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text.toString(), getWidth() / 2f, y, paint);
		}
	}

	/** Remembers which row a tap ended on, so performClick reports that item. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && getHeight() > 0) {
			int row = (int) (event.getY() * visibleItems / getHeight());
			int index = currentItem + row - visibleItems / 2;
			if (adapter != null && index >= 0 && index < adapter.getItemsCount()) tappedItem = index;
		}
		return super.onTouchEvent(event);
	}

	/** Tells the clicking listeners about the tapped item, or the current one when none was tapped. */
	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		int index = tappedItem >= 0 ? tappedItem : currentItem;
		tappedItem = -1;
		for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners))
			l.onItemClicked(this, index);
		return handled || !clickingListeners.isEmpty();
	}
}
