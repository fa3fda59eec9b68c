/*
 * Builds Swing icons from classpath resources; the leading slash makes each path absolute rather
 * than relative to this class's package.
 */
package torn.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceManager
	{
	/** The icon at path, relative to the icons folder on the classpath. */
	public static Icon getIcon (String path)
		{
		return new ImageIcon (ResourceManager.class.getResource ("/icons/" + path));
		}
	}
