package com.ralnono.edoceo.domain.buffered;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.InfoMsgFactory;
import com.ralnono.edoceo.domain.InfoMsgObject;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.DateUtils;

import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * This class implement a buffering factory for the informative messages.</BR>
 * It delegates to an underlying factory and keeps the read messages in a
 * buffer, sorted by date. Here is a Proxy used for the message instances.
 */
public class BufferedInfoMessageFactory implements InfoMsgFactory {
	// ----------------------------------------------------------------------
	// Constructor and clean-up operations
	// ----------------------------------------------------------------------

	/**
	 * Creation a new buffered factory.
	 */
	public BufferedInfoMessageFactory(InfoMsgFactory aFactory) {
		_factory = aFactory;
		_messages_by_id = new Hashtable();
		_sort_message_by_create = new Vector();
		// False makes the first list request read all messages and build the date-sorted list.
		_is_all_readed = false;
	}

	/**
	 * Initializes the underlying factory.
	 * 
	 * @param aParams
	 *            the parameters
	 * @exception AppException
	 *                on error
	 */
	public void init(Hashtable aParams) throws AppException {
		_factory.init(aParams);
	}

	/**
	 * Closes the underlying factory and clears the buffer.
	 */
	public void close() {
		_factory.close();

		// clear list of messages
		_messages_by_id.clear();
		_is_all_readed = false;
	}

	// ----------------------------------------------------------------------
	// Methods of InfoMsgFactory Interface
	// ----------------------------------------------------------------------

	/**
	 * This operation create a new informative message.<BR>
	 * First this method calls the factory to create a message. And then it
	 * creates the proxy-Message of this message.
	 * 
	 * @return the new created Message
	 */
	public InfoMsgObject createMessage() {
		InfoMsgObject lMessage;

		lMessage = _factory.createMessage();

		// The new message is wrapped but not buffered. It enters the buffer only on insert, and
		// update throws until then.
		return createMessage(lMessage);
	}

	/**
	 * This operation return one Message defined by the ID.
	 * 
	 * @param aMessageID
	 *            the ID of requested message
	 * @return the requested message
	 */
	public InfoMsgObject getMessage(int aMessageID) throws AppException {
		Integer lIdKey = new Integer(aMessageID);

		InfoMsgObject lMessage = (InfoMsgObject) _messages_by_id.get(lIdKey);
		// A null from the underlying factory means there is no such message. It is not buffered,
		// so a missing ID is looked up again on each call.
		if (lMessage == null) {
			// get messages from persistent storage
			lMessage = _factory.getMessage(aMessageID);
			if (lMessage != null) {
				lMessage = createMessage(lMessage);
				put(lMessage);
			}
		}

		return lMessage;
	}

	/**
	 * This operation return all informative message in the persistent storage.
	 * 
	 * @return all informative messages.
	 */
	public InfoMsgObject[] getMessages() throws AppException {

		initBuffer();

		// Newest first, in the order kept by put.
		return (InfoMsgObject[]) ArrayUtil.toArray(_sort_message_by_create, new InfoMsgObject[_sort_message_by_create
				.size()]);
	}

	/**
	 * This operation return all informative message in the persistent storage
	 * for given language.
	 * 
	 * @return all informative messages.
	 */
	public InfoMsgObject[] getMessages(Locale aLanguage) throws AppException {
		initBuffer();

		Vector vec = new Vector();

		for (int i = 0; i < _sort_message_by_create.size(); i++) {
			InfoMsgObject im = (InfoMsgObject) _sort_message_by_create.get(i);
			// Locale.equals needs language, country and variant to match, so a message in
			// Locale("de", "DE") is not returned for Locale("de"). The result keeps the
			// newest-first order.
			if (im.getLanguage().equals(aLanguage))
				vec.add(im);
		}

		return (InfoMsgObject[]) ArrayUtil.toArray(vec, new InfoMsgObject[vec.size()]);
	}

	/**
	 * init buffer
	 */
	private void initBuffer() throws AppException {
		if (!_is_all_readed) {
			// Fresh buffers are built instead of cleared ones, so entries added earlier by
			// getMessage or insert are replaced by new proxies from the full read.
			_messages_by_id = new Hashtable();
			_sort_message_by_create = new Vector();

			InfoMsgObject[] lMessages = _factory.getMessages();

			for (int i = 0; i < lMessages.length; i++)
				put(createMessage(lMessages[i]));
			_is_all_readed = true;
		}

	}

	/**
	 * Create a new proxy message for the given Object.
	 * 
	 * @return the new proxy message
	 */
	private InfoMsgObject createMessage(InfoMsgObject aMessage) {
		return new MyInfoMsgObject(aMessage);
	}

	/**
	 * Put the message in the buffers.
	 * 
	 * @param aMessage
	 *            the message to put in the buffers.
	 */
	private void put(InfoMsgObject aMessage) {
		_messages_by_id.put(new Integer(aMessage.getID()), aMessage);

		// The sorted list holds the newest message first. An empty list simply takes the message
		// as its only entry.
		if (_sort_message_by_create.size() == 0) {
			_sort_message_by_create.add(aMessage);
		} else {
			boolean isInsert = false;

			for (int i = 0; i < _sort_message_by_create.size(); i++) {
				InfoMsgObject im = (InfoMsgObject) _sort_message_by_create.get(i);

				// The message goes before the first entry it is later than, so equal dates keep
				// arrival order. With dates 5, 3, 1, a new message dated 3 lands between 3 and 1,
				// giving 5, 3, 3, 1.
				if (DateUtils.compareTo(aMessage.getDate(), im.getDate()) > 0) {
					_sort_message_by_create.add(i, aMessage);
					isInsert = true;
					break;
				}
			}
			if (!isInsert)
				_sort_message_by_create.add(aMessage);
		}
	}

	/**
	 * Proxy whose getters and setters pass straight to the wrapped message; only insert, update
	 * and delete touch the buffers.
	 */
	private class MyInfoMsgObject implements InfoMsgObject {
		MyInfoMsgObject(InfoMsgObject aMessage) {
			_msg = aMessage;
		}

		/**
		 * Get the ID of message.
		 * 
		 * @return the ID of message.
		 */
		public int getID() {
			return _msg.getID();
		}

		/**
		 * Get the informative message.
		 * 
		 * @return the informative message.
		 */
		public String getMessage() {
			return _msg.getMessage();
		}

		/**
		 * Get the language of message.
		 * 
		 * @return the language of message.
		 */
		public Locale getLanguage() {
			return _msg.getLanguage();
		}

		/**
		 * Get the modify-or-create date of message.
		 * 
		 * @return the modify-or-create date of message.
		 */
		public Date getDate() {
			return _msg.getDate();
		}

		/**
		 * Set the informative message.
		 * 
		 * @param aMessage
		 *            the new informative message.
		 */
		public void setMessage(String aMessage) {
			_msg.setMessage(aMessage);
		}

		/**
		 * Set the language of message
		 * 
		 * @param aLanguage
		 *            the language
		 */
		public void setLanguage(Locale aLanguage) {
			_msg.setLanguage(aLanguage);
		}

		/**
		 * Set the modify or create date.
		 * 
		 * @param aDate
		 *            the new date
		 */
		public void setDate(Date aDate) {
			_msg.setDate(aDate);
		}

		/**
		 * This method updates the informative message in the persistent
		 * storage. The update is delegated to the wrapped message.
		 */
		public void update() throws AppException {
			Integer lIdKey = new Integer(getID());

			// Only a message read through this factory or inserted through a proxy is buffered, so
			// a new proxy must be inserted before it can be updated.
			if (!_messages_by_id.containsKey(lIdKey))
				throw new AppException(27,
						"can't update new object");
			else {
				_msg.update();

				// The date may have changed, so the next list request reloads everything to
				// rebuild the order.
				_is_all_readed = false;
			}

		}

		/**
		 * This method inserts the message and puts it in the buffers.
		 */
		public void insert() throws AppException {
			_msg.insert();

			// The ID is read after the storage insert, so an ID assigned by insert becomes the
			// key.
			put(this);
		}

		/**
		 * This method delete the message from the persistent storage.
		 */
		public void delete() throws AppException {
			_msg.delete();
			_messages_by_id.remove(new Integer(getID()));

			// Clearing the flag makes the next list request reload from storage, so the deleted
			// message drops out of the lists.
			_is_all_readed = false;
		}

		// members of object

		private InfoMsgObject _msg;
	}

	// members of class

	private InfoMsgFactory _factory;

	private Hashtable _messages_by_id;

	private Vector _sort_message_by_create;

	private boolean _is_all_readed;
}
