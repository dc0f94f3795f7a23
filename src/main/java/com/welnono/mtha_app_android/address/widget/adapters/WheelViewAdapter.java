package com.welnono.mtha_app_android.address.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for a wheel adapter.
 *
 */
public interface WheelViewAdapter {
  /**
   * Gets items count
   *
   * @return the count of wheel items
   */
  public int getItemsCount();

  /**
   * Get a View that displays an item from adapter
   *
   * @param index : the item index
   * @param cachedView : the old view or null
   * @param parent : the parent view that created this view
   * @return item view or empty view if index is out of bounds
   */
  public View getItem(int index, View cachedView, ViewGroup parent);

  /**
   * Gets LayoutParam View that is used for the item layout wrapping
   *
   * @param cachedView : the old view or null
   * @param parent : the parent view that created this view
   * @return empty view
   */
  public View getEmptyItem(View cachedView, ViewGroup parent);

  /**
   * Register an observer that is called when changes happen to the data used by this adapter.
   *
   * @param observer the object that gets notified when the data set changes.
   */
  void registerDataSetObserver(DataSetObserver observer);

  /**
   * Unregister an observer that has previously been registered with this adapter via
   * {@link #registerDataSetObserver}.
   *
   * @param observer the object to unregister.
   */
  void unregisterDataSetObserver(DataSetObserver observer);
}
