/*
 * Builds a tree of chat messages fetched from the data source and serves it as a flat, paged list
 * in which a node's replies appear only while that node is expanded. Top-level messages sit in
 * _msgNodes, and every node at any depth is indexed by message ID in _msgTable, so replies can be
 * attached to their parent and expand flags looked up by ID. Positions come from a depth-first
 * walk that threads one Counter through recursive calls. When the shared _state counter moves,
 * checkComparatorState reruns unpack, which merges fresh data into the existing nodes so expand
 * flags survive, then prunes nodes no longer delivered.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.ChatMsgNodeObject;
import com.ralnono.edoceo.domain.ChatMsgObject;
import com.ralnono.edoceo.utils.Counter;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class DiscussionHierarchyComparator extends EdoceoComparatorImpl
{
	/**
	 * Shared by every instance. stateChanged bumps it, and each instance rebuilds on its next read
	 * when this differs from its _lastState.
	 */
	private static int _state = 0;
	/**
	 * Maps message ID to Node for nodes at every depth. unpack, filter and removeNodesInState keep
	 * it in step with the tree.
	 */
	protected Hashtable _msgTable;
	protected Vector _msgNodes;
	/**
	 * Total node count, including replies under collapsed nodes, set at the end of unpack. get
	 * uses it as a bound, while paging itself counts only visible nodes.
	 */
	protected int _dataSize;

	/**
	 * The super constructor leaves _cols and _filters unset. set stores them and then calls the
	 * overriding unpack, which builds the tree.
	 */
	public DiscussionHierarchyComparator( int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale )
	{
		super( order, cols, filters, dataSource, locale );
		set( order, cols, filters );
	}

	@Override
	protected int getState()
	{
		return _state;
	}

	public static void stateChanged()
	{
		_state++;
	}

	@Override
	public int getType()
	{
		// Type code that unpack passes to getComparatorData.
		return 8;
	}

	@Override
	protected void checkComparatorState()
	{
		if ( _msgNodes == null )
		{
			_lastState = getState();
			unpack();
		}
		else if ( _lastState != getState() )
		{
			_lastState = getState();
			unpack();
		}
	}

	public int compare( Object o1, Object o2 )
	{
		// Every pair compares equal. Order comes from the data source sequence and the tree walk,
		// and this class's unpack never sorts.
		return 0;
	}

	@Override
	public boolean isPacked()
	{
		if ( _msgNodes == null )
		{
			return true;
		}
		return false;
	}

	@Override
	public void pack()
	{
		// Dropping both structures makes the next read rebuild from scratch, so every node comes
		// back collapsed.
		_msgNodes = null;
		_msgTable = null;
	}

	/**
	 * Example: pageNum 2 with pageSize 10 covers indexes 20 to 30. With 25 visible nodes, getItems
	 * leaves the counter at 25 and the result holds 5 messages. With 15 visible, the counter stays
	 * below 20 and an empty array comes back. Returns null for a negative page or a size below 1.
	 */
	public Object[] get( int pageNum, int pageSize )
	{
		if ( !( pageNum < 0 ) && !( pageSize < 1 ) )
		{
			checkComparatorState();
			int startIndex = pageNum * pageSize; // index of the first msg
			int stopIndex = startIndex + pageSize; // index of the next page's first msg
			Object[] vals = new Object[pageSize];
			Counter counter = new Counter();
			// Compared with the total that includes collapsed replies, so a page past the visible
			// end can still reach getItems and fall to the empty result below.
			if ( startIndex > _dataSize )
			{
				return new Object[0];
			}
			getItems( _msgNodes, vals, counter, startIndex, stopIndex );
			if ( !( counter.val() < startIndex ) && !( counter.val() > stopIndex ) )
			{
				Object[] vals1 = new Object[counter.val() - startIndex];
				System.arraycopy( vals, 0, vals1, 0, counter.val() - startIndex );
				return vals1;
			}
			return new Object[0];
		}
		return null;
	}

	public Object get( int index )
	{
		// Checked against _dataSize before checkComparatorState runs. Past the visible nodes the
		// single slot stays unfilled, so null is returned.
		if ( (index < 0) || (index > _dataSize) )
		{
			return null;
		}
		checkComparatorState();
		Object[] vals = new Object[1];
		Counter counter = new Counter();
		getItems( _msgNodes, vals, counter, index, index + 1 );
		return vals[0];
	}

	@Override
	public boolean isLast( int pageNum, int pageSize )
	{
		if ( !( pageNum < 0 ) && !( pageSize < 1 ) )
		{
			checkComparatorState();
			// True when the tree is empty or pageNum is the last page by visible count. With 25
			// visible and pageSize 10 there are 3 pages, so only pageNum 2 is last.
			if ( ( _dataSize != 0 ) && ( getPageCount( pageSize ) - 1 != pageNum ) )
			{
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isLast( int index )
	{
		if ( index < 0 )
		{
			return false;
		}
		checkComparatorState();
		// Uses the visible count, so the answer shifts as nodes are expanded or collapsed.
		if ( index == getItemCount() - 1 )
		{
			return true;
		}
		return false;
	}

	@Override
	public int getPageCount( int pageSize )
	{
		if ( pageSize < 1 )
		{
			return -1;
		}
		checkComparatorState();
		int size = getItemCount();
		// Ceiling division: 25 items at size 10 gives 2, plus 1 for the remainder, making 3 pages.
		return ( size / pageSize ) + ( ( size % pageSize == 0 ) ? 0 : 1 );
	}

	@Override
	public int getItemCount()
	{
		checkComparatorState();
		// Walks the tree on every call, counting each root plus the descendants of expanded nodes
		// only.
		Counter counter = new Counter();
		countItems( _msgNodes, counter );
		return counter.val();
	}

	/**
	 * This lookup, and those in isExpanded and flipExpand, require id to be in _msgTable. A
	 * missing id yields null, and the field access throws NullPointerException.
	 */
	public boolean hasChildren( int id )
	{
		if ( ( ( Node ) ( _msgTable.get( new Integer( id ) ) ) ).children.size() > 0 )
		{
			return true;
		}
		return false;
	}

	public boolean isExpanded( int id )
	{
		return ( ( Node ) ( _msgTable.get( new Integer( id ) ) ) ).expanded;
	}

	public void flipExpand( int id )
	{
		Node node = ( Node ) ( _msgTable.get( new Integer( id ) ) );
		// No rebuild is needed, since counts and positions are computed from the flags on each
		// read.
		node.expanded = !node.expanded;
	}

	public void expandAll()
	{
		expand( _msgNodes, true );
	}

	public void collapseAll()
	{
		expand( _msgNodes, false );
	}

	@Override
	protected Object[] filter( Object[] vals )
	{
		int filterByUser = -1;
		for ( int i = 0; i < _cols.length; i++ )
		{
			if ( _cols[i] == 62 )
			{
				filterByUser = i;
				break;
			}
		}
		for ( int i = 0; i < vals.length; i++ )
		{
			ChatMsgNodeObject node = ( ChatMsgNodeObject ) vals[i];
			if ( ( filterByUser == -1 ) || ( ( filterByUser > -1 ) && ( ( node.getChatMessage().getToID() == StringUtils.parseInt( _filters[filterByUser] ) ) || node.getChatMessage().getToID() == 0 ) ) )
			{
				Node tmp = new Node( node );
				if ( !_msgTable.containsKey( new Integer( tmp.msg.getChatMessage().getID() ) ) )
				{
					Node parent = ( Node ) _msgTable.get( new Integer( ( ( ChatMsgObject ) tmp.msg.getChatMessage() ).getGrouperID() ) );
					parent.children.add( tmp );
					_msgTable.put( new Integer( tmp.msg.getChatMessage().getID() ), tmp );
				}
				else
				{
					// A reply already present keeps its node and expand flag and is only re-marked
					// inserted. The fresh message's replies are still walked below, so new replies
					// land under the existing node.
					Node oldNode = ( Node ) _msgTable.get( new Integer( tmp.msg.getChatMessage().getID() ) );
					oldNode.state = Node.STATE_INSERTED;
				}
				filter( tmp.msg.getReplies() );
			}
		}
		return null;
	}

	@Override
	protected void unpack()
	{
		try
		{
			Object[] vals = _dataSource.getComparatorData( getType() );
			if ( _msgNodes == null )
			{
				_msgNodes = new Vector();
			}
			else
			{
				// On a rebuild every existing node is first marked old. Nodes delivered again are
				// set back to inserted, and the rest are pruned by removeNodesInState.
				setNodeStates( Node.STATE_OLD );
			}
			if ( _msgTable == null )
			{
				_msgTable = new Hashtable();
			}
			// Column 64, if present, keeps only top-level messages whose course ID equals the
			// parsed filter. Replies of skipped messages are skipped with them.
			int filterByCourse = -1;
			for ( int i = 0; i < _cols.length; i++ )
			{
				if ( _cols[i] == 64 )
				{
					filterByCourse = i;
					break;
				}
			}
			for ( int i = 0; i < vals.length; i++ )
			{
				if ( ( filterByCourse > -1 ) && ( ( ChatMsgNodeObject ) vals[i] ).getChatMessage().getCourseID() != StringUtils.parseInt( _filters[filterByCourse] ) )
				{
					continue;
				}
				Node tmp = new Node( ( ChatMsgNodeObject ) vals[i] );
				if ( !_msgTable.containsKey( new Integer( tmp.msg.getChatMessage().getID() ) ) )
				{
					_msgNodes.add( tmp );
					_msgTable.put( new Integer( tmp.msg.getChatMessage().getID() ), tmp );
				}
				else
				{
					Node oldNode = ( Node ) _msgTable.get( new Integer( tmp.msg.getChatMessage().getID() ) );
					oldNode.state = Node.STATE_INSERTED;
				}
				filter( tmp.msg.getReplies() );
			}
			removeNodesInState( _msgNodes, Node.STATE_OLD );
			Counter counter = new Counter();
			countAllItems( _msgNodes, counter );
			_dataSize = counter.val();
		}
		catch ( AppException ex )
		{
			// If getComparatorData throws, the error is logged before the tree has been touched.
			Edoceo.getApp().logError( 5, "EdoceoComparatorImpl.unpack(): " + ex.getMessage() );
			_values = null;
		}
	}

	protected boolean checkCols( int[] cols )
	{
		for ( int i = 0; i < cols.length; i++ )
		{
			switch ( cols[i] )
			{
				case 62:
				case 64:
					break;
				default:
					return false;
			}
		}
		return true;
	}

	private void getItems( Vector nodes, Object[] vals, Counter counter, int startIndex, int stopIndex )
	{
		if ( nodes == null )
		{
			return;
		}
		int size = nodes.size();
		Node node;
		for ( int i = 0; i < size; i++ )
		{
			node = ( Node ) nodes.get( i );
			if ( counter.val() == stopIndex )
			{
				break;
			}
			if ( counter.val() >= startIndex )
			{
				vals[counter.val() - startIndex] = node.msg.getChatMessage();
			}
			counter.incr();
			if ( node.expanded && ( node.children.size() > 0 ) )
			{
				getItems( node.children, vals, counter, startIndex, stopIndex );
			}
		}
	}

	private void countItems( Vector nodes, Counter counter )
	{
		if ( nodes == null )
		{
			return;
		}
		int size = nodes.size();
		Node node = null;
		for ( int i = 0; i < size; i++ )
		{
			node = ( Node ) nodes.get( i );
			counter.incr();
			if ( node.expanded && ( node.children.size() > 0 ) )
			{
				countItems( node.children, counter );
			}
		}
	}

	private void countAllItems( Vector nodes, Counter counter )
	{
		int size = nodes.size();
		Node node;
		for ( int i = 0; i < size; i++ )
		{
			node = ( Node ) nodes.get( i );
			counter.incr();
			if ( node.children.size() > 0 )
			{
				countAllItems( node.children, counter );
			}
		}
	}

	private void expand( Vector nodes, boolean flag )
	{
		int size = nodes.size();
		Node node;
		for ( int i = 0; i < size; i++ )
		{
			node = ( Node ) nodes.get( i );
			node.expanded = flag;
			if ( node.children.size() > 0 )
			{
				expand( node.children, flag );
			}
		}
	}

	private void setNodeStates( byte state )
	{
		// Covers nodes at every depth through the table, not just the roots.
		Enumeration en = _msgTable.elements();
		while ( en.hasMoreElements() )
		{
			Node node = ( Node ) en.nextElement();
			node.state = state;
		}
	}

	private void removeNodesInState( Vector nodes, byte state )
	{
		Node node;
		for ( int i = 0; i < nodes.size(); i++ )
		{
			node = ( Node ) nodes.get( i );
			if ( ( state == Node.STATE_ANY ) || ( node.state == state ) )
			{
				_msgTable.remove( new Integer( node.msg.getChatMessage().getID() ) );
				nodes.remove( i );
				i--;
				if ( node.children.size() > 0 )
				{
					removeNodesInState( node.children, Node.STATE_ANY );
				}
				continue;
			}
			if ( node.children.size() > 0 )
			{
				removeNodesInState( node.children, state );
			}
		}
	}

	/**
	 * New nodes start collapsed and marked inserted, so a node created during unpack survives the
	 * old-node sweep.
	 */
	protected class Node
	{
		public static final byte STATE_OLD = 1;
		public static final byte STATE_INSERTED = 2;
		public static final byte STATE_ANY = 3;
		public Vector children = new Vector();
		public boolean expanded = false;
		public ChatMsgNodeObject msg;
		public byte state;

		public Node( ChatMsgNodeObject nmsg )
		{
			msg = nmsg;
			state = STATE_INSERTED;
		}
	}
}
