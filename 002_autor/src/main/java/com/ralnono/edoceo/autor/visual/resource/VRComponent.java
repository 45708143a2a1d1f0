package com.ralnono.edoceo.autor.visual.resource;

import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;

/**
 * Abstrakni trida ze ktere jsou odvozene formulare pro jednotlive typy zdroju.
 * Tyto formulare se zobrazujise v pravem panelu pri editaci resources.xml
 */
public abstract class VRComponent  {

  protected Resource    r;
  protected JComponent  panel;


  /**
   * Layout pro panel.
   */
  protected GridBagLayout       layout = new GridBagLayout();
  /**
   * Contraints manager.

   */
  protected GridBagConstraints  gbc = new GridBagConstraints();


  public abstract void setData(Resource r);


  /**
   * Vraci JComponent do ktere je vlozena definice formulare. Jde analogii #setData(Resource r) s
   * tim, ze do komponentu nejsou vlozena zadna data.
   */
  public JComponent getComponents() { return panel; }

  /**
   * Vraci JComponent do ktere je vlozena definice formulare. A jeho hodnoty
   * jsou nastaveny pro edovani konkretniho Resource.
   * @see  #toResource() obracenea operace tato metoda ziska hodnoty z formulare a vlozi je
   * do resource.
   *
   */
  public JComponent getComponentsForData(Resource r) { setData(r);  return panel; }


  /**
   * Vrati objekt Resource vyplneny hodnotami z formulare.
   */
  public abstract Resource toResource();


  /**
   * Sjednoti lomitka v ceste; lokalni cesty prevede na lokalni oddelovac a odstrani uvodni oddelovac.
   */
   protected static String convertSlashes(String str) {
		// Empty input gives "". Null input is not handled and would throw.
		if ( str.length()==0 ) return "";

		if ( str.startsWith("http://") ) {
				String str1 = str.substring(7);
				str1 = str1.replace('\\','/');
				return "http://"+ str1;
		}

		if ( str.startsWith("https://") ) return str.replace('\\','/');

		if ( str.startsWith("file:///") ) {
				String str1 = str.substring(8);
				str1 = str1.replace('\\','/');
				return "file:///"+ str1;
		}

		String old;
		if ( StringUtils.separator.equals("/") ) {
			old = "\\";
		} else  {
			old = "/";
		}

		// With separator "/": "\res\a.htm" -> "/res/a.htm" -> "res/a.htm". Only one leading
		// separator is removed.
		String out = str.replace( old.charAt(0), StringUtils.separator.charAt(0) );
		if ( out.startsWith(StringUtils.separator) ) return out.substring(1);
		else                                       return out;
	}


  /**
   * Lokalni ceste bez uvodniho oddelovace ho doplni; URL ponecha beze zmeny.
   */
  protected static String addSlash(String str) {
		// Counterpart of the leading-separator strip in convertSlashes: "res/a.htm" ->
		// "/res/a.htm" with separator "/". Slashes inside the path are not converted.
		if ( str.length()==0 ) return "";
		if ( str.startsWith("http://") || str.startsWith("https://") || str.startsWith("file:///") ) return str;
		if ( str.startsWith(StringUtils.separator) ) return str;
		else                                       return StringUtils.separator + str;
	}

}
