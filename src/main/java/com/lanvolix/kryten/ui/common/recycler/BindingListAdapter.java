/*
 * Base adapter that keeps its own model list, adds optional extra rows after the data, and binds
 * each row through bindItem.
 */
package com.lanvolix.kryten.ui.common.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BindingListAdapter<Model, ViewHolder extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<ViewHolder> {

  protected List<Model> items = new ArrayList<>();

  /**
   * Extra rows and any other out-of-range position yield null, so bindItem must handle a null
   * item.
   */
  public Model getItem(int position) {
    return (position >= 0 && position < items.size())
        ? items.get(position) : null;
  }

  /**
   * Copies the elements, so later edits to the caller's list stay unseen.
   */
  public final void setItems(List<Model> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  @Override
  public final int getItemCount() {
    return getDataCount() + getExtraCount();
  }

  public final int getDataCount() {
    return items.size();
  }

  public int getExtraCount() {
    return 0;
  }

  @Override
  public final void onBindViewHolder(ViewHolder holder, int position) {
    bindItem(holder, position, getItem(position));
  }

  protected abstract void bindItem(ViewHolder holder, int position, Model item);
}
