/*
 * Checks SetBasedTreeModel against three in-memory models: set gives the members, parent each
 * member's parent, and title the sort key, compared ignoring case. Each step runs on the Swing
 * event thread through onEventThread. build marks c's title unavailable and records tree events as
 * text; dump renders the tree and assertTree checks both and clears the events. The tests expect
 * members whose parent is outside the set under ROOT, unavailable results sorted last, some moves
 * shown only on a later event-thread turn, and changes held while a followed transfer waits.
 */
package torn.omea.gui.models.trees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;

import org.junit.Test;

import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferListener;
import torn.omea.gui.models.ObjectTransferState;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.sets.ObjectSetListener;
import torn.omea.gui.models.sets.ObjectSetModel;

public class SetBasedTreeModelTest
	{
	/**
	 * A set (its keys) or a function (key to result) held in memory, which tells its listeners of
	 * each put and remove and can run a transfer.
	 */
	static class Memory implements ObjectSetModel, ObjectFunctionModel
		{
		final LinkedHashMap <Object, Object> results = new LinkedHashMap <Object, Object> ();
		/**
		 * Ids for which getResult throws, standing for results not loaded yet.
		 */
		final HashSet <Object> unavailable = new HashSet <Object> ();
		/**
		 * Changed only by transfer.
		 */
		private ObjectTransferState state = ObjectTransferState.READY;
		private final ArrayList <ObjectSetListener> setListeners = new ArrayList <ObjectSetListener> ();
		private final ArrayList <ObjectChangesListener> changesListeners = new ArrayList <ObjectChangesListener> ();
		private final ArrayList <ObjectTransferListener> transferListeners = new ArrayList <ObjectTransferListener> ();

		/**
		 * Arguments alternate id and result; an odd count throws ArrayIndexOutOfBoundsException on
		 * the last id.
		 */
		Memory (Object ... pairs)
			{
			for (int i = 0; i < pairs.length; i += 2)
				{
				results.put (pairs [i], pairs [i + 1]);
				}
			}

		public Iterable <?> getObjects ()
			{
			return results.keySet ();
			}

		public boolean contains (Object id)
			{
			return results.containsKey (id);
			}

		public Object getResult (Object id) throws ResultUnavailableException
			{
			if (unavailable.contains (id))
				{
				throw new ResultUnavailableException ();
				}
			return results.get (id);
			}

		public void addObjectSetListener (ObjectSetListener listener)
			{
			setListeners.add (listener);
			}

		public void addObjectChangesListener (ObjectChangesListener listener)
			{
			changesListeners.add (listener);
			}

		public void removeObjectChangesListener (ObjectChangesListener listener)
			{
			changesListeners.remove (listener);
			}

		public void addObjectTransferListener (ObjectTransferListener listener)
			{
			transferListeners.add (listener);
			}

		public void removeObjectTransferListener (ObjectTransferListener listener)
			{
			transferListeners.remove (listener);
			}

		public ObjectTransferState getObjectTransferState ()
			{
			return state;
			}

		/**
		 * Tells set listeners and change listeners alike, new id or not, so one Memory can act as
		 * a set or as a function.
		 */
		void put (Object id, Object result)
			{
			results.put (id, result);
			for (ObjectSetListener listener : setListeners)
				{
				listener.objectInserted (id);
				}
			for (ObjectChangesListener listener : changesListeners)
				{
				listener.objectChanged (id);
				}
			}

		/**
		 * Only set listeners are told; change listeners hear nothing.
		 */
		void remove (Object id)
			{
			results.remove (id);
			for (ObjectSetListener listener : setListeners)
				{
				listener.objectRemoved (id);
				}
			}

		void transfer (boolean waiting)
			{
			// The state is set before listeners are told, so the tree's follower reads READY on
			// completion and passes it on.
			state = waiting ? ObjectTransferState.WAITING : ObjectTransferState.READY;
			for (ObjectTransferListener listener : transferListeners)
				{
				if (waiting)
					{
					listener.objectTransferStarted ();
					}
				else
					{
					listener.objectTransferCompleted ();
					}
				}
			}
		}

	// Parents come before children in the set; x's parent is not in it; c's title is not loaded.
	final Memory set = new Memory ("a", null, "x", null, "b", null, "c", null);
	/**
	 * e, m and n are not in set until a test adds them.
	 */
	final Memory parent = new Memory ("b", "a", "c", "a", "x", "gone", "e", "f", "m", "x", "n", "a");
	final Memory title = new Memory ("a", "A", "x", "X", "b", "B", "c", "C", "e", "E", "f", "F", "m", "M", "n", "N");
	final StringBuilder events = new StringBuilder ();
	SetBasedTreeModel tree;

	/** Runs step on the event thread; what it schedules there runs before the next step. */
	static void onEventThread (Runnable step) throws Throwable
		{
		try
			{
			SwingUtilities.invokeAndWait (step);
			}
		catch (InvocationTargetException ex)
			{
			// Rethrows the error raised inside step, so a failed assertion fails the test with its
			// own message.
			throw ex.getCause ();
			}
		}

	void build ()
		{
		// Done before construction, so the first build already sorts c last.
		title.unavailable.add ("c");
		tree = new SetBasedTreeModel (set, parent, title, String.CASE_INSENSITIVE_ORDER);
		tree.addObjectTreeListener (new ObjectTreeListener ()
			{
			public void objectInserted (Object parentNode, int index, Object object)
				{
				events.append (" +" + name (parentNode) + ":" + index + ":" + object);
				}

			public void objectRemoved (Object parentNode, int index, Object object)
				{
				events.append (" -" + name (parentNode) + ":" + index + ":" + object);
				}

			public void contentChanged ()
				{
				events.append (" changed");
				}
			});
		}

	static String name (Object node)
		{
		return node == AbstractObjectTreeModel.ROOT ? "ROOT" : node.toString ();
		}

	/** The tree below node, as in "a[b,c],x". */
	String dump (Object node)
		{
		String result = "";
		for (int i = 0; i < tree.getChildCount (node); i++)
			{
			Object child = tree.getChild (node, i);
			// Nodes that are not leaves get their children in brackets, giving "a[b,c],x".
			result += (i > 0 ? "," : "") + child + (tree.isLeaf (child) ? "" : "[" + dump (child) + "]");
			}
		return result;
		}

	void assertTree (String expected, String expectedEvents)
		{
		assertEquals (expected, dump (AbstractObjectTreeModel.ROOT));
		// trim drops the leading space every event adds; clearing afterwards leaves only later
		// events for the next check.
		assertEquals (expectedEvents, events.toString ().trim ());
		events.setLength (0);
		}

	@Test
	public void buildsSortedTreeWithUnavailableLastAndOrphansUnderRoot () throws Throwable
		{
		onEventThread (new Runnable ()
			{
			public void run ()
				{
				build ();
				// a and x at ROOT, as gone is not in set; b before c because c's title is
				// unavailable.
				assertTree ("a[b,c],x", "");
				}
			});
		}

	@Test
	public void browsesFromRootAndAnswersForObjectsNotInTree () throws Throwable
		{
		onEventThread (new Runnable ()
			{
			public void run ()
				{
				build ();
				assertFalse (tree.isLeaf (AbstractObjectTreeModel.ROOT));
				assertTrue (tree.isLeaf ("b"));
				assertEquals (2, tree.getChildCount (AbstractObjectTreeModel.ROOT));
				assertEquals ("c", tree.getChild ("a", 1));
				assertEquals (1, tree.getChildIndex ("a", "c"));
				// c is a child of a, not of x.
				assertEquals (-1, tree.getChildIndex ("x", "c"));
				assertEquals ("a", tree.getParent ("b"));
				assertSame (AbstractObjectTreeModel.ROOT, tree.getParent ("x"));
				// An object not in the tree is not a leaf, has index -1 and a null parent.
				assertFalse (tree.isLeaf ("zz"));
				assertEquals (-1, tree.getChildIndex ("a", "zz"));
				assertNull (tree.getParent ("zz"));
				}
			});
		}

	@Test
	public void followsSetChanges () throws Throwable
		{
		onEventThread (new Runnable ()
			{
			public void run ()
				{
				build ();
				set.remove ("a");
				// Removing a sends its children b and c to ROOT; b sorts first, c last.
				assertTree ("b,x,c", "-ROOT:0:a +ROOT:0:b +ROOT:2:c");
				set.put ("e", null);
				set.put ("f", null);
				// e's parent f is not in set yet when e arrives, so e lands under ROOT.
				assertTree ("b,e,f,x,c", "+ROOT:1:e +ROOT:2:f");
				}
			});
		onEventThread (new Runnable ()
			{
			public void run ()
				{
				// On the next turn e is expected to move under f, which has since joined.
				assertTree ("b,f[e],x,c", "-ROOT:1:e +f:0:e");
				// Changed without telling listeners, so only the explicit contentChanged rebuilds,
				// reported as one changed event.
				set.results.remove ("e");
				tree.contentChanged ();
				assertTree ("b,f,x,c", "changed");
				}
			});
		}

	@Test
	public void followsFunctionChanges () throws Throwable
		{
		onEventThread (new Runnable ()
			{
			public void run ()
				{
				build ();
				parent.put ("x", "a");
				// x goes under a between b and c: B sorts before X, and c stays last.
				assertTree ("a[b,x,c]", "-ROOT:1:x +a:1:x");
				title.put ("b", "Z");
				// Title Z puts b after X but still before c.
				assertTree ("a[x,b,c]", "-a:0:b +a:1:b");
				}
			});
		}

	@Test
	public void sortsUsingNewModels () throws Throwable
		{
		onEventThread (new Runnable ()
			{
			public void run ()
				{
				build ();
				tree.sortUsingModels (new Memory ("a", 1, "x", 2, "b", 1, "c", 2), Collections.reverseOrder ());
				// Reverse order puts 2 before 1: x before a, and c before b.
				assertTree ("x,a[c,b]", "changed");
				}
			});
		}

	@Test
	public void holdsChangesWhileTransfersWait () throws Throwable
		{
		onEventThread (new Runnable ()
			{
			public void run ()
				{
				build ();
				// While title waits, the new member n, the direct allObjectsChanged and m with its
				// unavailable parent must all leave the tree and events untouched.
				title.transfer (true);
				set.put ("n", null);
				tree.allObjectsChanged ();
				title.unavailable.clear ();
				parent.unavailable.add ("m");
				set.put ("m", null);
				assertTree ("a[b,c],x", "");
				// Completion alone emits nothing in this turn.
				title.transfer (false);
				}
			});
		onEventThread (new Runnable ()
			{
			public void run ()
				{
				// The held changes are applied as one rebuild: n joins a in title order, c now
				// sorts by its loaded title, and m stays out while its parent is unavailable.
				assertTree ("a[b,c,n],x", "changed");
				title.unavailable.add ("b");
				title.put ("b", "B");
				// b's title becomes unavailable, so b moves last.
				assertTree ("a[c,n,b],x", "-a:0:b +a:2:b");
				title.unavailable.clear ();
				parent.unavailable.clear ();
				// parent never waited, yet its completion is expected to re-place b and m.
				parent.transfer (false);
				}
			});
		onEventThread (new Runnable ()
			{
			public void run ()
				{
				// b returns first under a and m joins x.
				assertTree ("a[b,c,n],x[m]", "-a:2:b +a:0:b +x:0:m");
				}
			});
		}
	}
