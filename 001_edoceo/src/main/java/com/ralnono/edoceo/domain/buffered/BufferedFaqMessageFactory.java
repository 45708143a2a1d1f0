package com.ralnono.edoceo.domain.buffered;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.FaqMsgFactory;
import com.ralnono.edoceo.domain.FaqMsgObject;
import com.ralnono.edoceo.utils.ArrayUtil;

import java.util.Hashtable;

/**
 * Wraps another FaqMsgFactory and keeps every message it hands out, keyed by ID, so repeated
 * lookups return the same proxy object. Storage changes made outside this factory are not seen
 * until close() empties the buffer.
 */
public class BufferedFaqMessageFactory implements FaqMsgFactory {
	// ----------------------------------------------------------------------
	// Constructor and clean-up operations
	// ----------------------------------------------------------------------

	/**
	 * Creation a new buffered factory.
	 */
	public BufferedFaqMessageFactory(FaqMsgFactory factory) {
		_factory = factory;
		_messages_by_id = new Hashtable();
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
	// Methods of FaqMsgFactory Interface
	// ----------------------------------------------------------------------

	/**
	 * This operation create a new FAQ message.<BR>
	 * First this method calls the factory to create a message. And then it
	 * creates the proxy-Message of this message.
	 * 
	 * @return the new created Message
	 */
	public FaqMsgObject createFaqMessage() {
		FaqMsgObject lMessage;

		lMessage = _factory.createFaqMessage();

		return createMessage(lMessage);
	}

	public FaqMsgObject[] getFaqMessages() throws AppException {
		// The full list is read from the underlying factory only once. Later inserts made through
		// proxies are added by put, so no second read is needed.
		if (!_is_all_readed) {
			FaqMsgObject[] lFaqs = _factory.getFaqMessages();

			for (int i = 0; i < lFaqs.length; i++) {
				// A message already buffered by getFaqMessage is replaced here by a new proxy with
				// the same ID.
				put(createMessage(lFaqs[i]));
			}
			_is_all_readed = true;
		}

		// The array follows Hashtable order, so callers get the messages in no defined order.
		return (FaqMsgObject[]) ArrayUtil.toArray(_messages_by_id, new FaqMsgObject[_messages_by_id.size()]);
	}

	public FaqMsgObject getFaqMessage(int aFaqId) throws AppException {
		Integer lIdKey = new Integer(aFaqId);

		FaqMsgObject lFaq = (FaqMsgObject) _messages_by_id.get(lIdKey);

		// A null from the underlying factory means there is no such message. It is not buffered,
		// so each lookup of a missing ID asks the factory again.
		if (lFaq == null) {
			// get messages from persistent storage
			lFaq = _factory.getFaqMessage(aFaqId);

			if (lFaq != null) {
				lFaq = createMessage(lFaq);
				put(lFaq);
			}
		}

		return lFaq;
	}

	/**
	 * Create a new proxy message for the given Object.
	 * 
	 * @return the new proxy message
	 */
	private FaqMsgObject createMessage(FaqMsgObject aMessage) {
		return new MyFaqMsgObject(aMessage);
	}

	/**
	 * Put the message in the buffers.
	 * 
	 * @param aMessage
	 *            the message to put in the buffers.
	 */
	private void put(FaqMsgObject aMessage) {
		_messages_by_id.put(new Integer(aMessage.getID()), aMessage);

	}

	/**
	 * Proxy whose getters and setters pass straight to the wrapped message; only insert, update
	 * and delete touch the buffer.
	 */
	private class MyFaqMsgObject implements FaqMsgObject {
		MyFaqMsgObject(FaqMsgObject aMessage) {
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
		 * Get the question of message.
		 * 
		 * @return the question of message.
		 */
		public String getQuestion() {
			return _msg.getQuestion();
		}

		/**
		 * Get the group of message.
		 * 
		 * @return the group of message.
		 */
		public String getGroup() {
			return _msg.getGroup();
		}

		/**
		 * Get the note of message.
		 * 
		 * @return the note of message.
		 */
		public String getNote() {
			return _msg.getNote();
		}

		/**
		 * Get the answer of message.
		 * 
		 * @return the answer of message.
		 */
		public String getAnswer() {
			return _msg.getAnswer();
		}

		/**
		 * Get the language of message.
		 * 
		 * @return the language of message.
		 */
		public String getLanguage() {
			return _msg.getLanguage();
		}

		/**
		 * Set the group of message.
		 * 
		 * @param aGroup
		 *            the new group of message
		 */
		public void setGroup(String aGroup) {
			_msg.setGroup(aGroup);
		}

		/**
		 * Set the question of message.
		 * 
		 * @param aQuestion
		 *            the new question
		 */
		public void setQuestion(String aQuestion) {
			_msg.setQuestion(aQuestion);
		}

		/**
		 * Set the answer of question.
		 * 
		 * @param anAnswer
		 *            the new answer
		 */
		public void setAnswer(String anAnswer) {
			_msg.setAnswer(anAnswer);
		}

		/**
		 * Set the note of message.
		 * 
		 * @param aNote
		 *            the new note
		 */
		public void setNote(String aNote) {
			_msg.setNote(aNote);
		}

		/**
		 * Set the language of message
		 * 
		 * @param aLanguage
		 *            the new language
		 */
		public void setLanguage(String aLanguage) {
			_msg.setLanguage(aLanguage);
		}

		/**
		 * This method updates the FAQ message in the persistent
		 * storage. The update is delegated to the wrapped message.
		 */
		public void update() throws AppException {
			Integer lIdKey = new Integer(getID());

			// Only a message read through this factory or inserted through a proxy is in the
			// buffer, so a proxy from createFaqMessage must be inserted before it can be updated.
			if (!_messages_by_id.containsKey(lIdKey))
				throw new AppException(27,
						"can't update new object");
			else {
				_msg.update();
			}

		}

		/**
		 * This method inserts the message and puts it in the buffer.
		 */
		public void insert() throws AppException {
			_msg.insert();

			// The ID is read after the storage insert, so an ID assigned by insert becomes the
			// key. The proxy itself is buffered, so later lookups return this same object.
			put(this);
		}

		/**
		 * This method delete the message from the persistent storage.
		 */
		public void delete() throws AppException {
			Integer lIdKey = new Integer(getID());

			// Storage is deleted first. If the message was not buffered, the AppException comes
			// after it is already gone from storage.
			_msg.delete();

			if (_messages_by_id.remove(lIdKey) == null)
				throw new AppException(9, "BufferedFaqMessageFactory/remove("
						+ getID() + ") failed");
		}

		// members of object

		private FaqMsgObject _msg;
	}

	// members of class

	private FaqMsgFactory _factory;

	private Hashtable _messages_by_id;

	private boolean _is_all_readed;
}
