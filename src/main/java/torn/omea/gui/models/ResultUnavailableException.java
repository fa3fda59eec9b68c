package torn.omea.gui.models;

/**
 * Thrown by a model while the result asked for is not loaded yet.
 */
public class ResultUnavailableException extends Exception
	{
	}
