/*
 * Stand-in for AbstractWheelTextAdapter of the Android wheel library (kankan.wheel), which no
 * registry serves here. Written from what the app's WheelAdapter and WheelView need.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Wheel adapter whose items are texts, shown as centred TextViews. */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of item index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public abstract int getItemsCount();

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(0xFF333333);
        view.setSingleLine(true);
        CharSequence text = getItemText(index);
        view.setText(text == null ? "" : text);
        return view;
    }
}
