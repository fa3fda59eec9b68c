/*
 * Base for tree models: keeps tree listeners and passes them insertions, removals and full
 * rebuilds, and merges the transfer states of the models a subclass follows. A subclass registers
 * each source through useAnotherTransfers; one shared follower is attached per distinct model,
 * while followed counts repeats so dropAnotherTransfers detaches only with the last. The tree
 * reports WAITING while any followed model does. Every fire method is silenced by ignoreFire and
 * notifies while holding concurrentModificationLock, which DebugUtils.concurrentModificationCheck
 * tests for.
 */
package torn.omea.gui.models.trees;

import java.util.ArrayList;

import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.models.ObjectModel;
import torn.omea.gui.models.ObjectTransferListener;
import torn.omea.gui.models.ObjectTransferState;

/**
 * Tells tree listeners of changes, and follows the transfers of the models a tree is built from:
 * it waits while any of them waits and completes once none does.
 */
public abstract class AbstractObjectTreeModel
	{
	/**
	 * Sentinel parent of top-level nodes; compare with ==, as it has no readable toString.
	 */
	public static final Object ROOT = new Object ();

	/**
	 * Held only while tree listeners are being notified, so code can detect a change made from
	 * inside a listener.
	 */
	protected final Object concurrentModificationLock = new Object ();
	/**
	 * While true every fire method returns at once; subclasses set and clear it.
	 */
	protected boolean ignoreFire = false;

	private final ArrayList <ObjectTreeListener> treeListeners = new ArrayList <ObjectTreeListener> ();
	private final ArrayList <ObjectTransferListener> transferListeners = new ArrayList <ObjectTransferListener> ();
	// A model handed in twice, say as both parent and sort function, stands here twice.
	private final ArrayList <ObjectModel> followed = new ArrayList <ObjectModel> ();

	/**
	 * One listener object shared by every followed model.
	 */
	private final ObjectTransferListener follower = new ObjectTransferListener ()
		{
		// Every start is passed on, so listeners may see several starts before a single
		// completion.
		public void objectTransferStarted ()
			{
			for (ObjectTransferListener listener : transferListeners)
				{
				listener.objectTransferStarted ();
				}
			}

		public void objectTransferCompleted ()
			{
			// Example: title and parent both wait; when title completes, parent still makes the
			// state WAITING, so nothing is sent until parent completes. This relies on a model
			// updating its own state before notifying.
			if (getObjectTransferState () == ObjectTransferState.WAITING)
				{
				return;
				}
			for (ObjectTransferListener listener : transferListeners)
				{
				listener.objectTransferCompleted ();
				}
			}

		public void objectTransferFailed ()
			{
			for (ObjectTransferListener listener : transferListeners)
				{
				listener.objectTransferFailed ();
				}
			}

		public void objectTransferError (OmeaException ex)
			{
			for (ObjectTransferListener listener : transferListeners)
				{
				listener.objectTransferError (ex);
				}
			}
		};

	public void addObjectTreeListener (ObjectTreeListener listener)
		{
		treeListeners.add (listener);
		}

	public void addObjectTransferListener (ObjectTransferListener listener)
		{
		transferListeners.add (listener);
		}

	public ObjectTransferState getObjectTransferState ()
		{
		for (ObjectModel model : followed)
			{
			if (model.getObjectTransferState () == ObjectTransferState.WAITING)
				{
				return ObjectTransferState.WAITING;
				}
			}
		return ObjectTransferState.READY;
		}

	protected void useAnotherTransfers (ObjectModel model)
		{
		// The follower is attached only the first time, yet every call is recorded, so a model
		// passed as both parent and sort function needs two drops.
		if (!followed.contains (model))
			{
			model.addObjectTransferListener (follower);
			}
		followed.add (model);
		}

	protected void dropAnotherTransfers (ObjectModel model)
		{
		// List.remove takes out one occurrence; the follower stays attached until the last one is
		// gone.
		followed.remove (model);
		if (!followed.contains (model))
			{
			model.removeObjectTransferListener (follower);
			}
		}

	protected void fireObjectInserted (Object parent, int index, Object object)
		{
		// Checked before the lock is taken, so a silenced fire never waits on it.
		if (ignoreFire)
			{
			return;
			}
		synchronized (concurrentModificationLock)
			{
			for (ObjectTreeListener listener : treeListeners)
				{
				listener.objectInserted (parent, index, object);
				}
			}
		}

	protected void fireObjectRemoved (Object parent, int index, Object object)
		{
		if (ignoreFire)
			{
			return;
			}
		synchronized (concurrentModificationLock)
			{
			for (ObjectTreeListener listener : treeListeners)
				{
				listener.objectRemoved (parent, index, object);
				}
			}
		}

	protected void fireContentChanged ()
		{
		if (ignoreFire)
			{
			return;
			}
		synchronized (concurrentModificationLock)
			{
			for (ObjectTreeListener listener : treeListeners)
				{
				listener.contentChanged ();
				}
			}
		}
	}
