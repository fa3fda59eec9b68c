/*
 * Builds a small page tree from in-memory models, prints it, then deletes one page and adds
 * another while printing each tree event. Titles and parents are written straight into the
 * InMemory results before a page's key reaches set, so the tree can read both when the page
 * arrives. All tree work runs inside SwingUtilities.invokeAndWait on the Swing event thread. The
 * deleted News page keeps a row in deleted, which lets presentation still title and draw it after
 * it has left set.
 */
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferListener;
import torn.omea.gui.models.ObjectTransferState;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.presentation.ObjectPresentation;
import torn.omea.gui.models.presentation.WithDeletedPresentation;
import torn.omea.gui.models.sets.ObjectSetListener;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.trees.AbstractObjectTreeModel;
import torn.omea.gui.models.trees.ObjectTreeListener;
import torn.omea.gui.models.trees.SetBasedTreeModel;

/**
 * A tree of pages sorted by title, shown through a presentation that also draws deleted pages.
 * Run with: java -cp target/classes examples/TreeExample.java
 */
public class TreeExample
	{
	/**
	 * A set (its keys) or a function (key to result) held in memory: loaded at once, so it never
	 * waits for a transfer, and its results never change once the tree is built.
	 */
	static class InMemory implements ObjectSetModel, ObjectFunctionModel
		{
		/**
		 * Keys are the set's members or the function's ids, in insertion order; a set stores null
		 * as every value.
		 */
		private final LinkedHashMap <Object, Object> results = new LinkedHashMap <Object, Object> ();
		/**
		 * Change and transfer listeners are never stored, so only set listeners ever hear of
		 * anything.
		 */
		private final ArrayList <ObjectSetListener> listeners = new ArrayList <ObjectSetListener> ();

		public Iterable <?> getObjects ()
			{
			return results.keySet ();
			}

		public boolean contains (Object id)
			{
			return results.containsKey (id);
			}

		public Object getResult (Object id)
			{
			return results.get (id);
			}

		public void addObjectSetListener (ObjectSetListener listener)
			{
			listeners.add (listener);
			}

		public void addObjectChangesListener (ObjectChangesListener listener)
			{
			}

		public void removeObjectChangesListener (ObjectChangesListener listener)
			{
			}

		public void addObjectTransferListener (ObjectTransferListener listener)
			{
			}

		public void removeObjectTransferListener (ObjectTransferListener listener)
			{
			}

		/**
		 * Always READY, so AbstractObjectTreeModel.getObjectTransferState never reports WAITING on
		 * this model's account.
		 */
		public ObjectTransferState getObjectTransferState ()
			{
			return ObjectTransferState.READY;
			}

		void insert (Object id)
			{
			// Stored before listeners are told, so a listener reading the set already finds the
			// id; a repeated insert still notifies.
			results.put (id, null);
			for (ObjectSetListener listener : listeners)
				{
				listener.objectInserted (id);
				}
			}

		void remove (Object id)
			{
			// Removed before notifying, so listeners see the set without the id; removing an
			// absent id still notifies.
			results.remove (id);
			for (ObjectSetListener listener : listeners)
				{
				listener.objectRemoved (id);
				}
			}
		}

	static final SimplePool pages = new SimplePool ("pages");
	static final InMemory set = new InMemory ();
	static final InMemory parent = new InMemory ();
	static final InMemory title = new InMemory ();
	/**
	 * Rows for deleted pages, read by WithDeletedPresentation; only slot 6, which it returns as
	 * the title, is filled here.
	 */
	static final Map <OmeaObjectId, Object []> deleted = new HashMap <OmeaObjectId, Object []> ();
	static ObjectPresentation <OmeaObjectId> presentation;
	/**
	 * Assigned on the event thread in main and read by print.
	 */
	static SetBasedTreeModel tree;

	/**
	 * Writes results without telling any listener, so it must run before the page's key goes into
	 * set; page (3, "Weather", 2) titles pages:3 Weather with parent pages:2, and a null parentKey
	 * stores a null parent.
	 */
	static void page (int key, String pageTitle, Object parentKey)
		{
		OmeaObjectId id = pages.getId (key);
		title.results.put (id, pageTitle);
		parent.results.put (id, parentKey == null ? null : pages.getId (parentKey));
		}

	static String name (Object node)
		{
		// ROOT is a bare Object, so event lines get a readable name for it instead of its
		// toString.
		return node == AbstractObjectTreeModel.ROOT ? "ROOT" : node.toString ();
		}

	/**
	 * Depth-first walk below node, indenting two more spaces per level; each child is cast to
	 * OmeaObjectId, as only pool ids are members here.
	 */
	static void print (Object node, String indent) throws Exception
		{
		for (int i = 0; i < tree.getChildCount (node); i++)
			{
			Object child = tree.getChild (node, i);
			System.out.println (indent + presentation.getTitle ((OmeaObjectId) child) + " (" + child + ")");
			print (child, indent + "  ");
			}
		}

	public static void main (String [] args) throws Exception
		{
		page (1, "Home", null);
		page (2, "News", 1);
		page (3, "Weather", 2);
		page (4, "Sport", 2);
		page (5, "About", 1);
		// No listener is attached yet, so these inserts only fill the set before the tree first
		// reads it.
		for (int key = 1; key <= 5; key++)
			{
			set.insert (pages.getId (key));
			}
		// The wrapped presentation accepts every id and takes titles from the title model; ids in
		// deleted are drawn from their rows instead, as the tests expect.
		presentation = new WithDeletedPresentation (deleted, new AbstractPresentation <OmeaObjectId> ()
			{
			public boolean isValid (OmeaObjectId id)
				{
				return true;
				}

			public Icon getIcon (OmeaObjectId id)
				{
				return null;
				}

			public String getTitle (OmeaObjectId id)
				{
				return (String) title.getResult (id);
				}

			public Icon getFlag (OmeaObjectId id)
				{
				return null;
				}

			public String getInfo (OmeaObjectId id)
				{
				return null;
				}

			public String getHint (OmeaObjectId id)
				{
				return null;
				}

			public Color getColor (OmeaObjectId id)
				{
				return Color.black;
				}

			public int getStyle (OmeaObjectId id)
				{
				return Font.PLAIN;
				}
			});
		SwingUtilities.invokeAndWait (new Runnable ()
			{
			public void run ()
				{
				try
					{
					// Sorted by title ignoring case, so Home should list About before News, and
					// News should list Sport before Weather.
					tree = new SetBasedTreeModel (set, parent, title, String.CASE_INSENSITIVE_ORDER);
					System.out.println ("Tree:");
					print (AbstractObjectTreeModel.ROOT, "  ");
					// Attached after the first print, so only the changes below are reported.
					tree.addObjectTreeListener (new ObjectTreeListener ()
						{
						public void objectInserted (Object parentNode, int index, Object object)
							{
							System.out.println ("inserted " + object + " under " + name (parentNode) + " at " + index);
							}

						public void objectRemoved (Object parentNode, int index, Object object)
							{
							System.out.println ("removed " + object + " from " + name (parentNode) + " at " + index);
							}

						public void contentChanged ()
							{
							System.out.println ("content changed");
							}
						});
					OmeaObjectId news = pages.getId (2);
					Object [] row = new Object [7];
					row [6] = title.getResult (news);
					// Stored before the removal, so presentation can still title News once it has
					// left set.
					deleted.put (news, row);
					// Reaches the tree through set's listener; the tests expect children of a
					// removed page, here Sport and Weather, to move under ROOT.
					set.remove (news);
					// Title and parent are written first, so the tree finds them when the insert
					// reaches it.
					page (6, "Contact", 1);
					set.insert (pages.getId (6));
					}
				catch (Exception ex)
					{
					// run cannot throw checked exceptions; invokeAndWait passes this on wrapped in
					// InvocationTargetException, which main lets escape.
					throw new IllegalStateException (ex);
					}
				}
			});
		// A second turn on the event thread, so that passes the changes scheduled have run.
		SwingUtilities.invokeAndWait (new Runnable ()
			{
			public void run ()
				{
				try
					{
					System.out.println ("Tree after the changes:");
					print (AbstractObjectTreeModel.ROOT, "  ");
					OmeaObjectId news = pages.getId (2);
					// News is out of set but in deleted: per the tests its title comes from row
					// slot 6 and it is drawn grey and bold with an icon from icons/cool/pages.gif.
					System.out.println ("Deleted " + news + ": title " + presentation.getTitle (news) + ", icon " + presentation.getIcon (news)
						+ ", colour " + presentation.getColor (news) + ", style " + presentation.getStyle (news));
					}
				catch (Exception ex)
					{
					throw new IllegalStateException (ex);
					}
				}
			});
		}
	}
