/*
 * Shows ReceiptDetails items in the three-line row layout, putting firstLine, secondLine and
 * thirdLine into the title, date-time and amount views. The list given to the constructor is read
 * on every call, so later changes to it appear once the list view refreshes.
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
 * Custom adapter for list views that require three lines per row. Items are {@link ReceiptDetails}
 * objects.
 */
public final class ThreeLineAdapter extends BaseAdapter {

    private ArrayList items = new ArrayList();
    private LayoutInflater inflater;

    public ThreeLineAdapter(ArrayList items, Context context) {
        // Replaces the empty list made at the field, so getCount and getItem work on the caller's
        // list.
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
        // All rows report id 0.
        return 0;
    }

    @Override
    public final View getView(int position,
            View convertView,
            ViewGroup parent) {

        // Inflates a new row only when the list view has none to recycle.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.androidproprietary_threeline,
                    null);
        }

        // Elements must be ReceiptDetails, or this cast fails at render time.
        ReceiptDetails item = (ReceiptDetails) items.get(position);

        ((TextView) convertView.findViewById(R.id.transaction_title)).
                setText(item.firstLine);
        ((TextView) convertView.findViewById(R.id.date_time)).
                setText(item.secondLine);
        ((TextView) convertView.findViewById(R.id.amount)).
                setText(item.thirdLine);
        return convertView;
    }
}
