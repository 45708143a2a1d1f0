/*
 * Writes CMI records, info and FAQ messages and chat messages through one domain made by
 * TestDomain.create, then reads them through a new domain. The checks therefore see the database,
 * not objects kept by the first domain's factories. Texts carry RUN so that rows from earlier runs
 * cannot match. Each test deletes what it wrote and confirms that a fresh domain no longer finds
 * it.
 */
package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.domain.CMIAttemptObject;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.CMIFactory;
import com.ralnono.edoceo.domain.ChatMsgNodeObject;
import com.ralnono.edoceo.domain.ChatMsgObject;
import com.ralnono.edoceo.domain.FaqMsgObject;
import com.ralnono.edoceo.domain.HierarchyChatMsgFactory;
import com.ralnono.edoceo.domain.InfoHtmlMsgObject;
import com.ralnono.edoceo.domain.InfoMsgObject;
import com.ralnono.edoceo.domain.base.CMIStatusObjectImpl;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/**
 * The message and CMI factories of domain.sql on the test database, built and wrapped by
 * SystemDomain.init: CMI attempts, info and FAQ messages, the chat hierarchy.
 * What one domain writes is read back through a new domain, past the buffers.
 */
public class MessageAndCmiFactoriesTest
{
	/** Makes the texts of this run unique, as the database is shared and never emptied. */
	private static final String RUN = Long.toString(System.nanoTime(), 36);

	/**
	 * Language of the info messages written here and the locale used to list them back.
	 */
	private static final Locale CS = new Locale("cs", "CZ");

	@Test
	public void cmiAttemptsAreStoredWithTheirTriesAndObjectives() throws Exception
	{
		CMIFactory cmi = TestDomain.create().getCMIFactory();
		// CMI records are keyed by any enrolment id; one far above the generated ones.
		int eid = 2000000000 - (int)(System.currentTimeMillis() / 1000 % 100000000);
		// The eid lies between 1900000001 and 2000000000. So far up, it has no stored record, so
		// the core comes back empty and not attempted.
		CMICoreObject core = cmi.getCMICoreObject(eid);
		assertEquals(0, core.getAttempts().length);
		assertTrue(core.getStatus().isNotAttempted());

		// a first AICC session (PutParam) and its save
		core.incrementAttemptNumber();
		// The attempt is created under the number just incremented, i.e. 1.
		CMIAttemptObject attempt = core.createAttempt(core.getAttemptNumber());
		attempt.setStatus(new CMIStatusObjectImpl("incomplete"));
		attempt.setTime("00:10:05");
		attempt.setLessonLocation("page2");
		attempt.createTry(1).setScore(30);
		core.createObjective(1).setObjectiveID("obj-" + RUN);
		core.setCoreLesson("lesson " + RUN);
		core.setStatus(new CMIStatusObjectImpl("incomplete"));
		// One update stores the core lesson, the status, the objective, the attempt and its try
		// together.
		core.update();

		// Re-read through the factory, so every value below comes from storage.
		core = cmi.getCMICoreObject(eid);
		assertEquals("lesson " + RUN, core.getCoreLesson());
		assertTrue(core.getStatus().isIncomplete());
		assertEquals(1, core.getAttemptNumber());
		assertEquals("obj-" + RUN, core.getObjective(1).getObjectiveID());
		assertEquals("page2", core.getLastLessonLocation());
		assertEquals(30, core.getAttempt(1).getTry(1).getScore());

		// a second session updates the stored attempt and inserts a new one with its try
		core.createAttempt(1).setScore(50);
		// Attempt 1 is changed in place; the next number, 2, gets a new attempt.
		core.incrementAttemptNumber();
		CMIAttemptObject second = core.createAttempt(core.getAttemptNumber());
		second.setStatus(new CMIStatusObjectImpl("passed"));
		second.setScore(90);
		second.setTime("00:55:00");
		second.createTry(1).setStatus(new CMIStatusObjectImpl("passed"));
		core.update();

		core = cmi.getCMICoreObject(eid);
		assertEquals(2, core.getAttempts().length);
		assertEquals(50, core.getAttempt(1).getScore());
		assertEquals(90, core.getLastScore());
		// The total sums the attempts' times: 00:10:05 + 00:55:00 = 1:05:05.
		assertEquals("1:05:05", core.getTotalTime());
		assertTrue(core.getAttempt(2).getTry(1).getStatus().isPassed());

		// removeAttempt writes at once: a new read without update finds 1 attempt.
		core.removeAttempt(1);
		assertEquals(1, cmi.getCMICoreObject(eid).getAttempts().length);

		// delete removes the attempts, the objectives and the core lesson; a read then gives an
		// empty core again.
		core.delete();
		core = cmi.getCMICoreObject(eid);
		assertEquals(0, core.getAttempts().length + core.getObjectives().length);
		assertEquals("", core.getCoreLesson());
	}

	@Test
	public void infoAndFaqMessagesAreWrittenReadAndDeleted() throws Exception
	{
		SystemDomain domain = TestDomain.create();
		InfoMsgObject info = domain.getInfoMessageFactory().createMessage();
		info.setMessage("info " + RUN);
		info.setLanguage(CS);
		info.insert();
		InfoHtmlMsgObject html = domain.getInfoHtmlMessageFactory().createMessage();
		html.setMessage("<p>login " + RUN + "</p>");
		html.setLanguage(CS);
		html.setLastUpdatePerson("admin");
		html.insert();
		FaqMsgObject faq = domain.getFaqMessageFactory().createFaqMessage();
		faq.setQuestion("question " + RUN);
		faq.setAnswer("answer");
		faq.insert();

		// A new domain, so the reads below reach the database.
		domain = TestDomain.create();
		info = domain.getInfoMessageFactory().getMessage(info.getID());
		assertEquals("info " + RUN, info.getMessage());
		// ids pads every id with spaces, so " 12 " cannot match inside 112.
		assertTrue(ids(domain.getInfoMessageFactory().getMessages(CS)).contains(" " + info.getID() + " "));
		html = domain.getInfoHtmlMessageFactory().getMessage(html.getID());
		assertEquals("<p>login " + RUN + "</p>", html.getMessage());
		assertEquals("admin", html.getLastUpdatePerson());
		assertTrue(ids(domain.getInfoHtmlMessageFactory().getMessages(CS)).contains(" " + html.getID() + " "));
		// The HTML message was stored for cs_CZ, so listing for US English leaves it out.
		assertFalse(ids(domain.getInfoHtmlMessageFactory().getMessages(Locale.US)).contains(" " + html.getID() + " "));
		faq = domain.getFaqMessageFactory().getFaqMessage(faq.getID());
		assertEquals("question " + RUN, faq.getQuestion());
		// The question's language was never set here, yet it comes back as "cs_CZ".
		assertEquals("cs_CZ", faq.getLanguage());
		info.setMessage("changed " + RUN);
		info.update();
		faq.setAnswer("changed");
		faq.update();

		domain = TestDomain.create();
		assertEquals("changed " + RUN, domain.getInfoMessageFactory().getMessage(info.getID()).getMessage());
		assertEquals("changed", domain.getFaqMessageFactory().getFaqMessage(faq.getID()).getAnswer());
		info.delete();
		html.delete();
		faq.delete();

		domain = TestDomain.create();
		assertNull(domain.getInfoMessageFactory().getMessage(info.getID()));
		assertNull(domain.getInfoHtmlMessageFactory().getMessage(html.getID()));
		assertNull(domain.getFaqMessageFactory().getFaqMessage(faq.getID()));

		// a message deleted is gone from the factory that held it, too
		info = domain.getInfoMessageFactory().createMessage();
		info.setMessage("deleted " + RUN);
		info.setLanguage(CS);
		info.insert();
		info.delete();
		// Deleting through the same domain also drops the message from that domain's factory, so
		// the lookup is null.
		assertNull(domain.getInfoMessageFactory().getMessage(info.getID()));
	}

	/** a chat message and its reply come back as a tree; markup in a message is stored as text */
	@Test
	public void chatRootAndReplyComeBackAsATree() throws Exception
	{
		HierarchyChatMsgFactory chat = TestDomain.create().getChatMessageFactory();
		ChatMsgNodeObject root = chat.createChatMessageNode();
		ChatMsgObject msg = (ChatMsgObject)root.getChatMessage();
		msg.setSubject("<b>topic</b> " + RUN);
		msg.setBody("a <i>question</i>");
		msg.setUserID(1);
		// 0 as the parent makes this a top-level message.
		root.insert(0);
		ChatMsgNodeObject reply = chat.createChatMessageNode();
		msg = (ChatMsgObject)reply.getChatMessage();
		msg.setSubject("re: topic " + RUN);
		msg.setBody("answer");
		msg.setUserID(2);
		// The reply takes the root message's id as its parent.
		reply.insert(root.getChatMessage().getID());

		chat = TestDomain.create().getChatMessageFactory();
		ChatMsgNodeObject stored = chat.getChatMessage(root.getChatMessage().getID());
		assertTrue(Arrays.asList(chat.getChatMessages()).contains(stored));
		// Markup in subject and body comes back as HTML entities.
		assertEquals("&lt;b&gt;topic&lt;/b&gt; " + RUN, stored.getChatMessage().getSubject());
		assertEquals("a &lt;i&gt;question&lt;/i&gt;", stored.getChatMessage().getBody());
		assertEquals(1, stored.getReplies().length);
		assertEquals(reply.getChatMessage().getID(), stored.getReplies()[0].getChatMessage().getID());
		assertEquals("answer", stored.getReplies()[0].getChatMessage().getBody());
		// A direct reply of a top-level message has depth 1.
		assertEquals(1, stored.getReplies()[0].getChatMessage().getDepth());

		// Deleting the root also removes its reply, as both lookups below return null.
		stored.delete();
		chat = TestDomain.create().getChatMessageFactory();
		assertNull(chat.getChatMessage(root.getChatMessage().getID()));
		assertNull(chat.getChatMessage(reply.getChatMessage().getID()));
	}

	/**
	 * Joins the ids with spaces at both ends: ids 3 and 17 give " 3 17 ". No messages give " ".
	 */
	private static String ids(Ident[] messages)
	{
		StringBuffer ids = new StringBuffer(" ");
		for (int i = 0; i < messages.length; i++)
			ids.append(messages[i].getID()).append(' ');
		return ids.toString();
	}
}
