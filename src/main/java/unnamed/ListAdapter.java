/*
 * Base list adapter that holds items and leaves row building to subclasses through getItemView.
 * getView wraps each position in an ItemClickEvent with section 0 and attaches clickListener to
 * the returned row. notifyItemsChanged posts notifyDataSetChanged to the main looper, so callers
 * on any thread can request a refresh.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter
{
    private static final String TAG = Logger6.tagFor(ListAdapter.class);

    public class ViewHolder
    {
        public View container;
        public TextView titleText;
        public View icon;
        public View divider;
    }

    public interface ItemMarker {}

    public interface ItemClickListener
    {
        void onItemClick(final ItemClickEvent e);
    }

    /**
     * Starts empty, so getCount is 0 until setItems is called.
     */
    protected List<T> items = new ArrayList<T>();
    protected Context context;
    protected LayoutInflater inflater;
    protected int layoutResId;
    public ItemClickListener clickListener = null;
    protected ItemMarker marker = null;
    protected ImageLoader3 imageLoader;

    public ListAdapter(Context context, int layoutResId){
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
        imageLoader=new ImageLoader3(context);
    }

    public final void setItems(List<T> correctSortedList) {
        // Keeps the caller's list reference; passing null makes getCount throw
        // NullPointerException.
        this.items = correctSortedList;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int i) {
        // An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException from List.get.
        return this.items.get(i);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The event is final so the click lambda below captures the same position this row was
        // built for.
        final ItemClickEvent event = ItemClickEvent.of(0, position);
        View view = getItemView(event, convertView, parent);
        // A row click goes to clickListener, when one is set.
        if (view != null && clickListener != null) {
            view.setOnClickListener(v -> clickListener.onItemClick(event));
        }
        return view;
    }

    public abstract View getItemView(ItemClickEvent event, View convertView, ViewGroup parent);

    public final void notifyItemsChanged()
    {
        // The refresh runs later on the UI thread, not before this method returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public final void run() {
                try {
                    // Exceptions from the refresh are swallowed so the posted task cannot crash
                    // the main thread.
                    notifyDataSetChanged();
                } catch (Exception ignore) {
                }
            }
        });
    }
}
