/*
 * Adds a gap before each item of a linear RecyclerView, with its own gap before the first item and
 * after the last. Resource ids become pixels once in the constructor, and getItemOffsets picks
 * gaps by adapter position and applies them vertically or horizontally by the layout's
 * orientation.
 */
package com.lanvolix.kryten.ui.common.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

  private final int orientation;
  private final int spacing;
  private final int firstSpacing;
  private final int lastSpacing;

  public SpacingItemDecoration(RecyclerView recyclerView, int space) {
    this(recyclerView, space, 0, 0);
  }

  public SpacingItemDecoration(RecyclerView recyclerView, int spacing, boolean applyToEdges) {
    this(recyclerView, spacing, applyToEdges ? spacing : 0);
  }

  public SpacingItemDecoration(RecyclerView recyclerView, int spacing, int edgeSpacing) {
    this(recyclerView, spacing, edgeSpacing, edgeSpacing);
  }

  public SpacingItemDecoration(RecyclerView recyclerView, int space,
      int firstSpacing, int lastSpacing) {
    // Each value is a dimension resource id, and 0 means no gap instead of a lookup.
    this.spacing = (space == 0) ? 0
        : recyclerView.getContext().getResources().getDimensionPixelSize(space);
    this.firstSpacing = (firstSpacing == 0) ? 0
        : recyclerView.getContext().getResources().getDimensionPixelSize(firstSpacing);
    this.lastSpacing = (lastSpacing == 0) ? 0
        : recyclerView.getContext().getResources().getDimensionPixelSize(lastSpacing);

    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
    // Orientation is read once, so the layout manager must be set before this is built.
    if (manager instanceof LinearLayoutManager) {
      orientation = ((LinearLayoutManager) manager).getOrientation();
    } else {
      throw new IllegalArgumentException(
          "RecyclerView does not use a LinearLayoutManager. Orientation cannot be inferred");
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int innerSpacing = 0;
    int outerSpacing = 0;

    int pos = parent.getChildViewHolder(view).getAdapterPosition();
    // Example in a vertical list of three: item 0 gets top=firstSpacing, item 1 top=spacing, item
    // 2 top=spacing and bottom=lastSpacing; a single item only takes the first branch, so
    // lastSpacing is skipped.
    if (pos == 0) {
      innerSpacing = firstSpacing;
    } else if (parent.getChildViewHolder(view).getAdapterPosition() == parent.getAdapter().getItemCount() - 1) {
      innerSpacing = spacing;
      outerSpacing = lastSpacing;
    } else {
      innerSpacing = spacing;
    }

    if (orientation == LinearLayoutManager.VERTICAL) {
      outRect.top += innerSpacing;
      outRect.bottom += outerSpacing;
    } else {
      outRect.left += innerSpacing;
      outRect.right += outerSpacing;
    }
  }
}
