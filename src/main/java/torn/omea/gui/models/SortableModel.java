/*
 * Lets a model reorder its objects by a function's results and a comparator.
 */
package torn.omea.gui.models;

import java.util.Comparator;

public interface SortableModel
	{
	void sortUsingModels (ObjectFunctionModel sortBy, Comparator sortMethod);
	}
