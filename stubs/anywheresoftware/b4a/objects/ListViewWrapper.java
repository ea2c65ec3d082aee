// Stands in for the B4A runtime's ListViewWrapper: a view wrapper around android.widget.ListView that
// shows single-line text items; SingleLineLayout.Label is the template the item labels copy.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This stub binds no ItemClick or ItemLongClick events, which B4A's ListView raises, and it has no
 * AddTwoLines or Clear.
 */
public class ListViewWrapper extends ViewWrapper<ListView> {
    @Override
    protected ListView createView(Context c) {
        return new ListView(c);
    }

    /** The items live in the ListView's adapter, so any wrapper of the same ListView sees them. */
    private static class Lines extends BaseAdapter {
        final ArrayList<CharSequence> items = new ArrayList<>();
        final TextView template;

        Lines(Context c) {
            template = new TextView(c);
            int pad = Math.round(8 * c.getResources().getDisplayMetrics().density);
            template.setPadding(pad, pad, pad, pad);
        }

        public int getCount() { return items.size(); }
        public Object getItem(int i) { return items.get(i); }
        public long getItemId(int i) { return i; }

        public View getView(int i, View convert, ViewGroup parent) {
            TextView t = convert instanceof TextView ? (TextView) convert : new TextView(parent.getContext());
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, template.getTextSize());
            t.setTextColor(template.getTextColors());
            t.setGravity(template.getGravity());
            t.setPadding(template.getPaddingLeft(), template.getPaddingTop(), template.getPaddingRight(), template.getPaddingBottom());
            t.setSingleLine(true);
            t.setText(items.get(i));
            return t;
        }
    }

    private Lines lines() {
        ListView lv = getObject();
        if (!(lv.getAdapter() instanceof Lines)) lv.setAdapter(new Lines(lv.getContext()));
        return (Lines) lv.getAdapter();
    }

    public void AddSingleLine(CharSequence text) {
        Lines l = lines();
        l.items.add(text);
        l.notifyDataSetChanged();
    }

    /** The look of the single-line items. */
    public static class SingleLineLayout {
        public LabelWrapper Label = new LabelWrapper();
    }

    public SingleLineLayout getSingleLineLayout() {
        SingleLineLayout s = new SingleLineLayout();
        s.Label.setObject(lines().template);
        return s;
    }
}
