/*
 * The scheduled flag stops repeat calls from queueing more runs; the queued run clears it under
 * the same lock before calling dispatchEvent, so a call made during dispatchEvent schedules a
 * fresh run. Subclasses supply dispatchEvent.
 */
package torn.omea.gui;

import javax.swing.SwingUtilities;

/**
 * Runs dispatchEvent once on the Swing event thread for any number of invokeLater calls made
 * before that run starts.
 */
public abstract class SmartSwingDispatcher
	{
	private boolean scheduled = false;

	protected abstract void dispatchEvent ();

	public synchronized void invokeLater ()
		{
		if (scheduled)
			{
			return;
			}
		scheduled = true;
		SwingUtilities.invokeLater (new Runnable ()
			{
			public void run ()
				{
				synchronized (SmartSwingDispatcher.this)
					{
					scheduled = false;
					}
				dispatchEvent ();
				}
			});
		}
	}
