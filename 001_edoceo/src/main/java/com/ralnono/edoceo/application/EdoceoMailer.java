package com.ralnono.edoceo.application;

import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.net.ConnectException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Encapsulates the interaction with the SMPTP server
 *
 * @see     	java.lang.Object
  */
public final class EdoceoMailer {
	
	/**
	 * Only static methods are offered, so no instances are created.
	 */
	private EdoceoMailer() {
		
	}

	/**
	 * Sends single E-mail.
	 * <p>
	 * @param 	smtp		Name of the SMPTP server 
	 * @param 	msg   				the message containing the E-mail
	 * @param 	subject		subject of the E-mail
	 * @param 	addrs		the recepient
	 */
	private static void smtpTransport(String smtp, MimeMessage msg, String subject, InternetAddress addrs) throws MessagingException {
		// Each call delivers to exactly this one address. A bad address then fails on its own and
		// does not stop the others.
		InternetAddress[] buffer = new InternetAddress[]{addrs};

		// The send happens before the record is written, so mailWrite is reached only when
		// Transport.send did not throw.
		Transport.send(msg, buffer);
		Edoceo.getApp().mailWrite(smtp, msg.getFrom()[0].toString(), new String[]{addrs.toString()}, StringUtils.getFreeInterpunktString(subject));
	}
	
	/**
	 * Logs the chain of nested exceptions.
	 *
	 * @param exp - exception to be tansformed to errror message 
	 * @return true if the cause is a connection failure or an unknown SMTP host
	 */
	private static boolean isSMTPError(MessagingException exp) {
		// Logs every MessagingException in the getNextException chain, then classifies the first
		// cause that is not a MessagingException. If the chain ends in null, that final cause is
		// neither logged nor treated as a server error.
		java.lang.Exception e = exp;
		
		while(e instanceof MessagingException)
		{
			Edoceo.getApp().logError(1, e.getMessage(), null);
			e = ((MessagingException)e).getNextException();			
		}

		// Only a refused connection or an unresolvable host counts as a server failure. Every
		// other cause is treated as a problem with one recipient.
		if(e instanceof ConnectException || e instanceof java.net.UnknownHostException)
		{
			Edoceo.getApp().logError(1, e.getMessage(), null);
			return true;
		}
		else
		{
			if(e instanceof java.lang.Exception)
				Edoceo.getApp().logError(1, e.getMessage(), null);
			return false;
		}
	}
	
	/**
	 * 
	 * quick check if '@' sign is in adress
	 * @param	address adress to chek
	 *
	 */
	private static boolean noAtSign(InternetAddress address) {
		// This only checks that an '@' is present. For example, "a@" passes.
		if(address.getAddress().indexOf("@") == -1)
			return true;
		else
			return false;
	}
	
	/**
	 * Sends a mail.
	 * <p>
	 * Attempt to send mail to all 'to', 'cc' and 'bcc' addresses. Depending on the result of the 
	 * send, the appropriate MailStatus will be returned (addresses - all,
	 * some or none).
	 * <p>
	 * @param server 			SMTP server that will be used to deliver this E-mail
	 * @param from				E-mail adddress of the user sending the mail
	 * @param to 					Primary recepients of the E-mail.
	 * @param cc					Secondary recepients of the E-mail.
	 * @param bcc					Hidden recepients of the E-mail.
	 * @param message					Text of e-mail
	 * @param subject 			Subject of the e-mail
	 * @param html				true to send the text as html
	 * @return							Status of the mail operation
	 * @see							MailStatus
	 * @see         	EdoceoMailer
	 */
	private static MailStatus sendMail(String server, InternetAddress from, InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, String message, String subject, boolean html) {
		// Collects every recipient that was not delivered to. The same address listed in both to
		// and cc is sent twice and can be counted twice.
		List list = new ArrayList();
		try {
			// The checks run in this order, and the first one that fails decides the status:
			// recipients, then server, then body, then sender.
			if ((to == null  || to.length == 0) && 
					(cc == null  || cc.length == 0) && 
					(bcc == null  || bcc.length == 0)) {
				// no recipient at all.
				Edoceo.getApp().logError(1, "Sending mail(s) failed: 'to', 'cc' or 'bcc' must be filled, can't send mail if unknown recipient.");
				return new MailStatus(MailStatus.TO_CC_OR_BCC_NOT_FILLED);
			}
			if (StringUtils.isBlank(server)) {
				// SMTP server is not filled.
				Edoceo.getApp().logError(1, "Sending mail(s) failed: SMTP server name must be set.");
				return new MailStatus(MailStatus.SMTP_SERVER_NOT_SET);
			}
			if (StringUtils.isBlank(message)) {
				// no mail body.
				Edoceo.getApp().logError(1, "Sending mail(s) failed: no mail body.");
				return new MailStatus(MailStatus.MAIL_NO_BODY);
			}
			if ((from == null) || 
					(StringUtils.isBlank(from.getAddress()))) {
				Edoceo.getApp().logError(1, "Sending mail(s) failed: from must be filled can't send mail");
				// A null sender or a blank sender address is reported as SENDER_MAIL_MISMATCH.
				return new MailStatus(MailStatus.SENDER_MAIL_MISMATCH);
			}
			// This is the total number of recipients, compared below with the failure count. For
			// example, 3 to plus 1 cc gives 4. If 4 fail the result is SENDING_MAIL_FAILED; if 2
			// fail it is SOME_SENT_SOME_NOT.
			int tosLenght = 0;
			if (to != null) tosLenght += to.length;
			if (cc != null) tosLenght += cc.length;
			if (bcc != null) tosLenght += bcc.length;

			Properties props = new Properties();
			props.put("mail.smtp.host", server);

			// create some properties and get a session for this server
			Session session = Session.getInstance(props, null);

			// create a message
			MimeMessage msg = new javax.mail.internet.MimeMessage(session);
			msg.setFrom(from);
			msg.setHeader("X-Mailer", "LMS eDoceo");
			msg.setSentDate(new java.util.Date());
			// Replies go back to the sender address.
			msg.setReplyTo(new InternetAddress[]{from});

			if ((to != null) && (to.length != 0)) {
				msg.setRecipients(Message.RecipientType.TO, to);
			}
			if ((cc != null) && (cc.length != 0)) {
				msg.setRecipients(Message.RecipientType.CC, cc);
			}
			if ((bcc != null) && (bcc.length != 0)) {
				msg.setRecipients(Message.RecipientType.BCC, bcc);
			}

			// The subject, the plain body and both HTML alternatives all use PLAIN_TEXT_CODING.
			msg.setSubject(subject, PLAIN_TEXT_CODING);
			if (!html) {
				msg.setText(message, PLAIN_TEXT_CODING);
			} else {
				// In multipart/alternative, clients prefer the last part they can show. The
				// plain-text part must therefore stay first and the HTML part second.
				MimeMultipart mpMessage = new MimeMultipart("alternative");
				msg.setContent(mpMessage);

				MimeBodyPart mbpText = new MimeBodyPart();
				// The plain part is derived from the HTML with the tags stripped, so clients
				// without HTML still get readable text.
				mbpText.setContent(StringUtils.getHTMLStripped(message), "text/plain; charset=\"" + PLAIN_TEXT_CODING + "\"");
				mbpText.setHeader("Content-Transfer-Encoding", "quoted-printable");
				mpMessage.addBodyPart(mbpText);
				MimeBodyPart mbpHTML = new MimeBodyPart();
				mbpHTML.setContent(message, "text/html; charset=\"" + PLAIN_TEXT_CODING + "\"");
				mpMessage.addBodyPart(mbpHTML);
				mbpHTML.setHeader("Content-Transfer-Encoding", "quoted-printable");
			}

			// Attempt to send this mail...

			if (to != null && to.length > 0) {
				for (int i = 0; i < to.length; i++) {
					try {
						if(noAtSign(to[i]))
							throw new AddressException("Address "+ to[i] +" does not contain @");
						// The whole message with all its headers is sent once per address in to,
						// then cc, then bcc.
						smtpTransport(server, msg, subject, to[i]);
					}
					catch (MessagingException exp) {
						if(isSMTPError(exp))
						{
							// A server failure ends the call at once. Later recipients are not
							// tried, and deliveries already made are not reported in the status.
							return new MailStatus(MailStatus.SMTP_SERVER_FAILED);
						}
						else
						{
							Edoceo.getApp().logWarning(5, "Not delivered to: " + to[i].getPersonal(), null);
							list.add(to[i]);	
						}
					}
				}
			}
			if (cc != null && cc.length > 0) {
				for (int i = 0; i < cc.length; i++) {
					try {
						if(noAtSign(cc[i]))
							throw new AddressException("Address"+ cc[i] +"does not contain @");
						smtpTransport(server, msg, subject, cc[i]); 
					}
					catch (MessagingException exp) {
						if(isSMTPError(exp))
						{
							return new MailStatus(MailStatus.SMTP_SERVER_FAILED);
						}
						else
						{
							Edoceo.getApp().logWarning(5, "Not delivered to: " + cc[i].getPersonal(), null);
							list.add(cc[i]);	
						}
					}
				}
			}
			if (bcc != null && bcc.length > 0) {
				for (int i = 0; i < bcc.length; i++) {
					try {
						if(noAtSign(bcc[i]))
							throw new AddressException("Address"+ bcc[i] +"does not contain @");
						smtpTransport(server, msg, subject, bcc[i]);
					}
					catch (MessagingException exp) {
						if(isSMTPError(exp))
						{
							return new MailStatus(MailStatus.SMTP_SERVER_FAILED);
						}
						else
						{
							Edoceo.getApp().logWarning(5, "Not delivered to: " + bcc[i].getPersonal(), null);
							list.add(bcc[i]);	
						}
					}
				}
			}
			
			// The returned status carries the addresses that failed. An empty list means every
			// recipient was delivered.
			InternetAddress[] addr = new InternetAddress[list.size()];
			list.toArray(addr);
			if(addr.length == 0) {
				return new MailStatus(MailStatus.OK, addr);
			} else if(addr.length == tosLenght) {
				return new MailStatus(MailStatus.SENDING_MAIL_FAILED, addr);
			} else {
				return new MailStatus(MailStatus.SOME_SENT_SOME_NOT, addr);
			}
		}
		catch (javax.mail.MessagingException ex) {
			// This catches errors from building the message, before any delivery was attempted.
			if(isSMTPError(ex))
			{
				return new MailStatus(MailStatus.SMTP_SERVER_FAILED);
			}
			else
			{
				Edoceo.getApp().logError(1, "Sending mail(s) failed: " + ex.getMessage(), null);
				return new MailStatus(MailStatus.SENDING_MAIL_FAILED);
			} 
		}
	}
	
	/**
	 * Sends a mail through the default SMTP server.
	 * <p>
	 * Attempt to send mail to all 'to', 'cc' and 'bcc' addresses. Depending on the result of the 
	 * send, the appropriate MailStatus will be returned (addresses - all,
	 * some or none).
	 * <p>
	 * @param from		the E-mail adddress that will be set as "from" in the E-mail
	 * @param to 		Primary recepients of the E-mail.
	 * @param cc		Secondary recepients of the E-mail.
	 * @param bcc		Hidden recepients of the E-mail.
	 * @param message			Text of e-mail
	 * @param subject 	Subject of the e-mail
	 * @param html		true to send the text as html
	 * @return					Status of the mail operation
	 * @see						MailStatus
	 * @see         	EdoceoMailer
	 */
	public static MailStatus sendMail(InternetAddress from, InternetAddress to[], InternetAddress[] cc, InternetAddress[] bcc, String message, String subject, boolean html) {
		// Uses the application's configured SMTP server. If it is blank, the result is
		// SMTP_SERVER_NOT_SET.
		Edoceo app = Edoceo.getApp();
		String defatuleSmtp = app.getSMTPServer();

		return sendMail(defatuleSmtp, from, to, cc, bcc, message, subject, html);
	}

	/**
	 * Sends an mail.
	 * <p>
	 * Attempt to send mail to all 'to' addresses. Depending on the result of the 
	 * send, the appropriate MailStatus will be returned ('to' addresses - all,
	 * some or none).
	 * <p>
	 * @param from		the E-mail adddress that will be set as "from" in the E-mail
	 * @param to 		The recepients of the E-mail.
	 * @param message			Text of e-mail
	 * @param subject 	Subject of the e-mail
	 * @param html		true to send the text as html
	 * @return					Status of the mail operation
	 * @see						MailStatus
	 * @see         	EdoceoMailer
	 */
	public static MailStatus sendMail(InternetAddress from, InternetAddress to[], String message, String subject, boolean html) {
		Edoceo app = Edoceo.getApp();
		String defatuleSmtp = app.getSMTPServer();

		return sendMail(defatuleSmtp, from, to, null, null, message, subject, html);
	}

	/**
	 * Sends an html mail.
	 * <p>
	 * Attempt to send mail formated as html to all addresses. Depending on the result of the 
	 * send, the appropriate MailStatus will be returned.
	 * <p>
	 * @param from		the E-mail adddress that will be set as "from" in the E-mail
	 * @param addrs 		The recepients of the E-mail.
	 *
	 * @param message			Text of e-mail
	 * @param subject 	Subject of the e-mail
	 * @return					Status of the mail operation
	 * @see						MailStatus
	 * @see         	EdoceoMailer
	 */
	public static MailStatus sendHtmlMail(InternetAddress from, InternetAddress[] addrs, String message, String subject) {
		return sendMail(from, addrs, message, subject, true);
	}

	/**
	 * Sends an html mail.
	 * <p>
	 * Attempt to send mail to one 'to' addresses. Depending on the result of the 
	 * send, the appropriate MailStatus will be returned.
	 * <p>
	 * @param from		the E-mail adddress that will be set as "from" in the E-mail
	 * @param addrs 		The recepient of the E-mail.
	 *
	 * @param message			Text of e-mail
	 * @param subject 	Subject of the e-mail
	 * @return					Status of the mail operation
	 * @see						MailStatus
	 * @see         	EdoceoMailer
	 */
	public static MailStatus sendHtmlMail(InternetAddress from, InternetAddress addrs, String message, String subject) {
		// Wraps the single address in a one-element array. A null address passes the recipient
		// check and then fails when it is sent.
		return sendHtmlMail(from, new InternetAddress[]{addrs}, message, subject);
	}

	/**
	 * Sends an html mail.
	 * <p>
	 * Attempt to send mail to one 'to' addresses. Depending on the result of the 
	 * send, the appropriate MailStatus will be returned.
	 * <p>
	 * @param server 			SMTP server that will be used to deliver this E-mail
	 * @param from		the E-mail adddress that will be set as "from" in the E-mail
	 * @param to 		The recepient of the E-mail.
	 *
	 * @param message			Text of e-mail
	 * @param subject 	Subject of the e-mail
	 * @return					Status of the mail operation
	 * @see						MailStatus
	 * @see         	EdoceoMailer
	 */
	public static MailStatus sendHtmlMail(String server, InternetAddress from, InternetAddress to, String message, String subject) {
		return sendMail(server, from, new InternetAddress[]{to}, null, null, message, subject, true);
	}

	/**
	 * Sends an html mail.
	 * <p>
	 * Attempt to send mail to all 'to', 'cc' and 'bcc' addresses. Depending on the result of the 
	 * send, the appropriate MailStatus will be returned.
	 * <p>
	 * @param from		the E-mail adddress that will be set as "from" in the E-mail
	 * @param to				Primary recepients of the E-mail.
 	 * @param cc				Secondary recepients of the E-mail.
	 * @param bcc				Hidden recepients of the E-mail.
	 *
	 * @param message			Text of e-mail
	 * @param subject 	Subject of the e-mail
	 * @return					Status of the mail operation
	 * @see						MailStatus
	 * @see            	EdoceoMailer
	 */
	public static MailStatus sendHtmlMail(InternetAddress from, InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, String message, String subject) {
		return sendMail(from, to, cc, bcc, message, subject, true);
	}

	/**
	 * Sends plain mail messages
	 */
	public static MailStatus sendMail(String server, InternetAddress from, InternetAddress to, String message, String subject) {
		return sendMail(server, from, new InternetAddress[]{to}, null, null, message, subject, false);
	}

	/**
	 * Parse an email address, prints debug message and handle exceptions.
	 *
	 * @param					value email address to parse
	 * @return					the parsed value, or null if the address is invalid
	 *
	 */
	public static InternetAddress parseAddress(String value) {
		try {
			// A null value throws NullPointerException here, because only AddressException is
			// caught.
			if(value.indexOf("@") == -1)			
				throw new AddressException("E-mail addres does not contain @");
			else	
				return (new InternetAddress(value));
		}
		catch (AddressException e) { // ignore this mail
			// Invalid addresses are logged and turned into null rather than thrown.
			Edoceo.getApp().logWarning(5, "Invalid E-mail address format" + value + ((MessagingException) e).getMessage());
			return null;
		}
	}

	/**
	 * Parse an array of email addresses
	 *
	 * @param					values email addresses to parse
	 * @return					the parsed value
	 *
	 */
	public static InternetAddress[] parseAddress(String[] values) {
		// Invalid entries are dropped. The result can therefore be shorter than values, and its
		// positions need not match the input.
		List list = new ArrayList();
		for(int i =0; i< values.length; i++) {
			InternetAddress address = parseAddress(values[i]);
			if(address != null) list.add(address);
		}
		return (InternetAddress[]) list.toArray(new InternetAddress[list.size()]);
	}

	/**
	 * The charset used for the subject and every body part sent by this class.
	 */
	public static final String PLAIN_TEXT_CODING = "iso-8859-2";
	
	public static MailStatus sendChatMessageEmail(ChatMessage chat, ProfileImpl profile) {
		if (chat == null || profile == null) {
			Edoceo.getApp().logWarning(5, "ChatMessage (ID: " + (chat != null ? String.valueOf(chat.getID()) : "") + ") not send - no profile or no chat ", profile);
			return new MailStatus(MailStatus.SENDING_MAIL_FAILED);
		}

		InternetAddress[] mail = profile.getChatMessageEmailTo();
		// Sending still goes ahead. With no recipients, sendMail returns TO_CC_OR_BCC_NOT_FILLED.
		if (mail == null || mail.length == 0) {
			Edoceo.getApp().logWarning(5, "ChatMessage (ID: " + chat.getID() + ") not send - ChatEmail is blank ", profile);
		}

		// These nine values fill the placeholders of the "msg.mail.chatmessage.body" template by
		// position. Reordering them changes the mail text.
		String[] par = new String[9];
		par[0] = profile.getDomainName();
		par[1] = String.valueOf(chat.getID());
		par[2] = profile.getCourse(chat.getCourseID()).getTitle();
		par[3] = String.valueOf(chat.getCourseID());
		par[4] = profile.getUserName();
		par[5] = String.valueOf(chat.getUserID());
		par[6] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, profile.getLocale()).format(chat.getDate());
		par[7] = chat.getSubject();
		par[8] = chat.getBody();

		// The subject is shortened with a limit of 15, while the full subject still appears in the
		// body as par[7].
		return sendMail(profile.getChatMessageEmailFrom(),profile.getChatMessageEmailTo(), profile.getMessage("msg.mail.chatmessage.body", par), StringUtils.getShortenStr(chat.getSubject(), 15), false);
	}
}
