/*
 * Lays out a list as sections, each spanning its item rows plus two positions: a header first and
 * an empty filler row last. A non-null items list makes exactly one section, and getCount,
 * getPositionForSection, getSectionForPosition and getRowInSection all walk sections with that
 * items-plus-two span to map flat positions. getView uses them to return a header, a filler or a
 * subclass item view, and attaches clickListener to item rows only.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import org.quanoren.barista.R;

public abstract class SectionedListAdapter<T> extends BaseAdapter
    implements SectionIndexer {
    private static final String TAG = "egd";

    protected Context context;
    protected LayoutInflater inflater;
    protected int layoutResId;
    public SectionClickListener clickListener = null;
    public SectionMarker marker = null;

    protected ImageLoader3 imageLoader;

    protected List<T> items;

    public class SectionViewHolder
    {
        public View headerView;
        public TextView titleText;
        public TextView subtitleText;
        public View footerView;
        public View dividerView;
        public View contentView;
    }

    public interface SectionMarker {}

    public interface SectionClickListener
    {
        void onSectionClick(View sectionView, final ItemClickEvent e);
    }

    public SectionedListAdapter(Context context, int layoutResId){
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
        imageLoader=new ImageLoader3(context);
    }

    /**
     * The default header is an empty inflated layout; subclasses can override it to supply real
     * content.
     */
    public View getSectionHeaderView(int section, ViewGroup parent)
    {
        return inflater.inflate(R.layout.list_item_empty, parent, false);
    }


    public int getSectionCount() {
        // One section when items is set, none when null, so a null list gives getCount 0.
        return items != null ? 1 : 0;
    }

    @Override
    public T getItem(int position) {
        return  null;
    }

    public int getItemCount(int section)
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getCount() {
        int result = 0;
        for (int i = 0; i < getSectionCount(); ++i)
        {
            // Two extra positions per section for the header and the filler, for example 3 items
            // give 5 positions.
            result += getItemCount(i) + 2;
        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        return  (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        int sectionIdx = getSectionForPosition(position);
        // Gives -1 for header and filler positions, so e carries a real row only for item
        // positions.
        int row = getRowInSection(position);
        ItemClickEvent e = ItemClickEvent.of(sectionIdx, row);

        // The section's first position, for example 0, is its header.
        if (position == getPositionForSection(sectionIdx)) {
            return getSectionHeaderView(sectionIdx, parent);
        }

        // The section's last position is start + item count + 1, for example 0 + 3 + 1 = 4 for
        // three items.
        if (position == (getPositionForSection(sectionIdx) + getItemCount(sectionIdx) + 1)) {
            return inflater.inflate(R.layout.list_item_empty, parent, false);
        }

        // Remaining positions are items; e holds the zero-based row, so position 2 maps to row 1.
        View view = getItemView(e, convertView, parent);
        // A row click goes to clickListener, when one is set.
        if (view != null && clickListener != null) {
            view.setOnClickListener(v -> clickListener.onSectionClick(v, e));
        }
        return view;
    }

    public abstract View getItemView(ItemClickEvent e, View convertView, ViewGroup parent);

    public int getPositionForSection(int section) {
        int result = 0;
        for (int i = 0; i < getSectionCount(); ++i) {
            if(i == section) {
                return result;
            }
            result += getItemCount(i) + 2;
        }

        // Reached when section is out of range, including when there are no sections.
        return -1;
    }

    public int getSectionForPosition(int pos) {
        int result = 0;
        for (int i = 0; i < getSectionCount(); ++i) {
            int filler = getItemCount(i) + 2;
            // The position lies in this section's span from result up to but not including result
            // + filler.
            if(pos >= result && pos < result + filler) {
                return i;
            }
            result += filler;
        }

        return -1;
    }

    public final int getRowInSection(int pos) {
        int result = 0;
        for (int i = 0; i < getSectionCount(); ++i) {
            int filler = getItemCount(i) + 2;
            if(pos >= result && pos < result + filler) {
                // Header and filler positions give -1; others shift down by one for the header,
                // for example position 3 of a five-position section is row 2.
                if(pos == result || pos == (result + filler - 1)) {
                    return -1;
                } else {
                    return pos - result - 1;
                }
            }
            result += filler;
        }

        return -1;
    }

    public Object[] getSections() {
        if (items != null) {
            // The items themselves serve as the section objects for SectionIndexer; with no items
            // the result is null.
            return items.toArray();
        }

        return null;
    }

    public final void notifyChangedSafely() {
        // Posting keeps notifyDataSetChanged on the UI thread; it runs after this method returns,
        // and exceptions it throws are swallowed.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public final void run() {
                try {
                    notifyDataSetChanged();
                } catch (Exception ignore) {
                }
            }
        });
    }
}
