/*
 * Holds per-user preferences and converts them to and from an XML settings document of param
 * elements keyed by a name attribute. The preferences are items per page, chat messages per page,
 * whether chat message bodies are shown, an authorization method and an auto-registration flag.
 * Defaults come from the field initializers. The Reader constructor overlays only the params it
 * finds, so absent ones keep their defaults. getXmlData writes one param for each of the five
 * values the constructor reads, and toString returns that text.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.UserSettings;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * UserSettings implementation
 * Provides serialization to XML format
 * @see com.ralnono.edoceo.UserSettings
 */
public class UserSettingsImpl implements UserSettings {

	/**
	 * Defaults apply when a param is absent or the XML cannot be read: 15 items, 30 chat messages,
	 * method 0, bodies shown, auto-registration off.
	 */
	protected int 			_itemsPerPage=15;
	protected int			_chatMessagesPerPage=30;
	protected int			_authorizationMetod=0;
	protected boolean		_showChatMessageBody=true;
	protected boolean		_autoregFlag=false;

	/**
	 * These strings are the param names both read and written, so renaming one stops previously
	 * stored values from being recognised.
	 */
	private final static String PARAM_ITEMS_PER_PAGE="itemsPerPage";
	private final static String PARAM_AUTHORIZATION_METOD="authorizationMetod";
	private final static String PARAM_CHAT_MSGS_PER_PAGE="chatMessagesPerPage";
	private final static String PARAM_SHOW_CHAT_MSG_BODY="showChatMessageBody";
	private final static String PARAM_AUTOREG_FLAG="autoregFlag";
		
	public UserSettingsImpl(){
	}

	public UserSettingsImpl(Reader xmlData)throws AppException{
		this();
		Document doc=null;
		NodeList nodeList=null;
		Node node=null;
		try {
			// A reader that is not ready leaves every default in place and is never read.
			if(!xmlData.ready()) return;
			int len=-1;
			char[] buf=new char[1024];
			StringBuffer sb=new StringBuffer();
			// Reads 1024-character chunks until read returns -1 at end of stream.
			while((len=xmlData.read(buf))>0){
				sb.append(buf,0,len);
			}
			if(sb==null || sb.length()==0) return;
			Reader proud=new StringReader(sb.toString());
			doc=XmlUtil.parse(proud);
			nodeList=XmlUtil.selectNodeList(doc.getDocumentElement(), "/settings/param");
		}catch(Exception ex){
			Edoceo.getApp().logWarning(5,"UsersettingsImpl.<init> - input data is not valid XML document.");
			return;
		}
		for(int i=0; i<nodeList.getLength(); i++){
			node=nodeList.item(i);
			String paramName=XmlUtil.getAttributeValue(node, "name");
			String paramValue=XmlUtil.getElementValue(node);
			// Each name is tested against all five keys, and unknown names match none. A repeated
			// param is applied again, so the last one in document order wins.
			if (paramName.equals(PARAM_CHAT_MSGS_PER_PAGE)) setChatMessagesPerPage(StringUtils.parseInt(paramValue));
			if (paramName.equals(PARAM_ITEMS_PER_PAGE)) setItemsPerPage(StringUtils.parseInt(paramValue));
			if (paramName.equals(PARAM_AUTHORIZATION_METOD)) setAuthorizationMetod(StringUtils.parseInt(paramValue));
			// Boolean params are converted through StringUtils.parseBool, while the three numeric
			// ones use parseInt.
			if (paramName.equals(PARAM_SHOW_CHAT_MSG_BODY)) setShowChatMessageBody(StringUtils.parseBool(paramValue));
			if (paramName.equals(PARAM_AUTOREG_FLAG)) setAutoRegistrationFlag(StringUtils.parseBool(paramValue));
		}
	}
	
	public int getItemsPerPage() {
		return _itemsPerPage;
	}

	public void setItemsPerPage(int itemCount) {
		_itemsPerPage=itemCount;
	}
	public int getChatMessagesPerPage(){
		return _chatMessagesPerPage;
	}
	public void setChatMessagesPerPage(int itemCount){
		_chatMessagesPerPage=itemCount;
	}

	public boolean showChatMessageBody(){
		return _showChatMessageBody;
	}

	public void setShowChatMessageBody(boolean flag){
		_showChatMessageBody=flag;
	}
	public void setAutoRegistrationFlag(boolean flag){
	    _autoregFlag=flag;
	}
	public boolean getAutoRegistrationFlag(){
	    return _autoregFlag;
	}
	public void setAuthorizationMetod(int metod) {
		_authorizationMetod=metod;
	}

	public int getAuthorizationMetod() {
		return _authorizationMetod;	
	}
	
	public String getXmlData(){
		try{
			Document doc=XmlUtil.createDocument("<?xml version=\"1.0\" encoding=\"UTF-8\"?><settings/>");
			Node settings=XmlUtil.selectSingleNode(doc.getDocumentElement(), "/settings");
			// Params are written in a fixed order: items, chat messages, authorization method,
			// show body, auto-registration. With defaults the values are 15, 30, 0, true, false.
			addParamNode(doc, settings, PARAM_ITEMS_PER_PAGE,String.valueOf(getItemsPerPage()));
			addParamNode(doc, settings, PARAM_CHAT_MSGS_PER_PAGE, String.valueOf(getChatMessagesPerPage()));
			addParamNode(doc, settings, PARAM_AUTHORIZATION_METOD,String.valueOf(getAuthorizationMetod()));
			addParamNode(doc, settings, PARAM_SHOW_CHAT_MSG_BODY, String.valueOf(showChatMessageBody()));
			addParamNode(doc, settings, PARAM_AUTOREG_FLAG,String.valueOf(getAutoRegistrationFlag()));

			StringWriter writer=new StringWriter();
			XmlUtil.serialize(doc, writer);
			return writer.toString();
		}catch(Exception ex){
			// XML failures are logged and yield an empty string instead of an exception.
			Edoceo.getApp().logError(5, "Error creating UserSettings XML data");
			return "";
		}
	}
	
	public String toString() {
		return getXmlData();
	}
	
	/**
	 * Appends one param child with the name as an attribute and the value as text, matching the
	 * shape the constructor parses.
	 */
	private void addParamNode(Document doc, Node settings, String param, String value){
		Node paramNode=XmlUtil.createNode(doc, settings, "param");
		XmlUtil.setAttribute(paramNode, "name",param);	
		XmlUtil.setElementValue(paramNode, value);
	}
	
}
