/*
 * Single-method callback that receives one boolean flag when asked to update news.
 */
package com.garrador.util.listener;

public interface UpdateDyNewsListener {

	void updateMyNews(boolean isNeedWait);
}
