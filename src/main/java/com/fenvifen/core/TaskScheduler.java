package com.fenvifen.core;

import com.fenvifen.formula.ContentFetcher;
import com.fenvifen.formula.finance.PersonalInvestment;

import java.util.Timer;

/**
 * This object is for scheduling tasks such as getting new site data <p>
 *
 */
public class TaskScheduler
{
	private static final int PERSONAL_PERIOD_MS = 2 * 1000;
	private static final int WEB_PERIOD_MS = 5 * 60 * 1000;
	private static final int SEARCH_PERIOD_MS = 500;

	private PersonalInvestment financeSource = null;
	private ContentFetcher searchSource = null;

	private Timer personalTimer = null;
	private Timer webTimer = null;
	private Timer searchTimer = null;

	/**
	 * Creates the data sources used by the scheduled tasks
	 */
	public TaskScheduler()
	{
		super();

		financeSource = new PersonalInvestment();
		searchSource = new ContentFetcher();
	}

	/**
	 * Start task at the scheduled interval
	 */
	public void start()
	{
		BackgroundTask task = new BackgroundTask()
		{
			public Object compute()
			{
				startPersonalTask();
				startWebTask();
				startSearchTask();

				return this;
			}
		};

		task.start();
	}

	/**
	 * Stop the task
	 */
	public void stop()
	{
		if (personalTimer != null)
		{
			personalTimer.cancel();
		}

		if (webTimer != null)
		{
			webTimer.cancel();
		}

		if (searchTimer != null)
		{
			searchTimer.cancel();
		}
	}

	/**
	 * Start the personal finance task
	 */
	private void startPersonalTask()
	{
		// The tasks need to run in daemon mode or the JVM won't exit when the
		// application is stopped if the timers are still running
		personalTimer = new Timer(true);

		// Schedule the task to run immediately then repeatedly at an interval
		personalTimer.schedule
		(
			new PersonalInvestmentTask(financeSource, personalTimer),
			0,
			PERSONAL_PERIOD_MS
		);
	}

	/**
	 * Start the web site task
	 */
	private void startWebTask()
	{
		// The tasks need to run in daemon mode or the JVM won't exit when the
		// application is stopped if the timers are still running
		webTimer = new Timer(true);

		// Schedule the task to run immediately then repeatedly at an interval
		webTimer.schedule
		(
			new WebInvestmentTask(financeSource, webTimer),
			0,
			WEB_PERIOD_MS
		);
	}

	/**
	 * Start the search task
	 */
	private void startSearchTask()
	{
		// The tasks need to run in daemon mode or the JVM won't exit when the
		// application is stopped if the timers are still running
		searchTimer = new Timer(true);

		// Schedule the task to run immediately then repeatedly at an interval
		searchTimer.schedule
		(
			new SearchTask(searchSource, searchTimer),
			0,
			SEARCH_PERIOD_MS
		);
	}
}
