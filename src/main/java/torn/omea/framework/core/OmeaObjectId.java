/*
 * Marker type for object ids; it declares no methods, so any class may implement it.
 */
package torn.omea.framework.core;

public interface OmeaObjectId
	{
	}
