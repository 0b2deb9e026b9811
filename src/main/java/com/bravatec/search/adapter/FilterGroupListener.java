package com.bravatec.search.adapter;

/**
 * Listener set on {@link FilterAdapter} for filter group clicks.
 */
public interface FilterGroupListener {

}
