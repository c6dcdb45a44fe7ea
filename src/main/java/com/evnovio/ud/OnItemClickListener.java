package com.evnovio.ud;

import java.util.List;

/**
 * Listener for interaction with generic list of items T.
 *
 * @param <T> any item type in the list.
 */
public interface OnItemClickListener<T> {
  /**
   * Callback on some item was clicked.
   *
   * @param items    List of items
   * @param position position of the clicked item
   */
  void onItemClicked(List<T> items, int position);

  /**
   * Callback on some item was long clicked.
   */
  default void onItemLongClicked(T item, int position) {

  }
}
