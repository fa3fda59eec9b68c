/*
 * Told that one object joined or left a set, or that the whole content changed.
 */
package torn.omea.gui.models.sets;

public interface ObjectSetListener
	{
	void contentChanged ();

	void objectInserted (Object id);

	void objectRemoved (Object id);
	}
