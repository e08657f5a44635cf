/*
 * Stand-in for OnWheelChangedListener of the Android wheel library (kankan.wheel), which no
 * registry serves here. Written from the app's callers.
 */
package kankan.wheel.widget;

/** Told when the current item of a WheelView changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
