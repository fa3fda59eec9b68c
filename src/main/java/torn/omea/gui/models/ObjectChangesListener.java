/*
 * Told that one object's result changed, or that all results may have.
 */
package torn.omea.gui.models;

public interface ObjectChangesListener
	{
	void objectChanged (Object id);

	void allObjectsChanged ();
	}
