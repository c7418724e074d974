/*
 * Callback invoked when a table changes, passing whether everything is now selected.
 */
package com.garrador.notify;

public interface TableNotify {
	public void onTableChanged(boolean isAllSelect);
}
