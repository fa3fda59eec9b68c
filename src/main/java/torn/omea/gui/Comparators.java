/*
 * Orders objects by hash code; equal hashes compare equal, and a null argument throws
 * NullPointerException.
 */
package torn.omea.gui;

import java.util.Comparator;

public class Comparators
	{
	public static final Comparator <Object> hashcode = new Comparator <Object> ()
		{
		public int compare (Object o1, Object o2)
			{
			return Integer.compare (o1.hashCode (), o2.hashCode ());
			}
		};
	}
