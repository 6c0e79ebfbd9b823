package com.fenvifen.core;

import com.fenvifen.formula.ContentFetcher;
import com.fenvifen.session.SessionState;
import com.fenvifen.util.AppLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This object is for scheduling tasks such as getting new site data <p>
 *
 */
class SearchTask extends TimerTask
{
	private ContentFetcher searchSource = null;

	private Timer timer = null;

	/**
	 * SearchTask constructor
	 * @param searchSource Web source for search (content)
	 */
	SearchTask(ContentFetcher searchSource, Timer timer)
	{
		super();

		this.searchSource = searchSource;
		this.timer = timer;
	}

	/**
	 * The action is to call the refresh() method of the data source.
	 * It will call it again as long as it reports being blocked.
	 */
	public void run()
	{
		// Calls refresh() again at once, with no pause, until it returns true. The Timer's single
		// thread stays busy meanwhile, so other tasks scheduled on the same Timer are delayed.
		boolean refreshed = searchSource.refresh();

		while (!refreshed)
		{
			refreshed = searchSource.refresh();

			if (SessionState.isDebugMode())
			{
				System.out.println("SearchTask is blocked");
				AppLog.log("SearchTask is blocked\n", false, true, false);
			}
		}
	}
}
