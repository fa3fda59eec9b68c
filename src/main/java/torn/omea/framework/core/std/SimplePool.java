/*
 * Id overrides neither equals nor hashCode, so maps keyed by ids rely on each pool returning one
 * instance per key, and ids from two pools never match even for equal keys. getId is synchronized,
 * so concurrent first requests still make one Id. toString joins pool name and key, as pages:3.
 */
package torn.omea.framework.core.std;

import java.util.HashMap;

import torn.omea.framework.core.OmeaObjectId;

/**
 * A named pool of ids: one Id per key, the same object each time the key is asked for.
 */
public class SimplePool
	{
	private final String name;
	private final HashMap <Object, Id> ids = new HashMap <Object, Id> ();

	public SimplePool (String name)
		{
		this.name = name;
		}

	public synchronized Id getId (Object key)
		{
		Id id = ids.get (key);
		if (id == null)
			{
			id = new Id (key);
			ids.put (key, id);
			}
		return id;
		}

	public class Id implements OmeaObjectId
		{
		private final Object key;

		private Id (Object key)
			{
			this.key = key;
			}

		public Object getKey ()
			{
			return key;
			}

		public String toString ()
			{
			return name + ":" + key;
			}
		}
	}
