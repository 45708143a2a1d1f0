/*
 * Holds a user group's authorization method and converts it to and from an XML document whose
 * settings root holds param elements, each with a name attribute and a text value. The Reader
 * constructor reads the whole stream into memory, parses it and applies each recognised param
 * through its setter. Unreadable or unparsable input is logged as a warning and leaves the default
 * of 0. getXmlData builds a fresh document from the current field, and toString returns that same
 * text.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.UserGroupSettings;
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
 * UserGroupSettings implementation
 * Provides serialization to XML format
 * @see com.ralnono.edoceo.UserGroupSettings
 */
public class UserGroupSettingsImpl implements UserGroupSettings {

	protected int			_authorizationMetod=0;

	private final static String PARAM_AUTHORIZATION_METOD="authorizationMetod";

	public UserGroupSettingsImpl(){
	}
	
	public UserGroupSettingsImpl(Reader xmlData)throws AppException{
		this();
		Document doc=null;
		NodeList nodeList=null;
		Node node=null;
		try {
			// A reader that is not ready leaves the default in place without any read being
			// attempted.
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
			// Only param elements directly under a settings root are selected; other elements are
			// ignored.
			nodeList=XmlUtil.selectNodeList(doc.getDocumentElement(), "/settings/param");
		}catch(Exception ex){
			Edoceo.getApp().logWarning(5,"UserGroupSettingsImpl.<init> - input data is not valid XML document.");
			return;
		}
		for(int i=0; i<nodeList.getLength(); i++){
			node=nodeList.item(i);
			String paramName=XmlUtil.getAttributeValue(node, "name");
			String paramValue=XmlUtil.getElementValue(node);
			// Names are matched exactly and unknown names are skipped; if the param repeats, the
			// last one in document order wins.
			if (paramName.equals(PARAM_AUTHORIZATION_METOD)) setAuthorizationMetod(StringUtils.parseInt(paramValue));
		}		
	}
	
	public void setAuthorizationMetod(int metod) {
		_authorizationMetod=metod;
	}

	public int getAuthorizationMetod() {
		return _authorizationMetod;
	}
	
	public String getXmlData(){
		try{
			// Each call starts from an empty settings root, so the output reflects only the
			// current field value.
			Document doc=XmlUtil.createDocument("<?xml version=\"1.0\" encoding=\"UTF-8\"?><settings/>");
			Node settings=XmlUtil.selectSingleNode(doc.getDocumentElement(), "/settings");
			addParamNode(doc, settings, PARAM_AUTHORIZATION_METOD,String.valueOf(getAuthorizationMetod()));

			StringWriter writer=new StringWriter();
			XmlUtil.serialize(doc, writer);
			return writer.toString();
		}catch(Exception ex){
			Edoceo.getApp().logError(5, "Error creating UserGroupSettings XML data");
			return "";
		}
	}
	
	public String toString() {
		return getXmlData();
	}
	
	private void addParamNode(Document doc, Node settings, String param, String value){
		// Appends one param child with the name as an attribute and the value as text, the same
		// shape the constructor reads back.
		Node paramNode=XmlUtil.createNode(doc, settings, "param");
		XmlUtil.setAttribute(paramNode, "name",param);	
		XmlUtil.setElementValue(paramNode, value);
	}
	
}
