package com.ralnono.edoceo.utils;

import com.ralnono.edoceo.application.Edoceo;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.StringTokenizer;

import javax.xml.transform.TransformerException;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.SAXException;

/**
 * XML Utilities
 *
 */

public class XmlUtil
{
    /**
		Gets value of the first Text node under passed Element Node

		@param	node - Element Node
		@return	Value of the first Text node or "" if none found
	*/
	public static final String getElementValue(Node node)
	{
		// If the Element is null return empty String
		if (node != null)
		{
			// Only direct children are searched, and the first text node wins even if it is
			// whitespace. If the text is split across several nodes, only the first part is
			// returned.
			for (Node child = node.getFirstChild(); child != null; child =
				child.getNextSibling())
			{
				if (child.getNodeType() == Node.TEXT_NODE)
				{
					return child.getNodeValue();
				}
			}
		}
		else
			return "";
		return "";
	}

	/**
	 * Each slot holds "" for an item with no text child.
	 */
	public static final String[] getElementValues(NodeList list)
	{
		String[] types = new String[list.getLength()];

		for (int i = 0; i < list.getLength(); i++)
		{
			types[i] = getElementValue(list.item(i));
		}
		return types;
	}
	/**
		Sets value of the first Text node under passed Element Node.

		Creates a text node if none exists.

		@param	node	Element Node
		@param	value	Value of the Text node
	*/
	public static final void setElementValue(Node node, String value)
	{
		if (node == null)
			return;

		for (Node child = node.getFirstChild(); child != null; child =
			child.getNextSibling())
		{
			if (child.getNodeType() == Node.TEXT_NODE)
			{
				// A null or empty value removes the first text node instead of storing an empty
				// string. Any later text nodes stay.
				if (value == null || value.length() == 0)
				{
					node.removeChild(child);
				}
				else
					child.setNodeValue(value);

				return;
			}
		}
		
		if (value != null && value.length() > 0 )
		{
			Document doc = node.getOwnerDocument();
			// A node with no owner document, such as a Document itself, gets no new text.
			if (doc != null)
			{
				Node textNode = doc.createTextNode(value);
				node.appendChild(textNode);
			}
		}
	}

	/**
		Sets CDATA value, creates a new CDATA node if none exists

		@param root Element Node
		@param newValue value of the CDATA node
	*/
	public static final void setCDataValue(Node root, String newValue)
	{
		if (root != null)
		{
			if (root.hasChildNodes())
			{
				for (Node child = root.getFirstChild(); child != null; child =
					child.getNextSibling())
				{
					if (child.getNodeType() == Node.CDATA_SECTION_NODE)
					{
						// An empty value removes root itself from its parent, not just the CDATA
						// child.
						if (newValue.equals(""))
						{
							Node parent = root.getParentNode();
							parent.removeChild(root);
						}
						else
						{
							child.setNodeValue(newValue);
						}

						return;
					}
				}
			}

			// Reached only when root has no CDATA child. A section is then created even for "".
			Document doc = root.getOwnerDocument();
			if (doc != null)
			{
				Node child = doc.createCDATASection(newValue);
				root.appendChild(child);
			}
		}
	}

	/**
		Gets CDATA node value

		@param	root	Element Node
		@return	Value of the CData node or "" if none exists
	*/
	public static final String getCDataValue(Node root)
	{
		if (root != null && root.hasChildNodes())
		{
			for (Node child = root.getFirstChild(); child != null; child =
				child.getNextSibling())
			{
				if (child.getNodeType() == Node.CDATA_SECTION_NODE)
				{
					return child.getNodeValue();
				}
			}
		}
		else
			return "";
		return "";
	}

	/**
		Get the specified attribute.

		This method returns the specified attribute value
		as a string.

		@param	element		Element node
		@param	name		Attribute name

		@return	Attribute value as a String or "" if does not exist
	*/

	public static final String getAttributeValue(Node element, String name)
	{
		// A null element, a node with no attribute map and a missing attribute all raise
		// NullPointerException here, and each maps to "".
		try
		{
			NamedNodeMap nodeMap = element.getAttributes();

			Node n = nodeMap.getNamedItem(name);
			return n.getNodeValue() == null ? "" : n.getNodeValue();
		}
		catch (NullPointerException ex)
		{
			return "";
		}
	}
	//////////////////////////////////////
	// XML methods
	/////////////////////////////////////

	/**
			Sets Attribute Value in XML

			The node must be an Element

			@param	node
			@param	name
			@param	value
		*/
		public static final void setAttribute(	Node node,
													String name,
													String value)
		{
			((Element)node).setAttribute(name, value);
		}

		public static final Node createNode(Document document,
														Node parentNode,
														String tagName)
		{
			Element node = document.createElement(tagName);
			parentNode.appendChild(node);
			return node;
		}

		/**
		 * Walks an absolute path such as "/root/items/item" one step at a time, creating each
		 * missing step under the node found for the step before. The first token must match the
		 * document element's name, because each prefix is evaluated as XPath from that element.
		 */
		public static final Node createNode(Document document, String absolutePath)
		{
			if (StringUtils.isBlank(absolutePath)) return null;

			StringTokenizer st = new StringTokenizer(absolutePath, "/");
			Node parentNode = document.getDocumentElement(), lastNode = null;

			StringBuffer path = new StringBuffer(absolutePath.length());

			while (st.hasMoreElements())
			{
				String single = st.nextToken();
				path.append('/');
				path.append(single);

				try
				{
					// When several nodes match a prefix, the first match becomes the parent for
					// the next step.
					lastNode =
							XmlUtil.selectSingleNode(
								document.getDocumentElement(),
								path.toString());
				}
				catch (SAXException ex)
				{
					return null;
				}

				if (lastNode == null)
				{
					Element node2 = document.createElement(single);
					parentNode.appendChild(node2);
					try
					{
						// The new element is looked up again by the same path, so lastNode is
						// always what XPath would return for that prefix.
						lastNode =
								XmlUtil.selectSingleNode(
									document.getDocumentElement(),
									path.toString());
					}
					catch (SAXException ex1)
					{
						return null;
					}
				}
				parentNode = lastNode;
			}

			return lastNode;
		}

		public static final Element getFirstChildElement(Node parentNode)
		{
			for (Node kid = parentNode.getFirstChild();
							kid != null;
							kid = kid.getNextSibling())
			{
				if (kid.getNodeType() == Node.ELEMENT_NODE)
				{
					return (Element)kid;
				}
			}
			return null;
		}

		public static final Element getNextElement(Node element)
		{
			Node next = null;
			for (next = element.getNextSibling();
							next != null;
							next = next.getNextSibling())
			{
				if (next.getNodeType() == Node.ELEMENT_NODE)
				{
					return (Element)next;
				}
			}
			return null;
		}

		public static final Node selectSingleNode(Node contextNode, String xpath)
			    throws org.xml.sax.SAXException
		  {
		    try
		    {
		      // Returns null when nothing matches. createNode relies on that to detect a missing
		      // step.
		      return org.apache.xpath.XPathAPI.selectSingleNode(contextNode, xpath);
		    }
		    catch (TransformerException ex)
		    {
		      // Only the message is kept, and the original exception is not attached as the cause.
		      throw new org.xml.sax.SAXException(ex.toString());
		    }
		  }

		public static final NodeList selectNodeList(Node contextNode,
																String xpath)
		throws org.xml.sax.SAXException
		{
			try
			{
				return org.apache.xpath.XPathAPI.selectNodeList(
					contextNode, xpath);
			}
			catch (TransformerException ex)
			{
				throw new org.xml.sax.SAXException(ex.toString());
			}
	}


	//////////////////////////////////////
	// Parser / Serializer
	/////////////////////////////////////

	/**
		Turns off resolving of external entities
	*/
	private static final void disableExternalEntities(DOMParser parser)
		throws SAXException
	{
		// Every parser built in this class calls this before parse, so DOCTYPE entities that point
		// at outside files or URLs are not loaded.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
		Parses the XML File, returns the Document
		Uses internal DOM Parser

		@param	my_data - Stream of XML
		@param	encoding - Force specific XML Character Encoding
	*/
	public static final Document parse(	InputStream my_data, String encoding)
		throws SAXException, java.io.IOException
	{
		org.xml.sax.InputSource src = new org.xml.sax.InputSource(my_data);
		// A null encoding leaves detection to the parser.
		src.setEncoding(encoding);

		DOMParser parser = new DOMParser();
		disableExternalEntities(parser);

		parser.parse(src);

		// The message is logged only when the application is in assert mode.
		if (Edoceo.getApp().isAssert())
		{
			Edoceo.getApp().logInfo(1, "XML: parsed XML data.");
		}
		return parser.getDocument();
	}

	/**
			Parses the XML Text, returns the DOM Document

			@param	source	Reader with the text to be parsed
		*/
		public static final Document parse(Reader source)
			 	    throws SAXException, java.io.IOException
		{
			org.xml.sax.InputSource src = new org.xml.sax.InputSource(source);

			DOMParser parser = new DOMParser();
			disableExternalEntities(parser);


			parser.parse(src);

			if (Edoceo.getApp().isAssert())
			{
				Edoceo.getApp().logInfo(1, "XML: parsed XML data.");
			}
			return parser.getDocument();
		}

	public static final Document createDocument()
	{
		return new DocumentImpl();
	}

	public static final Document createDocument(String template)
	{
		try
		{
			org.w3c.dom.Document doc = null;

			java.io.StringReader sr = new java.io.StringReader(template);
			org.xml.sax.InputSource is = new org.xml.sax.InputSource(sr);
			// SAX uses this encoding only for byte streams. A Reader is already decoded.
			is.setEncoding("UTF-8");

			org.apache.xerces.parsers.DOMParser parser =
							new org.apache.xerces.parsers.DOMParser();
			disableExternalEntities(parser);

			parser.parse(is);

			doc = ((org.apache.xerces.parsers.AbstractDOMParser)parser).getDocument();

			return doc;
		}
		catch (Exception ex)
		{
			// Any failure, including a null or malformed template, gives an empty document instead
			// of an exception.
			return XmlUtil.createDocument();
		}
	}

	private static final org.apache.xml.serialize.OutputFormat
		createOutputFormat(String encoding)
	{
		org.apache.xml.serialize.OutputFormat format =
			new org.apache.xml.serialize.OutputFormat("xml", encoding, false);

		// No indentation or line wrapping, so the text content of elements is written unchanged.
		format.setIndent(0);
		format.setLineWidth(0);

		return format;
	}

	/**
		Serialize the XML Document

		@param	doc - Document to Serialize
		@param	my_data - Output Stream
		@param	encoding - Encode type

	*/
	public static final void serialize( Document doc,
										     OutputStream my_data,
										     String encoding)
		throws java.io.IOException
	{
				// Create output format
			org.apache.xml.serialize.OutputFormat format =
									createOutputFormat(encoding);

			org.apache.xml.serialize.XMLSerializer serial =
				new org.apache.xml.serialize.XMLSerializer(my_data, format);

			// Create Serializer.
			org.apache.xml.serialize.DOMSerializer serializer =
								serial.asDOMSerializer();

			// Serialize!
			serializer.serialize(doc);
	}

	/**
		Serialize the XML Document as UTF-8

		@param	doc - Document to Serialize
		@param	my_data - Output Writer

	*/
	public static final void serialize (	Document doc,
										Writer my_data
										 )
		   	 throws java.io.IOException
	{
				// Create output format
			org.apache.xml.serialize.OutputFormat format =
									createOutputFormat("UTF-8");

			org.apache.xml.serialize.XMLSerializer serial =
				new org.apache.xml.serialize.XMLSerializer(my_data, format);

			// Create Serializer.
			org.apache.xml.serialize.DOMSerializer serializer =
								serial.asDOMSerializer();

			// Serialize!
			serializer.serialize(doc);
	}

	private static final String getEncoding(byte[] buf, int size)
		throws java.io.IOException
	{
		final String ident = "encoding=\"";

		// Only the first 64 bytes are searched, so the declaration must close within them. For
		// <?xml version="1.0" encoding="UTF-8"?> the identifier sits at 20, the value at 30 to 35
		// and '>' at 37, giving "UTF-8".
		String line_start = new String(buf, 0, size < 64 ? size : 64, "ASCII");

		int tag_end = line_start.indexOf('>');
		if (tag_end < 0) throw new java.io.UnsupportedEncodingException();

		int ident_start = line_start.indexOf(ident);
		// A declaration with no encoding attribute is read as UTF-8, the XML default.
		if (ident_start > 0)
		{
			if (ident_start > tag_end) throw new java.io.UnsupportedEncodingException();

			int encoding_end = line_start.indexOf('"', ident_start + ident.length() + 1);
			if (encoding_end > tag_end) throw new java.io.UnsupportedEncodingException();

			String encoding = line_start.substring(ident_start + ident.length(), encoding_end);

			return encoding;
		}
		else
		{
			return "UTF-8";
		}
	}

	private static final void convert(InputStream istream, StringBuffer result)
		throws java.io.IOException
	{
		byte[] boud_buf = new byte[256];
		int boud_buf_pos = 0;
		int boud_buf_size;
		java.nio.charset.Charset the_converter = null;

		// read the first block, at least 3 bytes are needed to detect the encoding
		if ((boud_buf_size = istream.read(boud_buf)) < 3)
		{
			throw new java.io.UnsupportedEncodingException();
		}

		// Java bytes are signed, so -1 and -2 are 0xFF and 0xFE, and -17, -69 and -65 are the
		// UTF-8 byte order mark 0xEF 0xBB 0xBF. A zero in the first or second byte is taken as
		// UCS-2 with no byte order mark.
		if (boud_buf[0] == 0)
		{
			// UCS-2 Big endian
			the_converter = java.nio.charset.StandardCharsets.UTF_16BE;
		}
		else
		{
			if (boud_buf[1] == 0)
			{
				// UCS-2 Little endian
				the_converter = java.nio.charset.StandardCharsets.UTF_16LE;
			}
			else
				if ((boud_buf[0] == -1) && (boud_buf[1] == -2))
				{
					// UCS-2 Little endian
					the_converter = java.nio.charset.StandardCharsets.UTF_16;
				}
				else
					if ((boud_buf[1] == -1) && (boud_buf[0] == -2))
					{
						// UCS-2 BIG endian
						the_converter = java.nio.charset.StandardCharsets.UTF_16;
					}
					else
						if ((boud_buf[0] == -17) && (boud_buf[1] == -69) && (boud_buf[2] == -65))
						{
							// UTF8, BOM in place, skip.
							boud_buf_pos = 3;
							the_converter = java.nio.charset.StandardCharsets.UTF_8;
						}
						else
							if ((boud_buf[0] == '<') && (boud_buf[1] == '?'))
							{
								// XML declaration: read till the >, look for the encoding="xxx"
								String encoding = getEncoding(boud_buf, boud_buf_size);

								// get the converter for that encoding
								try
								{
									the_converter = java.nio.charset.Charset.forName(encoding);
								}
								catch (IllegalArgumentException e)
								{
									throw new java.io.UnsupportedEncodingException(encoding);
								}
							}
							else
							{
								// Input with no byte order mark, no zero byte and no "<?" at the
								// start is refused.
								throw new java.io.UnsupportedEncodingException();
							}
		}

		// produce the concatenated string
		java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
		while (boud_buf_size > 0)
		{
			all.write(boud_buf, boud_buf_pos, boud_buf_size - boud_buf_pos);
			boud_buf_size = istream.read(boud_buf);
			boud_buf_pos = 0;
		}
		// decode the bytes read, malformed input is refused
		result.append(the_converter.newDecoder()
			.onMalformedInput(java.nio.charset.CodingErrorAction.REPORT)
			.onUnmappableCharacter(java.nio.charset.CodingErrorAction.REPORT)
			.decode(java.nio.ByteBuffer.wrap(all.toByteArray())));
	}

	/*
	 * Read an XML file, detect its encoding and return its text as a Reader
	 * */

	public static final Reader readXmlFile(String fname)
		throws java.io.IOException
	{
		java.io.FileInputStream fstream = null;

		// The whole file is decoded into memory before the Reader is returned.
		try
		{
			fstream = new java.io.FileInputStream(fname);
			StringBuffer text = new StringBuffer();
			XmlUtil.convert(fstream, text);

			Reader freader = new java.io.StringReader(text.toString());
			return freader;
		}
		finally
		{
			// Errors from close are swallowed so that an exception from convert is the one the
			// caller sees.
			try
			{
				if (fstream != null) fstream.close();
			}
			catch (Throwable ex)
			{}
		}
	}

	public static NodeIterator createNodeIterator(Document doc,
																 Node root,
																 int whatToShow,
																 NodeFilter filter,
																 boolean erExpansion)
	{
		// The document must be a Xerces DocumentImpl, otherwise the cast throws
		// ClassCastException.
		DocumentImpl doci = (DocumentImpl)doc;
		return doci.createNodeIterator(root, whatToShow, filter, erExpansion);

	}

	public static void main(String[] params)
	{
		Timestamp now = new Timestamp(System.currentTimeMillis());
		String stampNow = now.toString();

		// Cuts the fractional seconds, so "...12:34:56.789" becomes "...12:34:56".
		int pos = stampNow.lastIndexOf('.');

		if (pos > 0)
		{
			stampNow = stampNow.substring(0, pos);
		}

		System.out.println(stampNow);

		try
		{
			Reader fr = XmlUtil.readXmlFile("c:\\testwinnt4-testutf8.xml");
			Document doc = parse(fr);
			java.io.PrintWriter out = new java.io.PrintWriter(System.out);
			serialize(doc, out);
		}
		catch (Throwable ex)
		{
			System.out.println(ex.toString());
		}
	}
}
