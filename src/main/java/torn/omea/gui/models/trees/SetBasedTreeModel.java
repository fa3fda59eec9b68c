/*
 * Builds a Swing-style tree from the objects of a set model, using one function model for each
 * object's parent and another for its sort key, with a comparator. Each object has a Data node
 * that holds its parent link and a list of children kept sorted, so hide and show can locate nodes
 * by binary search. Insert and remove events fire only for nodes whose parent chain reaches the
 * root. An object whose parent has no node goes under the root, and a deferred pass moves it once
 * the parent appears. While a transfer is WAITING, work is only marked invalid, and the refresher
 * redoes it after the transfer completes.
 */
package torn.omea.gui.models.trees;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.Comparators;
import torn.omea.gui.SmartSwingDispatcher;
import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferListener;
import torn.omea.gui.models.ObjectTransferState;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.SortableModel;
import torn.omea.gui.models.sets.ObjectSetListener;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.utils.DebugUtils;
import torn.omea.utils.OmeaLogger;

public class SetBasedTreeModel extends AbstractObjectTreeModel 
	implements SortableModel, ObjectSetListener, ObjectChangesListener, ObjectTransferListener
	{
	private final ObjectSetModel source;
	private final ObjectFunctionModel getParentFunction;
	
	private ObjectFunctionModel sortBy;
	private Comparator sortMethod;

	public ObjectSetModel getSource ()
		{
		return source;
		}		

	/**
	 * Deferred pass, scheduled by every show, that moves root children under their parent's node
	 * once one exists; it iterates a copy because hide and show edit root.childs. Children whose
	 * parent is null, unknown or unavailable stay under the root.
	 */
	private final SmartSwingDispatcher rootChildsReparent = new SmartSwingDispatcher ()
		{
		protected void dispatchEvent ()
			{
			assert root != null;
			if (root.childs == null)
				{
				return;
				}
			for (Data rootChild : new ArrayList <Data> (root.childs))
				{
				try
					{
					Object childParent = getParentFunction.getResult (rootChild.object);
					if (childParent == null)
						{
						continue;
						}
					Data childParentData = getDataForObject (childParent);
					if (childParentData == null)
						{
						continue;
						}
					rootChild.hide ();
					rootChild.parent = childParentData;
					rootChild.show ();
					}
				catch (ResultUnavailableException ex)
					{
					}
				} 
			}
		};
	
	/**
	 * Tree node for one source object, and also for the root, whose object is null.
	 */
	private class Data
		implements Comparable <Data>
		{
		private final Object object;
		/**
		 * Set to false when the parent or sort key was unavailable, so the refresher retries this
		 * node.
		 */
		private boolean isValid = true;
		// valueToCompare used in terms:
		// 1. valueToCompare == null, unavailable == true
		// 2. valueToCompare != null, unavailable == true
		// 3. valueToCompare != null, unavailable == false
		private Object valueToCompare;
		private boolean unavailable = true;
		private Data parent = null;
		private ArrayList <Data> childs = null;

		public Data (Object id)
			{
			assert id != null || root == null;
			object = id;
			}

		/**
		 * Sorts available keys with sortMethod, breaking ties with the hash-code comparator;
		 * unavailable nodes come after all available ones, ordered by hash code. Binary search in
		 * hide and show depends on this order staying fixed while a node sits in a list.
		 */
		public int compareTo (Data o)
			{
			if (unavailable)
				{
				return o.unavailable ? Comparators.hashcode.compare (object, o.object) : 1; 
				}
			if (o.unavailable)
				{
				return -1;
				}
			int result = sortMethod.compare (valueToCompare, o.valueToCompare);
			if (result != 0)
				{
				return result;
				}
			return Comparators.hashcode.compare (object, o.object);
			}

		public void hide ()
			{
			if (parent == null || parent.childs == null)
				{
				return;
				}
			// Searches with the current key, so hide must run before valueToCompare or unavailable
			// change, or the node cannot be found.
			int indexOf = Collections.binarySearch (parent.childs, this);
			if (indexOf < 0)
				{
				return;
				}
			parent.childs.remove (indexOf);
			if (isVisible ())
				{
				fireObjectRemoved (parent, indexOf, this);
				}
			}

		/**
		 * A node is visible only when following its parent links reaches the root; a detached node
		 * hides its whole subtree.
		 */
		private boolean isVisible ()
			{
			if (this == root)
				{
				return true;
				}
			if (parent == null)
				{
				return false;
				}
			else
				{
				return parent.isVisible ();
				}
			}

		public void show ()
			{
			assert parent != null;
			if (parent.childs == null)
				{
				parent.childs = new ArrayList <Data> (2);
				}
			int indexOf = Collections.binarySearch (parent.childs, this);
			// Already present, so no second insert and no event.
			if (indexOf >= 0)
				{
				return;
				}
			// Turns binarySearch's negative result into the insertion point, e.g. -3 becomes index
			// 2.
			indexOf = -indexOf - 1;
			parent.childs.add (indexOf, this);
			if (isVisible ())
				{
				fireObjectInserted (parent, indexOf, this);
				}
			rootChildsReparent.invokeLater ();
			}

		/* recomputes parent and sort key, then reinserts into the parent's sorted children */
		public void refresh ()
			{
			// Assumed valid until a function below reports its result as unavailable.
			isValid = true;

			Object newParent;
			try
				{
				newParent = getParentFunction.getResult (object);
				}
			catch (ResultUnavailableException ex)
				{
				// The node keeps its old parent and position until a later refresh succeeds.
				isValid = false;
				return;
				}
			// A changed parent means leaving the old parent's list first; a parent with no node
			// yet leads to the root, and the reparent pass can move the node later.
			if (parent == null || !equals (parent.object, newParent))
				{
				hide ();
				parent = objectToData.get (newParent);
				if (parent == null)
					{
					parent = root;
					}
				}

			Object newValueToCompare = null;
			try
				{
				newValueToCompare = sortBy.getResult (object);
				// The node is taken out of its list only when the key or its availability changes;
				// otherwise it keeps its position.
				if (!equalsWithTemporary (unavailable, valueToCompare, false, newValueToCompare))
					{
					hide ();
					valueToCompare = newValueToCompare;
					unavailable = false;
					}
				}
			catch (ResultUnavailableException ex)
				{
				// An unavailable key still counts as a change if the node was available before,
				// and the node then moves to the unavailable group at the end.
				isValid = false;
				if (!equalsWithTemporary (unavailable, valueToCompare, true, newValueToCompare))
					{
					hide ();
					valueToCompare = newValueToCompare;
					unavailable = true;
					}
				}
			// Puts the node back in order; if it never left its list this does nothing.
			show ();
			}
			
		/**
		 * Two unavailable states are equal whatever their values; an unavailable state never
		 * equals an available one.
		 */
		private boolean equalsWithTemporary (boolean u1, Object o1, boolean u2, Object o2)
			{
			if (u1 || u2)
				{
				return u1 && u2;
				}
			else
				{
				return equals (o1, o2);
				}
			}
			
		private boolean equals (Object o1, Object o2)
			{
			if (o1 != null && o2 != null)
				{
				return o1.equals (o2);
				}
			else
				{
				return o1 == null && o2 == null; 
				}
			}
		}
	
	private HashMap <Object, Data> objectToData = new HashMap <Object, Data> ();
	/**
	 * Built while root is still null, which is the only case in which Data's assert allows a null
	 * object.
	 */
	private final Data root = new Data (null);
	/**
	 * False when a full rebuild was skipped during a WAITING transfer, so the refresher rebuilds
	 * everything instead of refreshing single nodes.
	 */
	private boolean isAllValid = true;
	
	/**
	 * Builds the first tree with events suppressed, and starts listening to the set only after
	 * that.
	 */
	public SetBasedTreeModel (ObjectSetModel set, ObjectFunctionModel getParent, ObjectFunctionModel sortBy, Comparator sortMethod)
		{
		this.source = set;
		this.sortMethod = sortMethod;
		this.sortBy = sortBy;
		this.getParentFunction = getParent;
		
		sortBy.addObjectChangesListener (this);
		getParent.addObjectChangesListener (this);
		addObjectTransferListener (this);
		
		useAnotherTransfers (set);
		useAnotherTransfers (sortBy);
		useAnotherTransfers (getParent);
			
		ignoreFire = true;
		try
			{
			refreshLocal ();
			}
		finally
			{
			ignoreFire = false;
			}
		set.addObjectSetListener (this);
		}
		
	/**
	 * Moves the change listener and transfer tracking from the old sort model to the new one, then
	 * rebuilds, because every key may differ.
	 */
	public void sortUsingModels (ObjectFunctionModel sortBy, Comparator sortMethod)
		{
		this.sortBy.removeObjectChangesListener (this);
		dropAnotherTransfers (this.sortBy);
		this.sortBy = sortBy;
		this.sortBy.addObjectChangesListener (this);
		useAnotherTransfers (sortBy);
		
		this.sortMethod = sortMethod;
		
		refreshLocal ();
		}
		
	/**
	 * The ROOT marker maps to the root node; any other object is looked up in the map and may be
	 * null.
	 */
	private Data getDataForObject (Object object)
		{
		assert object != null;
		if (object == ROOT)
			{
			return root;
			}
		else
			{
			return objectToData.get (object);
			}
		}

	private Object getObjectForData (Data data)
		{
		if (data == null)
			{
			return null;
			}
		if (data == root)
			{
			return ROOT;
			}
		return data.object;
		}

	private void refreshLocal ()
		{
		DebugUtils.concurrentModificationCheck (concurrentModificationLock);
		DebugUtils.eventDispatchThreadCheck ();
		
		if (getObjectTransferState () == ObjectTransferState.WAITING)
			{
			isAllValid = false;
			return;
			}
		else
			{
			isAllValid = true;
			}
		// Drops every node and rebuilds from the set, firing one content-changed event instead of
		// an event per inserted node.
		root.childs = null;
		objectToData.clear ();
		// Already suppressed, as during the constructor, so no event fires and the flag is left
		// for the caller to clear.
		if (ignoreFire)
			{
			for (Object o : source.getObjects ())
				{
				checkObject (o, true);
				}	
			}
		else
			{
			ignoreFire = true;
			try
				{
				for (Object o : source.getObjects ())
					{
					checkObject (o, true);
					}	
				}
			finally
				{
				ignoreFire = false;
				}
			fireContentChanged ();				
			}
		}		

	/**
	 * Adds or refreshes the node of a displayed object, or removes the node of one that is no
	 * longer displayed. In the removal case, its children are re-placed.
	 */
	private void checkObject (Object id, boolean shouldBeDisplayed)
		{
		if (!isAllValid)
			{
			return;
			}
		Data data = objectToData.get (id);
		if (!shouldBeDisplayed)
			{
			if (data == null)
				{
				return;
				}
			data.hide ();
			data.parent = null;
			objectToData.remove (id);

			if (data.childs == null)
				{
				return;
				}
			for (Data child : data.childs)
			//it is straight children, so recreate data to parent would not connect with this child
				{
				// With parent null, a child's refresh skips hide, so data.childs is not changed
				// while it is iterated, and it looks its parent up again; since the removed object
				// is no longer in the map, a child that still names it goes under the root.
				child.parent = null;
				}
			// While waiting, children are only marked invalid and stay detached until the
			// refresher handles them.
			if (getObjectTransferState () == ObjectTransferState.WAITING)
				{
				for (Data child : data.childs)
					{
					child.isValid = false;
					}
				}
			else
				{
				for (Data child : data.childs)
				//it is straight children, so recreate data to parent would not connect with this child
					{
					child.refresh ();
					}
				}
			}
		else
			{
			if (data == null)
				{
				data = new Data (id);
				objectToData.put (id, data);
				}
			// A new or changed node waits, unplaced, until the transfer completes.
			if (getObjectTransferState () == ObjectTransferState.WAITING)
				{
				data.isValid = false;
				return;
				}
			data.refresh ();
			}		
		}
		
	public void objectChanged (Object id)
		{
		DebugUtils.concurrentModificationCheck (concurrentModificationLock);
		DebugUtils.eventDispatchThreadCheck ();
		
		// Membership in the source set decides whether the change adds or updates the node, or
		// removes it.
		checkObject (id, source.contains (id));
		}

	public void allObjectsChanged ()
		{
		refreshLocal ();
		}

	public void contentChanged ()
		{
		refreshLocal ();
		}

	public void objectInserted (Object id)
		{
		DebugUtils.concurrentModificationCheck (concurrentModificationLock);
		DebugUtils.eventDispatchThreadCheck ();
		
		checkObject (id, true);
		}

	public void objectRemoved (Object id)
		{
		DebugUtils.concurrentModificationCheck (concurrentModificationLock);
		DebugUtils.eventDispatchThreadCheck ();
		
		checkObject (id, false);
		}
		
	public boolean isLeaf (Object node)
		{
		OmeaLogger.feedback ("#341: isLeaf(" + node + ")");
		if (node == ROOT)
			{
			return false;
			}
		Data nodeData = getDataForObject (node);
		if (nodeData == null)
			{
			OmeaLogger.feedbackNotify ("#341: Element not found in model: " + node);
			return false;
			}
		// A node with no child list yet counts as a leaf.
		return nodeData.childs == null || nodeData.childs.size () == 0;
		}

	public int getChildCount (Object parent)
		{
		OmeaLogger.feedback ("#341: getChildCount(" + parent + ")");
		Data parentData = getDataForObject (parent);
		return parentData.childs == null ? 0 : parentData.childs.size ();
		}

	public Object getChild (Object parent, int index)
		{
		OmeaLogger.feedback ("#341: getChild(" + parent + ")");
		return getObjectForData (getDataForObject (parent).childs.get (index));
		}

	public int getChildIndex (Object parent, Object child)
		{
		OmeaLogger.feedback ("#341: getChildIndex(" + parent + ", " + child + ")");
		Data childData = getDataForObject (child);
		Data parentData = getDataForObject (parent);
		if (childData == null || parentData == null || parentData.childs == null)
			{
			return -1;
			}
		// The child is found by binary search on its current key, so a child that is not in this
		// parent's list gives -1.
		int indexOf = Collections.binarySearch (parentData.childs, childData);
		return indexOf < 0 ? -1 : indexOf;
		}

	public Object getParent (Object child)
		{
		OmeaLogger.feedback ("#341: getParent(" + child + ")");
		Data childData = getDataForObject (child);
		return childData == null ? null : getObjectForData (childData.parent);
		}

	private void fireObjectInserted (Data parent, int index, Data object)
		{
		fireObjectInserted (getObjectForData (parent), index, getObjectForData (object));
		}

	private void fireObjectRemoved (Data parent, int index, Data object)
		{
		fireObjectRemoved (getObjectForData (parent), index, getObjectForData (object));
		}

	public void objectTransferStarted ()
		{
		//nothing
		
		}		
	
	/**
	 * Runs later on the Swing dispatcher after a transfer completes: a full rebuild if one was
	 * skipped, otherwise a refresh of each node still marked invalid.
	 */
	private final SmartSwingDispatcher refresher = new SmartSwingDispatcher ()
		{
		public void dispatchEvent ()
			{
			if (!isAllValid)
				{
				refreshLocal ();		
				}
			else for (Data data : objectToData.values ())
				{
				if (!data.isValid)
					{
					data.refresh ();
					}
				}
			}
		};

	public void objectTransferCompleted ()
		{
		refresher.invokeLater ();		
		}
		
	public void objectTransferFailed ()
		{
		//nothing
		
		}
		
	public void objectTransferError (OmeaException ex)
		{
		//nothing
		
		}
	}
