/*
 * Checked exception carrying a message, handed to transfer listeners on transfer errors.
 */
package torn.omea.framework.errors;

public class OmeaException extends Exception
	{
	public OmeaException (String message)
		{
		super (message);
		}
	}
