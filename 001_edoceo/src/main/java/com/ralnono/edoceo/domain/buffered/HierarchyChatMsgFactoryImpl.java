/*
 * Builds and keeps a reply tree of chat messages on top of a ChatMsgFactory. On the first read,
 * loadData fetches every message, wraps each in a node, indexes the nodes by message ID and links
 * each reply under the node whose ID is its grouper ID, at the parent's depth plus one. Messages
 * whose grouper ID equals their own ID are roots, held in _msgNodes in reverse load order. Node
 * insert and delete act on the message and then update the index, the root array and the parent's
 * reply list to match.
 */
package com.ralnono.edoceo.domain.buffered;

import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.ChatMessageNode;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.ChatMsgFactory;
import com.ralnono.edoceo.domain.ChatMsgNodeObject;
import com.ralnono.edoceo.domain.ChatMsgObject;
import com.ralnono.edoceo.domain.HierarchyChatMsgFactory;
import com.ralnono.edoceo.domain.base.ChatMsgNodeObjectImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HierarchyChatMsgFactoryImpl implements HierarchyChatMsgFactory {

	protected ChatMsgFactory _factory;
	/**
	 * Maps message ID to node for every loaded or inserted message, roots and replies alike.
	 */
	protected Hashtable _msgTable;
	/**
	 * Root nodes only: loadData stores them in reverse of the fetched order, and inserting a root
	 * puts it at index 0.
	 */
	protected MyChatMessageNode[] _msgNodes;
	/**
	 * Set by loadData; nothing in this class clears it, so later calls read the in-memory tree.
	 */
	protected boolean _loaded;

	public HierarchyChatMsgFactoryImpl(ChatMsgFactory factory) {
		this._factory = factory;
		this._msgTable = new Hashtable();
		this._msgNodes = new MyChatMessageNode[0];
		this._loaded = false;
	}

        /**
         * @param Hashtable parent's config parameters
         */
        public void init(Hashtable param) 
				throws AppException {
                this._factory.init(param);
        }
        
        /**
         * resources cleaning
         */
        public void close() 
				{
                this._factory.close();
        }

        /**
         * @return new ChatMsgNodeObject
         *
         */
        public ChatMsgNodeObject createChatMessageNode() 
				{
                // The node wraps a fresh message and is not indexed until one of its insert
                // methods runs.
                return (ChatMsgNodeObject)(new MyChatMessageNode(this._factory.createChatMessage()));
        }
   
	/** 
         * @return Array of root ChatMsgNodeObjects
         */
        public ChatMsgNodeObject[] getChatMessages() 
				throws AppException {
        	if (!this._loaded) {
						loadData();
				}
				// Returns the root array itself; root inserts and deletes replace that array
				// instead of editing it.
				return this._msgNodes;
        }
	/** 
         * @return ChatMessage Array of ChatMsgObject
         */
        public ChatMsgObject[] getChatMessagesArray() 
				throws AppException {
        	if (!this._loaded) {
						loadData();
				}
				// Holds every indexed message, replies included, in the table's enumeration order
				// rather than tree order.
				ChatMsgObject[] msgs = 
									new ChatMsgObject[_msgTable.values().size()];
				Enumeration en = _msgTable.elements();
				int i = 0;
				while(en.hasMoreElements()) {
					msgs[i++] = 
								(ChatMsgObject)((ChatMessageNode)en.nextElement()).getChatMessage();
				}
				return msgs;
        }
	/** 
         * @return ChatMsgNodeObject with the given id
         */
        public ChatMsgNodeObject getChatMessage(int msgID) 
				throws AppException {
        	if (!this._loaded) {
						loadData();
				}
				// Replies are found too, since the table indexes every node; an unknown ID gives
				// null.
				return (ChatMsgNodeObject)_msgTable.get(new Integer(msgID));
        }

	private void loadData() throws AppException {
		// The single pass needs each parent to come before its replies in the fetched array, since
		// a reply's grouper ID is looked up in the table filled so far. For example, messages 1
		// (grouper 1), 2 (grouper 1), 3 (grouper 3) and 4 (grouper 2) give roots 1 and 3, reply 2
		// at depth 1 under 1 and reply 4 at depth 2 under 2, with _msgNodes ending as [3, 1].
		this._msgTable = new Hashtable();
		ChatMessage[] msgs = this._factory.getChatMessages();
		Vector v = new Vector();
		for (int i = 0; i < msgs.length; i++) {
			MyChatMessageNode myChatMessageNode = new MyChatMessageNode(msgs[i]);
			if (msgs[i].getID() == ((ChatMsgObject)msgs[i]).getGrouperID()) {
				v.add(myChatMessageNode);
				this._msgTable.put(new Integer(msgs[i].getID()), myChatMessageNode);
				// root message
				((ChatMsgObject)msgs[i]).setDepth(0);
			} else {
				this._msgTable.put(new Integer(msgs[i].getID()), myChatMessageNode);
				
				ChatMsgNodeObjectImpl parent = 
					(ChatMsgNodeObjectImpl)this._msgTable.get(new Integer(((ChatMsgObject)msgs[i]).getGrouperID()));
				parent.addReply(myChatMessageNode);
				((ChatMsgObject)msgs[i]).setDepth(parent.getChatMessage().getDepth() + 1);
			}
		}
		
		// Store root messages in reverse order
		int length = v.size();
		this._msgNodes = new MyChatMessageNode[length];
		for (int i = 0; i < length; i++) {
			this._msgNodes[length - i - 1] = (MyChatMessageNode)(v.get(i));
		}
		
		this._loaded = true;
	}

	/** 
	 * class override ChatMsgNodeObject methods for current ChatMsgFactory instance
	 */
	private class MyChatMessageNode extends ChatMsgNodeObjectImpl {

		public MyChatMessageNode(ChatMessage msg) {
			super(msg);
		}

		public void update() throws AppException {
				this._msg.update();
		}

		public void insert(ChatMessageNode parent) throws AppException {
			// A null parent makes a root, whose grouper ID is its own ID and whose depth is 0;
			// otherwise grouper and depth come from the parent. Both are set before the message
			// insert so they are stored with it.
			if (parent == null) {
				this._msg.setGrouperID(this._msg.getID());
				this._msg.setDepth(0);
			} else {
				this._msg.setGrouperID(parent.getChatMessage().getID());
				this._msg.setDepth(parent.getChatMessage().getDepth() + 1);
			}
			this._msg.insert();
			// A new root goes to index 0, in line with the reversed order that loadData produces.
			if (parent == null) {
				MyChatMessageNode[] msgNodes = 
					new MyChatMessageNode[HierarchyChatMsgFactoryImpl.this._msgNodes.length + 1];
				System.arraycopy(HierarchyChatMsgFactoryImpl.this._msgNodes,
						0, msgNodes, 1, HierarchyChatMsgFactoryImpl.this._msgNodes.length);
				msgNodes[0] = this;
				HierarchyChatMsgFactoryImpl.this._msgNodes = msgNodes;
			} else {
				((ChatMsgNodeObjectImpl)parent).addReply(this);
			}
			HierarchyChatMsgFactoryImpl.this._msgTable.put(new Integer(this._msg.getID()),
					this);
		}
	
		public void insert(int grouper_id)
				throws AppException {
			// An unknown grouper_id finds no node, so the message is inserted as a root.
			this.insert((ChatMessageNode)HierarchyChatMsgFactoryImpl.this._msgTable.get(new Integer(grouper_id)));
		}

		/** 
		 * @throws AppException
		 */
		public void delete() throws AppException {
			this.delete(true);
		}
		
		private void delete(boolean updateParentReplies) 
				throws AppException {
			// The message is deleted before its replies; each reply is deleted with false because
			// its whole subtree is going, so the reply list is not edited during the loop.
			this._msg.delete();
			int i =-1;
			try {
				for (i = 0; i < this._replies.length; i++) {
					((MyChatMessageNode)this._replies[i]).delete(false);
				}
			} catch (AppException ex) {
				// On a failure at reply i, the replies before it are already deleted; the list
				// keeps the failing reply and those after it. For example, with four replies and a
				// failure at index 2, replies 2 and 3 remain.
				ChatMsgNodeObject[] tmp = new ChatMsgNodeObject[this._replies.length - i];
				System.arraycopy(this._replies, i, tmp, 0, this._replies.length - i);
				this._replies = tmp;
				throw ex;
			}
			// Root removal copies the other roots, shifting each later one down by cor once the
			// match has passed; the array is replaced only when a match was found.
			if (this._msg.getID() == this._msg.getGrouperID()) {
				MyChatMessageNode[] tmp = 
					new MyChatMessageNode[HierarchyChatMsgFactoryImpl.this._msgNodes.length - 1];
				int cor = 0;
				for (i = 0; i < HierarchyChatMsgFactoryImpl.this._msgNodes.length; i++) {
					if (HierarchyChatMsgFactoryImpl.this._msgNodes[i].getChatMessage().getID() == this._msg.getID()) {
						cor = 1;
					} else {
						tmp[i - cor] = HierarchyChatMsgFactoryImpl.this._msgNodes[i];
					}
				}
				if (cor == 1) {
					HierarchyChatMsgFactoryImpl.this._msgNodes = tmp;
				}
			} else if (updateParentReplies) {
				// A top-level delete of a reply removes it from its parent's list; nested calls
				// skip this step.
				ChatMsgNodeObjectImpl parent = 
					(ChatMsgNodeObjectImpl)HierarchyChatMsgFactoryImpl.this._msgTable.get(new Integer (this._msg.getGrouperID()));
					parent.removeReply(this._msg.getID());
			}
			HierarchyChatMsgFactoryImpl.this._msgTable.remove(new Integer(this._msg.getID()));
		}
	}
}
