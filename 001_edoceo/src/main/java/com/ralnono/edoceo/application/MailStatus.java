package com.ralnono.edoceo.application;

import java.util.Locale;

import javax.mail.internet.InternetAddress;

/**
 * Encapsulates the result of a mail transaction
 *
  */
public class MailStatus {
	/*
	 * Collection of addresses
	 */
	private InternetAddress[] addresses = new InternetAddress[]{};


	/*
	 * MessageNumber - status of the transaction
	 */
	private int messageNumber = -1;

	/**
	 * Status codes stored in messageNumber. The starting value -1 matches none of them and falls
	 * to the default case in getMessage.
	 */
	public static final int OK = 0;
	public static final int TO_CC_OR_BCC_NOT_FILLED = 1;
	public static final int SMTP_SERVER_NOT_SET = 2;
	public static final int SENDER_MAIL_MISMATCH = 3;
	public static final int SOME_SENT_SOME_NOT = 4;
	public static final int SENDING_MAIL_FAILED = 5;
	public static final int MAIL_NO_BODY = 6;
	public static final int SMTP_SERVER_FAILED = 7;
	public static final int BAD_RECEPIENTS_FORMAT = 8;

	/**
	 * Creates a new instance of MailStatus
	 *
	 * @param 	mStatus		the status about the results if the mail operation
	 */    
	public MailStatus(int mStatus) {
		messageNumber = mStatus;
	}
	
	/**
	 * Creates a new instance of MailStatus
	 *
	 * @param 	mStatus		the status about the results if the mail operation
	 * @param	adr 		an array of addresses to which the message has not
	 *				been sent
	 */    
	public MailStatus(int mStatus, InternetAddress[] adr) {
		messageNumber = mStatus;
		// The array is stored as given, without a copy.
		addresses = adr;
	}

	/**
	 * Retuns the addresses that were not delivered to as an array of addreses
	 *
	 * @return				an array of addresses to which the message was not
	 *						delivered
	 */    	
	public InternetAddress[] getAddresses() {
		// Addresses are returned only for SOME_SENT_SOME_NOT. For SENDING_MAIL_FAILED, the stored
		// failures are hidden and an error is logged.
		if(messageNumber == SOME_SENT_SOME_NOT) {
			return addresses;
		}
		else
		{
			Edoceo.getApp().logError(3, "Attampt to read addresses, when not possible");
			return new InternetAddress[]{}; 
		}
	}

	/**
	 * Retuns the addresses that were not delivered to as an HTML string
	 *
	 * @return   			an HTML formatted string containing the addreses to which the mail
	 *		   			was not sent.
	 */	
	public String getAddressesString() {
		// The result always starts with "<br>", even when no address is listed.
		StringBuffer intAdd = new StringBuffer("<br>");

		if(messageNumber == SOME_SENT_SOME_NOT || messageNumber == BAD_RECEPIENTS_FORMAT)	{
			for(int i=0; i<addresses.length; i++) {
				// Each address goes on its own line, indented, as "personal (address)".
				// getPersonal may give null, which then appears as "null".
				intAdd.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				intAdd.append(addresses[i].getPersonal());
				intAdd.append(" (");
				intAdd.append(addresses[i].getAddress());
				intAdd.append(")");
			}
		}
		else
		{
			Edoceo.getApp().logError(3, "Attampt to read addresses, when not possible");
		}
		return intAdd.toString();
	}

	/**
	 * Retuns the status of the transaction
	 *
	 * @return    			status of the mail transaction
	 */	

	public int getMessageNumber() {
		return messageNumber;
	}

	/**
	 * Sets the array of addresses to which the message has not been sent
	 *
	 * @param 	addrs  		an array of addresses to which the message has not
	 *				been sent
	 */    	
	public void setAddresses(InternetAddress[] addrs) {
		addresses = addrs;
	}

	/**
	 * Sets the status of the mail transaction
	 *
	 * @param 	mNum  		status of the mail transaction
	 */    		

	public void setMessageNumber(int mNum) {
		messageNumber = mNum;
	}
	
	/**
	 * Retuns an HTML representation of the mail transaction result
	 *
	 * @return 	an HTML formatted string containing the status of the 
	 *		mail transaction
	 */
	public String getMessage(Locale locale) {
		switch(messageNumber) {
		case OK: return Edoceo.getApp().getMessage("msg.mailer.mail.sent.to.all.succesfully", locale);
		case TO_CC_OR_BCC_NOT_FILLED: return Edoceo.getApp().getMessage("msg.mailer.mail.not.sent.no.recepient ", locale);
		case SMTP_SERVER_NOT_SET: return Edoceo.getApp().getMessage("msg.mailer.mail.not.sent.no.smtp", locale);
		case SENDER_MAIL_MISMATCH: return Edoceo.getApp().getMessage("msg.mailer.mail.not.sent.no.sender.address", locale);
		// The address list and the bad-format note become the two parameters of the localized
		// message.
		case SOME_SENT_SOME_NOT: return Edoceo.getApp().getMessage("msg.mailer.mail.not.sent.to.someone", locale, new String[]{getAddressesString(), "<br><br>" + Edoceo.getApp().getMessage("msg.mailer.mail.address.bad.format", locale)});
		case SENDING_MAIL_FAILED: return Edoceo.getApp().getMessage("msg.mailer.mail.not.sent", locale);
		case MAIL_NO_BODY: return Edoceo.getApp().getMessage("msg.mailer.mail.no.body", locale);
		case SMTP_SERVER_FAILED: return Edoceo.getApp().getMessage("msg.mailer.mail.bad.smtp", locale);
		case BAD_RECEPIENTS_FORMAT: return Edoceo.getApp().getMessage("msg.mailer.mail.not.sent.to.someone", locale,  new String[]{getAddressesString(), "<br><br>" + Edoceo.getApp().getMessage("msg.mailer.mail.address.bad.format", locale)});
		default: return Edoceo.getApp().getMessage("", locale);
		}
	}
}
