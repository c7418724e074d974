/*
 * Single-method callback that hands its implementer one int when a view changes.
 */
package com.garrador.util.listener;

public interface OnViewChangeListener {

	void onViewChange(int which);
}
