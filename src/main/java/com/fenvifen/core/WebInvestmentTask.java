package com.fenvifen.core;

import com.fenvifen.formula.finance.PersonalInvestment;
import com.fenvifen.session.SessionState;
import com.fenvifen.util.AppLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * This object is for scheduling tasks such as getting site data
 *
 */
class WebInvestmentTask extends TimerTask {
	private PersonalInvestment dataSource = null;

	private Timer timer = null;

	/**
	 * WebInvestmentTask constructor
	 * 
	 * @param dataSource
	 *            Web source for market data
	 */
	WebInvestmentTask(PersonalInvestment dataSource, Timer timer) {
		super();

		this.dataSource = dataSource;
		this.timer = timer;
	}

	/**
	 * The action is to call the loadMarketData() method of the data source.
	 * It will call it again as long as it reports being blocked.
	 */
	public void run() {
		// Calls loadMarketData() again at once, with no pause, until it returns true. The Timer
		// runs all its tasks on one thread, so other tasks on the same Timer wait meanwhile.
		boolean refreshed = dataSource.loadMarketData();

		while (!refreshed)
		{
			refreshed = dataSource.loadMarketData();

			if (SessionState.isDebugMode())
			{
				System.out.println("WebInvestmentTask is blocked");
				AppLog.log("WebInvestmentTask is blocked\n", false, true, false);
			}
		}
	}
}
