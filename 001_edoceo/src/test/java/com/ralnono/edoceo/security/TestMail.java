package com.ralnono.edoceo.security;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

/**
 * Test support: the SMTP server that edoceo.xml names (localhost, port 25), a GreenMail server
 * on 127.0.0.1 for the whole test run; tests read what arrived.
 */
public class TestMail
{
	private static GreenMail _mail;

	public static synchronized GreenMail get()
	{
		if (_mail == null)
		{
			_mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
			_mail.start();
			// the program's javax.mail must not take the jakarta (angus) transport and handlers that
			// GreenMail's jars list in META-INF before those of javax.mail
			try
			{
				javax.mail.Session.getDefaultInstance(new java.util.Properties(), null).setProvider(new javax.mail.Provider(
					javax.mail.Provider.Type.TRANSPORT, "smtp", "com.sun.mail.smtp.SMTPTransport", "Oracle", null));
			}
			catch (javax.mail.NoSuchProviderException ex)
			{
				throw new IllegalStateException(ex);
			}
			javax.activation.MailcapCommandMap map = (javax.activation.MailcapCommandMap) javax.activation.CommandMap.getDefaultCommandMap();
			map.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
			map.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
			map.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
		}
		return _mail;
	}

	/** the mails that arrived for the address, oldest first */
	public static MimeMessage[] received(String address) throws Exception
	{
		MimeMessage[] all = get().getReceivedMessages();
		java.util.List<MimeMessage> list = new java.util.ArrayList<MimeMessage>();
		for (int i = 0; i < all.length; i++)
			if (java.util.Arrays.toString(all[i].getAllRecipients()).contains(address))
				list.add(all[i]);
		return list.toArray(new MimeMessage[0]);
	}
}
