/*
 * Stand-in for WheelViewAdapter of the Android wheel library (kankan.wheel), which no registry
 * serves here. Written from what the app's WheelAdapter and WheelView need.
 */
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/** Items of a WheelView. */
public interface WheelViewAdapter {

    /** Number of items. */
    int getItemsCount();

    /** The view of item index (convertView may be reused). */
    View getItem(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
