/*
 * Assertion checks that run only when the JVM enables assertions: one for the Swing event thread,
 * one for changes made during listener notification.
 */
package torn.omea.utils;

import javax.swing.SwingUtilities;

public class DebugUtils
	{
	public static void eventDispatchThreadCheck ()
		{
		assert SwingUtilities.isEventDispatchThread () : "not on the Swing event thread";
		}

	/**
	 * The lock is held while listeners are told of a change, so a listener that changes the
	 * model then fails here.
	 */
	public static void concurrentModificationCheck (Object lock)
		{
		assert !Thread.holdsLock (lock) : "model changed while its listeners are told of a change";
		}
	}
