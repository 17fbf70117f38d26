/*
 * Renders TwoLineItem objects as label and value rows in the two-line layout. The list passed in
 * is used directly, so its size and order decide what the list view shows on each refresh.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnolix.pos.R;

import java.util.ArrayList;

/**
 * Custom adapter for list views that require two lines per row. Items are {@link TwoLineItem}
 * objects.
 */
public final class TwoLineAdapter extends BaseAdapter {

    private ArrayList items = new ArrayList();
    private LayoutInflater inflater;

    public TwoLineAdapter(ArrayList items, Context context) {
        // The field's empty list is dropped for the caller's list.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position,
            View convertView,
            ViewGroup parent) {

        // A new row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.androidproprietary_twoline,
                    null);
        }

        // Elements must be TwoLineItem; anything else fails this cast when its row is drawn.
        TwoLineItem item = (TwoLineItem) items.get(position);

        ((TextView) convertView.findViewById(R.id.receipt_label)).
                setText(item.label);
        ((TextView) convertView.findViewById(R.id.receipt_value)).
                setText(item.value);
        return convertView;
    }
}
