/*
 * Receives tree changes: an object placed at or taken from a child index, or a full rebuild.
 */
package torn.omea.gui.models.trees;

public interface ObjectTreeListener
	{
	void objectInserted (Object parent, int index, Object object);

	void objectRemoved (Object parent, int index, Object object);

	void contentChanged ();
	}
