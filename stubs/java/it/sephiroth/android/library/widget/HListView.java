package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for the HListView library (not served): a small horizontal list. It lays out one view
 * per adapter item in a row, reports taps to the item click listener and keeps one selected
 * position, whose view it marks selected.
 */
public class HListView extends AdapterView<ListAdapter> {

    public static final int CHOICE_MODE_SINGLE = 1;

    private final LinearLayout row;
    private ListAdapter adapter;
    private OnItemClickListener listener;
    private int selectedPosition = -1;
    private int choiceMode;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Every item view is built afresh, with no view to reuse, and all at once, unlike the
            // library, which recycles views and builds only those in sight.
            final View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(HListView.this, child, position, adapter.getItemId(position));
                    }
                }
            });
            child.setSelected(i == selectedPosition);
            row.addView(child);
        }
    }

    /**
     * Only stored here, never read; in the library, single choice mode keeps the tapped item
     * checked.
     */
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Selects the position and scrolls its view into sight. */
    public void setSelection(int position) {
        setSelectionInt(position);
        final View selected = getSelectedView();
        if (selected != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selected.getLeft(), 0);
                }
            });
        }
    }

    /** Moves the selection to the position (-1 clears it). */
    public void setSelectionInt(int position) {
        View old = getSelectedView();
        if (old != null) {
            old.setSelected(false);
        }
        selectedPosition = position;
        View selected = getSelectedView();
        if (selected != null) {
            selected.setSelected(true);
        }
    }

    public View getSelectedView() {
        if (selectedPosition < 0 || selectedPosition >= row.getChildCount()) {
            return null;
        }
        return row.getChildAt(selectedPosition);
    }
}
