package com.fenvifen.core;

import com.fenvifen.formula.finance.PersonalInvestment;
import com.fenvifen.session.SessionState;
import com.fenvifen.util.AppLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This object is for scheduling tasks such as getting site data
 * 
 */
class PersonalInvestmentTask extends TimerTask
{
	private PersonalInvestment dataSource = null;

	private Timer timer = null;

	/**
	 * PersonalInvestmentTask constructor
	 * 
	 * @param dataSource
	 *            Web source for market data
	 */
	PersonalInvestmentTask(PersonalInvestment dataSource, Timer timer)
	{
		super();

		this.dataSource = dataSource;
		this.timer = timer;
	}

	/**
	 * The action is to call the refresh() method of the data source. It will
	 * call it again as long as it reports being blocked.
	 */
	public void run()
	{
		boolean refreshed = dataSource.refresh();

		while (!refreshed)
		{
			refreshed = dataSource.refresh();

			if (SessionState.isDebugMode())
			{
				System.out.println("PersonalInvestmentTask is blocked");
				AppLog.log("PersonalInvestmentTask is blocked\n", false, true,
						false);
			}
		}
	}
}
