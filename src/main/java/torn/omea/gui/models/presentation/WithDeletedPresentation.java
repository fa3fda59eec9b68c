/*
 * Wraps a list of presentations and gives a fixed look to ids that are keys of a map of deleted
 * objects. For any other id, each getter hands off to the first wrapped presentation whose isValid
 * accepts the id. For a deleted id, the values are built here: an icon picked by the id's text
 * prefix, a title from the stored row, no flag or info, an empty hint, gray color and bold style.
 */
package torn.omea.gui.models.presentation;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.gui.models.ResultUnavailableException;
import torn.util.ResourceManager;

public class WithDeletedPresentation extends AbstractPresentation<OmeaObjectId>
	{
	/**
	 * Scanned in array order by getPresentation, so an earlier presentation wins when several
	 * accept the same id.
	 */
	private final ObjectPresentation <OmeaObjectId> [] presentations;
	private Map <OmeaObjectId, Object []> deletedObjects = new HashMap <OmeaObjectId, Object []> ();
	private Set <OmeaObjectId> deletedObjectsId = new HashSet <OmeaObjectId> ();
	private Color color = Color.gray;
	@SuppressWarnings("unchecked")
	public WithDeletedPresentation (Map <OmeaObjectId, Object []> deletedObjects, ObjectPresentation <? super OmeaObjectId> ... presentations)
		{
		this.presentations = (ObjectPresentation []) presentations;
		this.deletedObjects = deletedObjects;
		// The key set is a view of the map, so later additions to or removals from the map change
		// which ids count as deleted.
		this.deletedObjectsId = deletedObjects.keySet ();
		}

	public boolean isValid (final OmeaObjectId object)
		{
		return object != null;
		}

	/**
	 * Returns the first presentation that accepts the object, or null when none does.
	 */
	private ObjectPresentation <OmeaObjectId> getPresentation (final OmeaObjectId object)
		{
		for (ObjectPresentation <OmeaObjectId> presentation : presentations)
			{
			if (presentation.isValid (object))
				{
				return presentation;
				}
			}
		return null;
		}

		
	public Icon getIcon (final OmeaObjectId object) throws ResultUnavailableException
		{
		// Prefixes are tested in the order written and the first match wins, so an id whose text
		// starts with "type" gets the folder icon; an id matching no prefix gets a null icon.
		String id = object.toString ();
			return 
					!deletedObjectsId.contains (object) ?
						getPresentation (object).getIcon (object) :
						(id.startsWith ("type") ? ResourceManager.getIcon ("small/folder.gif") :
					     id.startsWith ("objects") ? ResourceManager.getIcon ("cool/object-palio.png") :
					     id.startsWith ("pages") ? ResourceManager.getIcon ("cool/pages.gif") :
					     id.startsWith ("privs") ? ResourceManager.getIcon ("cool/key.gif") :
					     id.startsWith ("media") ? ResourceManager.getIcon ("cool/picture.gif") :
					     id.startsWith ("roles") ? ResourceManager.getIcon ("cool/roles.gif") :
					     id.startsWith ("tasks") ? ResourceManager.getIcon ("cool/tasks.gif") :	
					     null);
		}

	/**
	 * A deleted id's title is element 6 of its stored row when that is non-null; otherwise the id
	 * is cast to SimplePool.Id and its key is used, so a deleted id needs to be of that class if
	 * its row has no element 6.
	 */
	public String getTitle (final OmeaObjectId object) throws ResultUnavailableException
		{
		return 
				!deletedObjectsId.contains (object) ?
					getPresentation (object).getTitle (object) :
					(deletedObjects.get (object) [6] != null ? deletedObjects.get (object) [6].toString () :
					(((SimplePool.Id) object).getKey ()).toString ());
		}
		
	public Icon getFlag (final OmeaObjectId object) throws ResultUnavailableException
		{
		return deletedObjectsId.contains (object) ? null : getPresentation (object).getFlag (object);
		}

	public String getInfo (final OmeaObjectId object) throws ResultUnavailableException
		{
		return !deletedObjectsId.contains (object) ? 	
				   getPresentation (object).getInfo (object) : 
					   null;
		}
		
	public String getHint (final OmeaObjectId object) throws ResultUnavailableException
		{
		return deletedObjectsId.contains (object) ? "" : getPresentation (object).getHint (object);
		}
		
	public Color getColor (final OmeaObjectId object) throws ResultUnavailableException
		{
		return deletedObjectsId.contains (object) ? color : getPresentation (object).getColor (object);
		}
		
	public int getStyle (final OmeaObjectId object) throws ResultUnavailableException
		{
		// Deleted ids are shown bold in the gray color field, which keeps them apart from live
		// ids.
		return deletedObjectsId.contains (object) ? Font.BOLD : getPresentation (object).getStyle (object);
		}
	}
