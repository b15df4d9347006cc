/*
 * Background work that ProgressableTask runs off the main thread, plus a callback it fires on
 * cancel.
 */
package com.drarivik.aroundfood.net;

import java.io.IOException;

public interface ProgressableRunnable {
	public void run(ProgressableTask task) throws IOException, Exception;

	public void onCancel();
}
