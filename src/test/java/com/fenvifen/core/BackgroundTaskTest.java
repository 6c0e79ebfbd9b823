/*
 * Starts a BackgroundTask whose compute sleeps 100 ms and checks that awaitResult, called right
 * after start, waits for it and returns the computed string.
 */
package com.fenvifen.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BackgroundTaskTest {

	@Test
	public void awaitResultGivesWhatComputeReturned() {
		BackgroundTask task = new BackgroundTask() {
			public Object compute() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return null;
				}
				return "computed";
			}
		};
		task.start();
		assertEquals("computed", task.awaitResult());
	}
}
