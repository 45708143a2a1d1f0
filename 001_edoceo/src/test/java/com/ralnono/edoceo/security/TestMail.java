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
