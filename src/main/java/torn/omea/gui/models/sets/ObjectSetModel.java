/*
 * A watchable set of ids, listed by getObjects and tested one at a time by contains.
 */
package torn.omea.gui.models.sets;

import torn.omea.gui.models.ObjectModel;

public interface ObjectSetModel extends ObjectModel
	{
	Iterable <?> getObjects ();

	boolean contains (Object id);

	void addObjectSetListener (ObjectSetListener listener);
	}
