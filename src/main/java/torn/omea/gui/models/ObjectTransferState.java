/*
 * WAITING while a model's transfer is under way, READY otherwise.
 */
package torn.omea.gui.models;

public enum ObjectTransferState
	{
	READY,
	WAITING
	}
