/*
 * A function from ids to results that listeners can watch; a result can be unavailable until
 * loaded.
 */
package torn.omea.gui.models;

public interface ObjectFunctionModel extends ObjectModel
	{
	Object getResult (Object id) throws ResultUnavailableException;

	void addObjectChangesListener (ObjectChangesListener listener);

	void removeObjectChangesListener (ObjectChangesListener listener);
	}
