package com.fenvifen.core;

import javax.swing.SwingUtilities;

/**
 * Executes a long-running task in a worker thread. The task is done in the
 * compute() method. Its result can be obtained using getResult(). It is
 * possible to wait for the result using awaitResult().<p>
 *
 */
public abstract class BackgroundTask
{
	private Object result;
	private Thread thread;
	private ThreadHolder threadHolder;

	/** Returns the result of the computation. Use this method after
	 * the task has completed.
	 * @return the result of the computation
	 */
	protected synchronized Object getResult()
		{ return this.result; }

	/** Sets the result of the computation.
	 */
	private synchronized void setResult(Object result)
		{ this.result = result; }

	/** Computes a result in the worker thread.
	 * @return the result of the long-running task
	 */
	public abstract Object compute();

	/** Called in the event-dispatching thread after compute()
	 * completes normally. Swing components are not thread-safe,
	 * so any operations affecting Swing component states should
	 * be performed here.
	 */
	public void prepare()
	{
		// Intentionally empty to allow for no-op calls
	}

	/** Interrupts the worker thread and releases it.
	 */
	public void cancel()
	{
		Thread t = threadHolder.get();

		// Interrupt the worker thread
		if (t != null)
		{
			t.interrupt();
		}

		// Free the thread
		threadHolder.clear();
	}

	/**
	 * Waits for computation completion, and returns the result. If the
	 * waiting thread is interrupted, it returns null.
	 * @return the result of the long-running task
	 */
	public Object awaitResult()
	{
		while (true)
		{
			Thread t = threadHolder.get();

			if (t == null)
			{
				// No thread running
				break;
			}

			try
			{
				// Suspend execution and wait for background thread to end
				t.join();
			}
			catch (InterruptedException threadEx)
			{
				Thread.currentThread().interrupt();

				return null;
			}
		}

		return getResult();
	}

	/**
	 * Creates the worker thread without starting it.
	 */
	public BackgroundTask()
	{
		// Create an anonymous Runnable class instance as prepareRunnable
		final Runnable prepareRunnable = new Runnable()
		{
			public void run()
			{
				BackgroundTask.this.prepare();
			}
		};

		// Create an anonymous Runnable class instance as backgroundRunnable
		final Runnable backgroundRunnable = new Runnable()
		{
			public void run()
			{
				try
				{
					// Perform long-running task in background thread
					setResult(compute());
				}
				finally
				{
					// Free the thread
					threadHolder.clear();
				}

				// Run prepareRunnable in the event-dispatching thread
				SwingUtilities.invokeLater(prepareRunnable);
			}
		};

		// Create a Java Thread and associate backgroundRunnable
		thread = new Thread(backgroundRunnable);

		// Create a ThreadHolder and pass in the thread reference
		threadHolder = new ThreadHolder(thread);
	}

	/**
	 * Starts a computation. This method starts the worker thread that calls
	 * compute(), and returns immediately.
	 */
	public void start()
	{
		// Get a reference to the thread
		Thread t = threadHolder.get();

		if (t != null)
		{
			// Start the thread (which begins calling run())
			t.start();
		}
	}

	/** Synchronized handle to the worker thread.
	 */
	private static class ThreadHolder
	{
		private Thread thread;

		/** Holds Thread instance t.
		 * @param t the Java thread
		 */
		ThreadHolder(Thread t)
		{
			thread = t;
		}

		/** Gets the held Thread instance.
		 */
		synchronized Thread get()
		{
			return thread;
		}

		/** Removes the held Thread instance (if any).
		 */
		synchronized void clear()
		{
			thread = null;
		}
	}
}
