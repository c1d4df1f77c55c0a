/*
 * Gets a closed page's result code, such as RESULT_OK after a reported purchase.
 */
package com.velrito.efunfunplatformbasesdk.listener;

public interface VelritoPageCloseListener {
	void onPageClosed(int resultCode);
}
