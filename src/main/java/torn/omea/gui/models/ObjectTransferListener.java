/*
 * Told when a model's transfer starts, completes or fails, or reports an OmeaException.
 */
package torn.omea.gui.models;

import torn.omea.framework.errors.OmeaException;

public interface ObjectTransferListener
	{
	void objectTransferStarted ();

	void objectTransferCompleted ();

	void objectTransferFailed ();

	void objectTransferError (OmeaException ex);
	}
