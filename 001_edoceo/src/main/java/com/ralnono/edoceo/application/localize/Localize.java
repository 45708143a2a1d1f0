package com.ralnono.edoceo.application.localize;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Localisation of the pages: texts by id and locale, read from the folder named by the
 * &lt;Localize path&gt; of edoceo.xml. The folder holds the master file localize.xml (texts shared by
 * all pages, getLocalizeMaster) and one file per page, localize_&lt;page id&gt;.xml (e.g.
 * localize_45.xml, getLocalize). Every file is written as the authoring tool's localize.xml: root
 * eDoceoLanguagePage, entries &lt;value id="…"&gt;&lt;cs&gt;…&lt;/cs&gt;&lt;en&gt;…&lt;/en&gt;&lt;/value&gt;, the child
 * names being locale keys (cs, en, cs_CZ …). The text "\n" stands for a new line.
 */
public class Localize
{
	public static final String MASTER_XML = "localize.xml";
	public static final String PAGE_PREFIX = "localize_";
	public static final String PAGE_SUFFIX = ".xml";

	private File _dir;
	// id -> (locale key -> text)
	private Hashtable _master;
	// Integer page id -> (id -> (locale key -> text)); a page without a file maps to an empty table
	private Hashtable _pages = new Hashtable();

	/**
	 * Reads the master file, and with onStartup every page file of the folder too; otherwise a page
	 * file is read the first time its page asks for a text.
	 * @exception Exception the master file (or with onStartup a page file) is missing or bad
	 */
	public Localize(String path, boolean onStartup) throws Exception
	{
		_dir = new File(path);
		_master = read(new File(_dir, MASTER_XML));
		if (onStartup)
		{
			String[] names = _dir.list();
			for (int i = 0; i < names.length; i++)
			{
				String name = names[i];
				if (!name.startsWith(PAGE_PREFIX) || !name.endsWith(PAGE_SUFFIX)) continue;
				int page_id = StringUtils.parseInt(name.substring(PAGE_PREFIX.length(), name.length() - PAGE_SUFFIX.length()), -1);
				if (page_id >= 0) _pages.put(new Integer(page_id), read(new File(_dir, name)));
			}
		}
	}

	/** text of the page in the user's language, or the user's "msg.bad.localize.file" message */
	public String getLocalize(int pageId, String id, Profile profile)
	{
		String text = find(getPage(pageId), id, profile.getLocale());
		return (text != null) ? text : profile.getMessage("msg.bad.localize.file");
	}

	/** text of the page in the language of the locale, or badMessage */
	public String getLocalize(int pageId, String id, Locale loc, String badMessage)
	{
		String text = find(getPage(pageId), id, loc);
		return (text != null) ? text : badMessage;
	}

	/** text of the master file in the user's language, or the user's "msg.bad.localize.file" message */
	public String getLocalizeMaster(String id, Profile profile)
	{
		String text = find(_master, id, profile.getLocale());
		return (text != null) ? text : profile.getMessage("msg.bad.localize.file");
	}

	/**
	 * Tries the whole locale ("cs_CZ_x"), then language_COUNTRY, then the language alone; a null
	 * locale means the default one. Null when the id or all three are missing.
	 */
	private static String find(Hashtable table, String id, Locale loc)
	{
		if (id == null) return null;
		Hashtable texts = (Hashtable) table.get(id);
		if (texts == null) return null;
		if (loc == null) loc = Locale.getDefault();
		String text = (String) texts.get(loc.toString());
		if (text == null) text = (String) texts.get(loc.getLanguage() + '_' + loc.getCountry());
		if (text == null) text = (String) texts.get(loc.getLanguage());
		return text;
	}

	/** the page's table; read at the first use, a missing or bad file gives an empty one */
	private synchronized Hashtable getPage(int pageId)
	{
		Integer key = new Integer(pageId);
		Hashtable page = (Hashtable) _pages.get(key);
		if (page == null)
		{
			File file = new File(_dir, PAGE_PREFIX + pageId + PAGE_SUFFIX);
			try
			{
				page = read(file);
			} catch (FileNotFoundException ex)
			{
				page = new Hashtable();
			} catch (Exception ex)
			{
				Edoceo.getApp().logError(1, "Localize - bad file " + file + ": " + ex.toString(), null);
				page = new Hashtable();
			}
			_pages.put(key, page);
		}
		return page;
	}

	/** parses one localize file; the parser decodes it by its byte order mark or XML declaration */
	private static Hashtable read(File file) throws Exception
	{
		if (!file.isFile()) throw new FileNotFoundException(file.getPath());
		SAXParserFactory pf = SAXParserFactory.newInstance();
		pf.setValidating(false);
		// no external entities are read
		pf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		pf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Handler handler = new Handler();
		pf.newSAXParser().parse(file, handler);
		return handler._table;
	}

	/** SAX handler: collects the texts of the children of each value element */
	private static class Handler extends DefaultHandler
	{
		Hashtable _table = new Hashtable();
		private Hashtable _texts;
		private String _lang;
		private StringBuffer _text = new StringBuffer();

		public void startElement(String uri, String localName, String qName, Attributes attributes)
		{
			if (qName.equals("value"))
			{
				String id = attributes.getValue("id");
				// a repeated id adds to the texts it already has
				_texts = (Hashtable) _table.get(id);
				if (_texts == null)
				{
					_texts = new Hashtable();
					if (id != null) _table.put(id, _texts);
				}
			} else if (_texts != null)
			{
				_lang = qName;
				_text.setLength(0);
			}
		}

		public void characters(char[] ch, int start, int length)
		{
			if (_lang != null) _text.append(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName)
		{
			if (qName.equals("value")) _texts = null;
			else if (qName.equals(_lang))
			{
				String text = StringUtils.removeFormating(_text.toString());
				_texts.put(_lang, StringUtils.replaceString(text, "\\n", "\n"));
				_lang = null;
			}
		}
	}
}
