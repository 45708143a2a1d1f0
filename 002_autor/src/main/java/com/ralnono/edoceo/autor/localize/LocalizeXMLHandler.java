/*
 * A SAX handler that builds the localization map: each value element's id maps to a map from child
 * element name to that child's text. Each child element is pushed on a stack as a pair of name and
 * text buffers. characters appends to the pair on top, and endElement stores the pair into the
 * current id's map. startDocument resets all state, so getParsedDocument is meaningful only after
 * a parse. Warnings and errors are logged, and only fatal errors stop the parse.
 */
package com.ralnono.edoceo.autor.localize;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class LocalizeXMLHandler extends DefaultHandler
{
    private String _logName = this.getClass().getName() + ".";
        
    private HashMap _parserDocument, _temporary;
    private Stack _loc_value = new Stack();
    private String _actualKey = null;
    private boolean _isDebugMode = false;
    
    public void startDocument() throws SAXException
    {
        _parserDocument = new HashMap();
        _loc_value = new Stack();
        _actualKey = null;
        _isDebugMode = false;
        
        Autor.cat.info("init Localize modul: Document parse start.");
    }
    
    public HashMap getParsedDocument()
    {
        return _parserDocument;
    }
           
    public boolean isDebugMode() 
    {
        return _isDebugMode;
    }           
  
    public void startElement( String uri, String localName, String qName,
       Attributes attributes) throws SAXException
    {
        if ( qName.equals("value") )
        {
            String id = attributes.getValue("id");               
            // A repeated id reuses the earlier map, so later value elements add locales to it or
            // overwrite them.
            _temporary = (HashMap)_parserDocument.get(id);
            if ( _temporary == null ) 
            {
                _temporary = new HashMap();
            }
            _actualKey = id;
               
        } else if (!qName.equals("eDoceoLanguagePage") && _actualKey != null)
        {
            _loc_value.push ( new StringBuffer[] { new StringBuffer( qName ), new StringBuffer( 50 ) } );
        }
        
        // A debug element anywhere in the document sets the flag.
        if ( qName.equals("debug") ) 
            _isDebugMode = true;
    }
    

  public void characters(char[] ch, int start, int length) throws SAXException
  {
        // Text outside any child, e.g. whitespace between children, is dropped.
        if ( _loc_value.empty() )
            return;
        // SAX may deliver one text node in several calls, so the top buffer is appended to, not
        // replaced.
        StringBuffer[] v = (StringBuffer[])_loc_value.pop();
        String text = new String( ch, start, length );


        // Literal backslash-n pairs in the text become newlines, e.g. the four characters a\nb
        // become a, newline, b.
        text = StringUtils.replaceString( text, "\\n", "\n" );

        v[1].append( text );
        _loc_value.push( v );
  }

  public void endElement(String uri, String localName, String qName) throws SAXException 
  { 
        // A child's text is stored when the child ends; the whole value is stored when it ends.
        if ( !qName.equals("value") && !qName.equals("eDoceoLanguagePage") && _actualKey != null
             && !_loc_value.empty() )
        {
            StringBuffer[] v = (StringBuffer[])_loc_value.pop();
            // Stores the child's text under its element name, e.g. <cs>Ano</cs> gives "cs" mapped
            // to "Ano".
            _temporary.put(v[0].toString(), v[1].toString());
        }
        if( qName.equals("value") )
        {
            // Flushes any pairs still on the stack before the id is recorded.
            while ( !_loc_value.empty() )
            {
                StringBuffer[] v = (StringBuffer[])_loc_value.pop();
                _temporary.put(v[0].toString(), v[1].toString());           
            }

            _parserDocument.put( _actualKey, _temporary );
            // Clearing the key stops child tracking until the next value element starts.
            _actualKey = null;
            _loc_value = new Stack();
        }
            
  }

  public void warning(SAXParseException ex)
  {
    // Warnings are only logged, and parsing continues.
    Autor.cat.error( getLocationString(ex) + ": "
                           + ex.getMessage(), ex );
    
  }

  public void error(SAXParseException ex)
  {
    // Recoverable errors are only logged, and parsing continues.
    Autor.cat.error( getLocationString(ex) + ": "
                           + ex.getMessage(), ex );

  } 

  public void fatalError(SAXParseException ex) throws SAXException
  {
    Autor.cat.error( getLocationString(ex) + ": "
                           + ex.getMessage(), ex );
    // Rethrowing ends the parse, and the Localize constructor passes the exception on.
    throw ex;

  }
  
   /**
    * For example, systemId "file:/a/localize.xml" at line 3, column 7 gives
    * "com.ralnono.edoceo.autor.localize.LocalizeXMLHandler.localize.xml:3:7".
    */
   private String getLocationString(SAXParseException ex)
   {
        StringBuffer str = new StringBuffer( _logName );

        String systemId = ex.getSystemId();
        if (systemId != null)
        {
            int index = systemId.lastIndexOf('/');
            // Keeps only the part after the last slash.
            if (index != -1) systemId = systemId.substring(index + 1);
            str.append(systemId);
        }

        str.append(':');
        str.append(ex.getLineNumber());
        str.append(':');
        str.append(ex.getColumnNumber());

        return str.toString();
   }    

   public void endDocument() throws SAXException
   {
       // Reports how many distinct ids were stored.
       Autor.cat.info("init Localize modul: Document parse end. Content " + _parserDocument.size() + " elements." ); 
   }
}
