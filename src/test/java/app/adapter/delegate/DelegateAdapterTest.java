/*
 * Robolectric tests for DelegateAdapter, built from a small counting part and an observer that
 * records change notices as text. One test checks the combined count, the view type at each
 * position, binding routed to the owning part, and the static holder returned on creation. Another
 * checks that insert, change and remove notices from a part come out shifted by the items before
 * it. The last checks that the default adapter refuses a repeated view type while one built with
 * false accepts it.
 */
package app.adapter.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Several adapters and static holders stacked into one flat list: positions, view types, binding
 * and change notices are translated between the flat list and each part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DelegateAdapterTest {

    /**
     * A bare holder around an empty View, so holders can be compared by identity without any
     * layout.
     */
    private static final class Holder extends RecyclerView.ViewHolder {
        Holder() {
            super(new View(RuntimeEnvironment.getApplication()));
        }
    }

    /**
     * A one-type part whose size is the mutable count field. It records each local position it is
     * asked to bind, so a test can resize it and see where binding landed.
     */
    private static final class Part extends DelegateAdapter.SingleTypeDelegate<Holder> {
        int count;
        final List<Integer> bound = new ArrayList<>();

        Part(int viewType, int count) {
            super(viewType);
            this.count = count;
        }

        @Override
        public void bindItem(Holder holder, int position) {
            bound.add(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder();
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Reports the single view type given to the constructor, read back from the base
            // class's type set.
            return getViewTypes().iterator().next();
        }
    }

    /**
     * Records each range notice as "kind start+count", so a whole sequence can be compared as one
     * list.
     */
    private static final class Notices extends RecyclerView.AdapterDataObserver {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            seen.add("inserted " + positionStart + "+" + itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            seen.add("removed " + positionStart + "+" + itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            seen.add("changed " + positionStart + "+" + itemCount);
        }
    }

    @Test
    public void flattensPartsAndStaticHolders() {
        Part first = new Part(101, 2);
        Part second = new Part(102, 3);
        Holder header = new Holder();
        DelegateAdapter adapter = new DelegateAdapter();
        adapter.addAdapter(first);
        adapter.addStaticViewHolder(103, header);
        adapter.addAdapter(second);

        // The first part gives 2, the static holder 1 and the second part 3, for a total of 6.
        assertEquals(6, adapter.getItemCount());
        int[] types = new int[6];
        for (int i = 0; i < 6; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        assertEquals("[101, 101, 103, 102, 102, 102]", java.util.Arrays.toString(types));

        // A flat position reaches the part that owns it, at the part's own position.
        adapter.onBindViewHolder(new Holder(), 4);
        // Flat position 4 minus the 3 items before the second part (2 from the first, plus the
        // header) gives local position 1.
        assertEquals(List.of(1), second.bound);
        assertEquals(List.of(), first.bound);

        // The static holder is handed out as is for its view type.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The holder created for view type 103 is the very instance registered, not a new one.
        assertSame(header, adapter.onCreateViewHolder(parent, 103));

        // Position 6 is one past the end and throws rather than returning a type.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> adapter.getItemViewType(6));
    }

    @Test
    public void partChangesAreShiftedToFlatPositions() {
        Part first = new Part(101, 2);
        Part second = new Part(102, 3);
        DelegateAdapter adapter = new DelegateAdapter();
        adapter.addAdapter(first);
        adapter.addAdapter(second);
        Notices notices = new Notices();
        adapter.registerAdapterDataObserver(notices);

        // The count is raised before notifying, so the adapter's size already matches when the
        // notice goes out.
        second.count = 5;
        second.notifyItemRangeInserted(1, 2);
        first.notifyItemRangeChanged(0, 1);
        second.count = 4;
        second.notifyItemRangeRemoved(0, 1);

        // The insert at the second part's position 1 becomes 2+1 = 3. The first part's change at 0
        // stays 0. The removal at the second part's position 0 becomes 2.
        assertEquals(List.of("inserted 3+2", "changed 0+1", "removed 2+1"), notices.seen);
        // The first part's 2 plus the second part's final 4.
        assertEquals(6, adapter.getItemCount());
    }

    @Test
    public void strictAdapterRejectsASecondPartWithTheSameViewType() {
        DelegateAdapter adapter = new DelegateAdapter();
        adapter.addAdapter(new Part(101, 1));
        assertThrows(IllegalArgumentException.class, () -> adapter.addAdapter(new Part(101, 1)));
        // Static holders share the view-type space with parts, so 101 is refused for them as well.
        assertThrows(IllegalArgumentException.class, () -> adapter.addStaticViewHolder(101, new Holder()));

        // Passing false turns the duplicate check off, so both parts count: 1 + 2 = 3.
        DelegateAdapter lenient = new DelegateAdapter(false);
        lenient.addAdapter(new Part(101, 1));
        lenient.addAdapter(new Part(101, 2));
        assertEquals(3, lenient.getItemCount());
    }
}
