/*
 * A generic callback that hands a list row's bound item and its position to a listener.
 */
package com.evvolia.vedio.interfaces;

public interface OnItemClickListener<T> {
    void onItemClick(T bean, int position);
}
