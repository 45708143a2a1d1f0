/*
 * Loads localize.xml from a directory into a map from message id to per-locale strings, and
 * answers lookups against it. The constructor decodes the file by its byte order mark or XML
 * declaration and strips formatting through StringUtils. It then parses the text with SAX via
 * LocalizeXMLHandler and only afterwards marks itself initialized. getLocalize tries the full
 * locale string, then language_country, then the language alone. It returns BAD_MESSAGE for an
 * unknown id, a missing translation, a failed init or any thrown error.
 */
package com.ralnono.edoceo.autor.localize;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.util.FileUtil;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Localize
{
	    /**
	     * getLocalize returns this instead of null, so callers always receive displayable text.
	     */
	    public static final String BAD_MESSAGE = "Localization string is missing / Lokalizační řetězec nebyl nalezen";
	
	    protected static final String MASTER_XML = "localize.xml";
		private HashMap _master;
		private String _localizePath;
	    private LocalizeXMLHandler _localizeXMLHandler;
	    private SAXParser _SAXparser;
	    /**
	     * Set last in the constructor, only after the parse returned without throwing.
	     */
	    private boolean _initOK = false;
	    
	    public Localize(String localizePath) throws IOException, SAXException, ParserConfigurationException
	    {
	        _localizePath = FileUtil.getNormalizePath( localizePath + '\\', null );
	
		    _master = new HashMap();
	
	        _localizeXMLHandler = new LocalizeXMLHandler();
	        SAXParserFactory pf = SAXParserFactory.newInstance();
	        // DTDs are not validated, and the handler receives no validity errors from them.
	        pf.setValidating(false);
	        // Do not resolve external entities; parsers lacking these features are used as they are
	        try
	        {
	            pf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            pf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (SAXException ignored)
	        {
	        } catch (ParserConfigurationException ignored)
	        {
	        }
	        _SAXparser = pf.newSAXParser();
			
			// The master file path is built with the platform separator.
			String xml_doc = FileUtil.getNormalizePath( localizePath + File.separator + MASTER_XML,new Character( File.separatorChar ) );
	        Autor.cat.info( "init Localize modul: Document '" + xml_doc + "'." );
			XMLReader parser = _SAXparser.getXMLReader();
	        parser.setContentHandler(_localizeXMLHandler);
	        parser.setErrorHandler(_localizeXMLHandler);
	        // The parser reads the already decoded and cleaned text, not the raw file.
	        parser.parse( readXMLAndTransform( xml_doc ) );
	        
	        // The handler's map replaces the empty one created above.
	        _master = _localizeXMLHandler.getParsedDocument();
	        _initOK = true;
	    }
	
	    public String getLocalize(String id, Locale locale)
	    {
	    	if ( !_initOK ) return BAD_MESSAGE;
	    	
	    	try
	    	{
		    	if (locale == null) 
		    		locale = Locale.getDefault();
		    		
				// The inner map's keys are the child element names of the value element, e.g. "cs"
				// or "en_US".
				HashMap tmp = (HashMap)_master.get(id);
	            if (tmp != null)
	            {
	                // Lookup order for Locale("cs") is "cs", then "cs_", then "cs". For a locale
	                // with a variant, such as de_DE_x, it is "de_DE_x", then "de_DE", then "de".
	                String value = (String)tmp.get(locale.toString());
	                
	                if (value == null )
	                {
	                    value = (String) tmp.get(locale.getLanguage() + '_' + locale.getCountry());
	                }
	                
	                if (value == null)
	                {
	                    value = (String) tmp.get( locale.getLanguage() );  
	                }
	               
	                if ( value == null )  value = BAD_MESSAGE;
	                
	                return value;
	            }
	            else
	            {
	               return BAD_MESSAGE;
	            }
	             
	        } catch(Throwable ex)
	        {
	    		// Any failure, such as a ClassCastException from an unexpected map value, is
	    		// logged and becomes BAD_MESSAGE.
	    		Autor.cat.error( "getLocalize( " + id + ", " + locale + " ) : " + ex.toString(), ex );
	    		return BAD_MESSAGE;
	        }
	    }

    
    	private InputSource readXMLAndTransform( String path )
    		throws IOException
    	{
    		File xml = new File(path);
    		// The whole file is decoded to text before SAX sees it. A character stream then spares
    		// the parser any byte decoding.
    		FileInputStream fstream = new FileInputStream( xml );
    		StringBuffer finalDocument = new StringBuffer();
    		try
    		{
    			convert( fstream, finalDocument);
    		} finally
    		{
    			// The stream is closed even when decoding throws.
    			fstream.close();
    		}
    		String rem = StringUtils.removeFormating( finalDocument.toString() );
    		
 			finalDocument = new StringBuffer( rem );
    		int head = rem.indexOf( "?>" );
    		// Puts a line break after the declaration's "?>", e.g. "<?xml ...?><root>" becomes two
    		// lines.
    		if (head > -1) finalDocument.insert( head + 2, "\n" );
    		return new InputSource( new StringReader( finalDocument.toString() ) );
    	}
    
    
    	private final static void convert( InputStream istream, StringBuffer buffer )
    		throws IOException
    	{
    		byte[] byte_buffer  = new byte[256];
    		Charset charset;
			int from = 0;
			// Only this first read, up to 256 bytes, decides the encoding. Fewer than 3 bytes is
			// rejected.
			int size = istream.read(byte_buffer);
			if ( size < 3 ) throw new UnsupportedEncodingException();
			// Pick the decoder from the byte order mark or from the XML declaration
			if ( byte_buffer[0] == 0x00 )
			{
				// A zero first byte is taken as UTF-16BE and a zero second byte as UTF-16LE, e.g.
				// "<" in UTF-16LE is 3C 00.
				charset = StandardCharsets.UTF_16BE;
			} else if (byte_buffer[1] == 0x00 )
			{
				charset = StandardCharsets.UTF_16LE;
			} else if ( byte_buffer[0] == (byte)0xFF && byte_buffer[1] == (byte)0xFE || 
						byte_buffer[1] == (byte)0xFF && byte_buffer[0] == (byte)0xFE )
			{
				// FF FE or FE FF is a UTF-16 byte order mark, which the UTF_16 decoder reads to
				// pick the byte order.
				charset = StandardCharsets.UTF_16;
			} else if ( byte_buffer[0] == (byte)0xEF && byte_buffer[1] == (byte)0xBB && byte_buffer[2] == (byte)0xBF )
			{
				// Skips the three-byte UTF-8 mark in the first chunk only. The loop resets from to
				// 0 for later chunks.
				from = 3;
				charset = StandardCharsets.UTF_8;
			} else if ( byte_buffer[0] == (byte)'<' && byte_buffer[1] == (byte)'?' )
			{
				// With no mark, the encoding comes from the declaration, or UTF-8, the XML default,
				// if it names none.
				String encoding = getEncoding( byte_buffer, size );
				try { charset = Charset.forName( encoding ); }
				catch ( IllegalArgumentException e ) { throw new UnsupportedEncodingException( encoding ); }
			} else throw new UnsupportedEncodingException();
			
			java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
			// Collecting all bytes before decoding keeps multibyte characters that straddle two
			// reads intact.
			while( size > 0 )
			{
				all.write( byte_buffer, from, size - from );
				size = istream.read(byte_buffer);
				from = 0;
			}
			buffer.append( charset.decode( java.nio.ByteBuffer.wrap( all.toByteArray() ) ) );
    	}
    
	    /**
	     * Reads only the first 64 bytes and only inside the first tag. For example, <?xml
	     * version="1.0" encoding="UTF-8"?> gives "UTF-8". Returns UTF-8 when there is no encoding
	     * attribute.
	     */
	    private final static String getEncoding( byte[] byte_buffer, int length )
		    throws IOException
	    {
	    	String ident = "encoding=\"";
	    	// ASCII is enough because the caller only gets here when the first bytes are '<' and
	    	// '?'.
	    	String xml = new String( byte_buffer, 0, (length < 64)?length:64, "ASCII" );
	    	int tag_pos = xml.indexOf( '>' );
			if ( tag_pos < 0 )  throw new UnsupportedEncodingException();
	    	int str_pos = xml.indexOf( ident );
	    	// Index 0 holds '<', so any found attribute lies past it.
	    	if ( str_pos > 0 )
	    	{
				// The attribute must lie inside the first tag. An encoding= text in a later
				// element is rejected rather than used.
				if (str_pos > tag_pos)  throw new UnsupportedEncodingException();
	    		int end_pos = xml.indexOf( '"', str_pos + ident.length() + 1 );
				// The closing quote must also come before the first '>'.
				if (end_pos > tag_pos)  throw new UnsupportedEncodingException();
	    		String encoding = xml.substring( str_pos + ident.length(), end_pos );
	    		return encoding;
	    	} else
	    		return "UTF-8";
	    }
	    
}
