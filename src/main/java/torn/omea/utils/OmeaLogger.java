/*
 * Writes to the java.util.logging logger torn.omea: feedback at FINE, feedbackNotify at WARNING,
 * which default logging configuration shows.
 */
package torn.omea.utils;

import java.util.logging.Logger;

public class OmeaLogger
	{
	private static final Logger logger = Logger.getLogger ("torn.omea");

	/** A trace line, hidden unless the debug level is turned on. */
	public static void feedback (String message)
		{
		logger.fine (message);
		}

	public static void feedbackNotify (String message)
		{
		logger.warning (message);
		}
	}
