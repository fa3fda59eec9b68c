/*
 * Base of every model: reports whether a transfer is pending and lets listeners follow transfers.
 */
package torn.omea.gui.models;

public interface ObjectModel
	{
	void addObjectTransferListener (ObjectTransferListener listener);

	void removeObjectTransferListener (ObjectTransferListener listener);

	ObjectTransferState getObjectTransferState ();
	}
