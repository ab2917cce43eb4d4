// Stand-in for the android-wheel library's OnWheelClickedListener: told which item of a wheel was tapped.
package kankan.wheel.widget;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
