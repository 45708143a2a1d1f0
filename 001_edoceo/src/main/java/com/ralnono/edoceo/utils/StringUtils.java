/*
 * Static text helpers: reversible XOR scrambling with hex encoding, lenient number, boolean and
 * Czech-locale date parsing and formatting, substring replacement and counting, whitespace and
 * diacritic removal, markup escaping, HTML-to-text, CSV fields and locale parsing. State is shared
 * through static fields filled once by the static initializer: two character lookup tables, a
 * fixed key, a random per-load key and a SecureRandom. Scrambling runs crypt as getBytes,
 * xor_data, toHexString, and decrypt runs fromHexString, xor_data, new String. Time auth codes use
 * the per-load key, so a code validates only in the same loaded class that produced it.
 */
package com.ralnono.edoceo.utils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Stringove pomocne funkce (parsovacka, counter apod.)
 * 
 */
public class StringUtils {
  /**
   * Digit table indexed by a nibble value 0 to 15; its letters are uppercase, and hex2byte accepts
   * only uppercase letters, which is why decrypt uppercases its input first.
   */
  private static final char _hexChars[]  = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
  /**
   * Fixed key used when use_dinamic_key is false; text scrambled with it can be restored in any
   * run, since the key never changes.
   */
  private static final byte _xor_key[] = { 0x01 , 0x02 , 0x03 , 0x04 , 0x05 , 0x06 , 0x07 , 0x08 };
  /**
   * Per-load random key; it is regenerated whenever the class is loaded, so anything scrambled
   * with it cannot be restored after a reload.
   */
  private static final byte _dinamic_xor_key[];
  /**
   * Shared source for getRandomHexString, and through it for getTimeAuthCode.
   */
  private static final Random _rnd = new SecureRandom(  );

  /**
   * Maps a Character to the one-letter String that replaces it when diacritics are stripped; read
   * only by getFreeInterpunktString.
   */
  private static Hashtable konvertTable = new Hashtable();
  /**
   * Maps the quote and angle-bracket characters to XML entities; the ampersand is not stored here
   * because getEntityString escapes it only on request.
   */
  private static Hashtable konvertEntityTable= new Hashtable();

  static {
    Random _rnd1 = new SecureRandom(  );
    // Keys for dinamic xor crypt.
    int length = Math.abs( (_rnd1.nextInt()+1024) * 100 % 2048) + 1024;
    // The remainder of a multiple of 100 by 2048 lies between -2047 and 2047, so after Math.abs
    // and adding 1024 the key length is between 1024 and 3071 bytes.
    _dinamic_xor_key = new byte[length];
    _rnd1.nextBytes(_dinamic_xor_key);

    //przypisanie koduj±ce pro XML entity kódy (pouze základní)
    konvertEntityTable.put(new Character('\"'), "&quot;");
    // Only these three characters are mapped; the single quote is left unchanged by
    // getEntityString.
    konvertEntityTable.put(new Character('<'), "&lt;");
    konvertEntityTable.put(new Character('>'), "&gt;");
 
    
    //přiřazení kodující pro českÿ znaky
    //lze použít pro odstranění diacritiky
    konvertTable.put(new Character('á'), "a");
    // Each accented letter maps to its plain ASCII base letter, keeping case, so replacing it
    // never changes the string length.
    konvertTable.put(new Character('Á'), "A");
    konvertTable.put(new Character('č'), "c");
    konvertTable.put(new Character('Č'), "C");
    konvertTable.put(new Character('ď'), "d");
    konvertTable.put(new Character('Ď'), "D");
    konvertTable.put(new Character('é'), "e");
    konvertTable.put(new Character('É'), "E");
    konvertTable.put(new Character('ě'), "e");
    konvertTable.put(new Character('Ě'), "E");
    konvertTable.put(new Character('í'), "i");
    konvertTable.put(new Character('Í'), "I");
    konvertTable.put(new Character('ň'), "n");
    konvertTable.put(new Character('Ň'), "N");
    konvertTable.put(new Character('ó'), "o");
    konvertTable.put(new Character('Ó'), "O");
    konvertTable.put(new Character('ř'), "r");
    konvertTable.put(new Character('Ř'), "R");
    konvertTable.put(new Character('š'), "s");
    konvertTable.put(new Character('Š'), "S");
    konvertTable.put(new Character('ť'), "t");
    konvertTable.put(new Character('Ť'), "T");
    konvertTable.put(new Character('ú'), "u");
    konvertTable.put(new Character('Ú'), "U");
    konvertTable.put(new Character('ů'), "u");
    konvertTable.put(new Character('Ů'), "U");
    konvertTable.put(new Character('ý'), "y");
    konvertTable.put(new Character('Ý'), "Y");
    konvertTable.put(new Character('ž'), "z");
    konvertTable.put(new Character('Ž'), "Z");
    
    //přiřazení kodující pro italské znaky
    konvertTable.put(new Character('à'), "a");
    konvertTable.put(new Character('À'), "A");
    
    
    //přiřazení kodující pro rumunské a portugalské znaky
    konvertTable.put(new Character('â'), "a");
    konvertTable.put(new Character('Â'), "A");
    konvertTable.put(new Character('ã'), "a");
    konvertTable.put(new Character('Ã'), "A");

    //přiřazení kodující pro německé znaky
    konvertTable.put(new Character('ä'), "a");
    konvertTable.put(new Character('Ä'), "A");
    
    //přiřazení kodující pro další rumunské znaky
    konvertTable.put(new Character('ă'), "a");
    konvertTable.put(new Character('Ă'), "A");
    
    //přiřazení kodující pro skandinávské a další znaky
    konvertTable.put(new Character('å'), "a");
    konvertTable.put(new Character('Å'), "A");
    konvertTable.put(new Character('ą'), "a");
    konvertTable.put(new Character('Ą'), "A");
    konvertTable.put(new Character('ç'), "c");
    konvertTable.put(new Character('Ç'), "C");
    konvertTable.put(new Character('ć'), "c");
    konvertTable.put(new Character('Ć'), "C");
    konvertTable.put(new Character('đ'), "d");
    konvertTable.put(new Character('Đ'), "D");
    konvertTable.put(new Character('è'), "e");
    konvertTable.put(new Character('È'), "E");
    konvertTable.put(new Character('ê'), "e");
    konvertTable.put(new Character('Ê'), "E");
    konvertTable.put(new Character('ę'), "e");
    konvertTable.put(new Character('Ę'), "E");
    konvertTable.put(new Character('ë'), "e");
    konvertTable.put(new Character('Ë'), "E");
    konvertTable.put(new Character('ĕ'), "e");
    konvertTable.put(new Character('Ĕ'), "E");
    konvertTable.put(new Character('ė'), "e");
    konvertTable.put(new Character('Ė'), "E");
    konvertTable.put(new Character('ģ'), "g");
    konvertTable.put(new Character('Ģ'), "G");
    konvertTable.put(new Character('ì'), "i");
    konvertTable.put(new Character('Ì'), "I");
    konvertTable.put(new Character('î'), "i");
    konvertTable.put(new Character('Î'), "I");
    konvertTable.put(new Character('ï'), "i");
    konvertTable.put(new Character('Ï'), "I");
    konvertTable.put(new Character('į'), "i");
    konvertTable.put(new Character('Į'), "I");
    konvertTable.put(new Character('ĭ'), "i");
    konvertTable.put(new Character('Ĭ'), "I");
    konvertTable.put(new Character('ķ'), "k");
    konvertTable.put(new Character('Ķ'), "K");
    konvertTable.put(new Character('ĺ'), "l");
    konvertTable.put(new Character('Ĺ'), "L");
    konvertTable.put(new Character('ľ'), "l");
    konvertTable.put(new Character('Ľ'), "L");
    konvertTable.put(new Character('ł'), "l");
    konvertTable.put(new Character('Ł'), "L");
    konvertTable.put(new Character('ļ'), "l");
    konvertTable.put(new Character('Ļ'), "L");
    konvertTable.put(new Character('ñ'), "n");
    konvertTable.put(new Character('Ñ'), "N");
    konvertTable.put(new Character('ń'), "n");
    konvertTable.put(new Character('Ń'), "N");
    konvertTable.put(new Character('ņ'), "n");
    konvertTable.put(new Character('Ņ'), "N");
    // Putting a key that is already present replaces its value, here with the same letter, so the
    // table is unchanged.
    konvertTable.put(new Character('ń'), "n");
    konvertTable.put(new Character('Ń'), "N");
    konvertTable.put(new Character('ò'), "o");
    konvertTable.put(new Character('Ò'), "O");
    konvertTable.put(new Character('ô'), "o");
    konvertTable.put(new Character('Ô'), "O");
    konvertTable.put(new Character('õ'), "o");
    konvertTable.put(new Character('Õ'), "O");
    konvertTable.put(new Character('ő'), "o");
    konvertTable.put(new Character('Ő'), "O");
    konvertTable.put(new Character('ö'), "o");
    konvertTable.put(new Character('Ö'), "O");
    konvertTable.put(new Character('ŏ'), "o");
    konvertTable.put(new Character('Ŏ'), "O");
    konvertTable.put(new Character('ŕ'), "r");
    konvertTable.put(new Character('Ŕ'), "R");
    konvertTable.put(new Character('ŗ'), "r");
    konvertTable.put(new Character('Ŗ'), "R");
    konvertTable.put(new Character('ś'), "s");
    konvertTable.put(new Character('Ś'), "S");
    konvertTable.put(new Character('ş'), "s");
    konvertTable.put(new Character('Ş'), "S");
    konvertTable.put(new Character('ţ'), "t");
    konvertTable.put(new Character('Ţ'), "T");
    konvertTable.put(new Character('ù'), "u");
    konvertTable.put(new Character('Ù'), "U");
    konvertTable.put(new Character('û'), "u");
    konvertTable.put(new Character('Û'), "U");
    konvertTable.put(new Character('ű'), "u");
    konvertTable.put(new Character('Ű'), "U");
    konvertTable.put(new Character('ü'), "u");
    konvertTable.put(new Character('Ü'), "U");
    konvertTable.put(new Character('ų'), "u");
    konvertTable.put(new Character('Ų'), "U");
    konvertTable.put(new Character('ŭ'), "u");
    konvertTable.put(new Character('Ŭ'), "U");
    // Only the lowercase form of this letter is mapped.
    konvertTable.put(new Character('ÿ'), "y");
    konvertTable.put(new Character('ż'), "z");
    konvertTable.put(new Character('Ż'), "Z");
    konvertTable.put(new Character('ź'), "z");
    konvertTable.put(new Character('Ź'), "Z");
    
  }

  /**
   * Private constructor, so the class cannot be instantiated and every member is used statically.
   */
  private StringUtils(  ) {
  }

  /**
   * Exclusive OR. Crypt.
   */
  public static void xor_data( byte in_data[] , byte in_key[] ) {
    // The key is repeated over the data: for 5 data bytes and a 3-byte key, bytes 0, 1, 2 use key
    // bytes 0, 1, 2 and bytes 3, 4 reuse key bytes 0, 1. XOR with the same key twice restores the
    // input, which is why crypt and decrypt both call this method. The data array is changed in
    // place, and the key must be non-empty for a to advance.
    int a = 0;
    while( a < in_data.length ) {
      for( int j = 0 ; j < in_key.length ; j ++ ) {
        in_data[a] = (byte) ( ( in_data[a] ^ in_key[j] ) & 0xFF );
        a ++;
        // Stops partway through a key pass when the data ends, so the index never runs past the
        // array.
        if( a >= in_data.length ) break;
      }
    }
  }

  /**
   * Konverze bytu na dva znaky v hex. reprezentaci.
   */
  public static final void byte2hex ( byte b , StringBuffer buf ) {
    // Masking before the shift drops the sign bits of a negative byte; for example (byte)0xA7
    // gives high 10 and low 7, so "A7" is appended.
    int high = ( b & 0xf0 ) >> 4;
    int low = b & 0x0f;

    buf.append ( _hexChars[high] );
    buf.append ( _hexChars[low] );
  }
  public static final int hex2byte ( int chigh , int clow ) throws IllegalArgumentException {
    // Codes from 65 up are treated as letters with value code minus 55, codes up to 57 as digits;
    // anything else becomes -1. A lowercase letter gives a value above 15 and the characters
    // between '9' and 'A' give -1, so both are rejected.
    int high = ( chigh >= 65 ? chigh - 65 + 10 : ( chigh <= 57 ? chigh - 48 : -1 ) );
    if( high > 15 || high < 0 ) throw new IllegalArgumentException( "Ilegal char: "+( (char) chigh ) );
    int low  = ( clow >= 65 ? clow - 65 + 10 : ( clow <= 57 ? clow - 48 : -1 ) );
    if( low > 15 || low < 0 ) throw new IllegalArgumentException( "Ilegal char: "+( (char) clow ) );
    // For example 'F' and '0' give 15 shifted left by 4 plus 0, which is 240; callers cast the 0
    // to 255 result back to a byte.
    return ( high << 4 ) + low;
  }

  /**
   * Produces two uppercase hex characters per byte, so an empty array gives an empty string.
   */
  public static final String toHexString ( byte block[] ) {
    int len = block.length;
    StringBuffer buf = new StringBuffer(2 * len);
    for (int i = 0; i < len; i++) {
        byte2hex (block[i], buf);
    }
    return buf.toString();
  }
  
  public static final byte[] fromHexString ( String str_data ) throws IllegalArgumentException {
    // Integer division means an odd-length input ignores its last character, which also keeps
    // charAt(j+1) in range. This allocation sits outside the try, so a null input raises
    // NullPointerException without wrapping.
    byte data[] = new byte[str_data.length() / 2];
    try {
      for( int i = 0 , j = 0 ; i < data.length ; i ++ , j += 2 ) {
        data[i] = (byte) hex2byte( str_data.charAt(j) , str_data.charAt(j+1) );
      }
    } catch( IllegalArgumentException ex ) {
      // Bad hex characters keep their original exception, while any other failure is wrapped so
      // callers only need to handle IllegalArgumentException.
      throw ex;
    } catch( Throwable ex ) {
      throw new IllegalArgumentException(ex.toString());
    }

    return data;
  }

  public static String crypt( String str_data, boolean use_dinamic_key )
  throws IllegalArgumentException {
    try {
      // Encoding uses the platform default charset, and decrypt decodes with the same default, so
      // a round trip relies on both running with the same charset.
      byte data[] = str_data.getBytes(  );
      if ( use_dinamic_key )
        xor_data( data, _dinamic_xor_key );
      else
        xor_data( data, _xor_key );
      // The result has two hex characters per encoded byte.
      return toHexString ( data );
    } catch ( IllegalArgumentException ex ) {
      throw ex;
    } catch ( Throwable ex ) {
      throw new IllegalArgumentException ( ex.toString(  ) );
    }
  }

  public static String decrypt( String hex_data, boolean use_dinamic_key )
  throws IllegalArgumentException {
    byte data[];
    try {
      // Uppercased because hex2byte rejects lowercase letters, so hex produced elsewhere in
      // lowercase is still accepted.
      data = fromHexString ( hex_data.toUpperCase(  ) );
      if ( use_dinamic_key )
        xor_data( data, _dinamic_xor_key );
      else
        xor_data( data, _xor_key );
      return new String( data );
    } catch ( IllegalArgumentException ex ) {
      throw ex;
    } catch ( Throwable ex ) {
      throw new IllegalArgumentException ( ex.toString(  ) );
    }
  }

  /**
   * Generuje 'length' nahodnych hexa znaku.
   */
  public static final String getRandomHexString ( int length ) {
     // Integer.toHexString gives 1 to 8 lowercase characters per call because leading zeros are
     // dropped, so the loop keeps appending until enough exist and the substring trims the excess.
     StringBuffer buffer = new StringBuffer(length+10);

     while (buffer.length() < length)
         buffer.append(Integer.toHexString (_rnd.nextInt()) );

     return buffer.toString ().substring (0, length);
  }

  /**
   * Returns whether anything was replaced and writes the result into the caller's buffer,
   * overwriting its contents; a null input clears the buffer and counts as changed.
   */
  public static boolean makeAValidStringURL(String s, char x, StringBuffer result)
  {
    boolean changed=false;
    if (s!=null)
    {
      String newString = new String(s);
      for (int i=0;i<s.length();i++)
      {
        char c = newString.charAt(i);
        // The empty statement ending this if is the accepted branch: digits, ASCII letters and the
        // listed punctuation stay as they are.
        if (((c >='0')&&(c <= '9'))||((c >='A')&&(c <= 'Z'))||
              ((c >='a')&&(c <= 'z'))||((c =='_'))||((c =='&'))||
               ((c =='$'))||((c =='~'))||((c =='-'))||((c =='.'))||
                ((c =='@')));
          // ok
        else
        {
          // String.replace swaps every occurrence of c at once, and the length stays the same, so
          // index i still points at the same position in newString.
          newString=newString.replace(c,x);changed=true;
        }
      }
      result.replace(0, result.length(), newString);
    }
    else
    {
      changed=true;
      result.setLength(0);
    }
    return changed;
  }



  /**
   * Parsovaci funkce
   *
   * @return 			          Parsovana celociselna hodnota
   */
  public static int parseInt (String s) {
    return parseInt(s , 0);
  }
  /**
   * All spaces are removed first, then the text is read with Italian number rules, where the dot
   * groups digits and the comma marks decimals. Parsing takes the longest valid prefix and
   * truncates, so "1.234" gives 1234, "12,7" gives 12 and "12abc" gives 12; an empty or
   * non-numeric string gives implicit.
   */
  public static int parseInt (String s, int implicit) {
    if ( s == null) return implicit;
    try{
      return NumberFormat.getInstance(Locale.ITALY).parse(removeExtraSpaces(s)).intValue();
    }catch( ParseException pe ){
             return implicit;
    }
  }

  /**
   * Parsovaci funkce
   *
   * @return 			          Parsovana celociselna hodnota
   */
  public static long parseLong (String s) {
    // Same rules as parseInt, returning 0 when the text cannot be parsed.
    return parseLong(s , 0l);
  }
  public static long parseLong (String s, long implicit) {
    if( s == null) return implicit;
    try{
     return NumberFormat.getInstance(Locale.ITALY).parse(removeExtraSpaces(s)).longValue();
    }catch( ParseException pe ){
             return implicit;
    }
  }

  /**
   * Parsovaci funkce
   *
   * @return 			          Parsovana logicka hodnota
   */
  public static boolean parseBool (String s) {
    // Only true, yes, ano and on are accepted, in any case; anything else, including "1", gives
    // false.
    if( s == null) return false;
    if (s.equalsIgnoreCase("true")) return true;
    if (s.equalsIgnoreCase("yes")) return true;
    if (s.equalsIgnoreCase("ano")) return true;
    if (s.equalsIgnoreCase("on")) return true;
    return false;
  }

  public static boolean parseBool (String s, boolean implicit) {
      // The default applies only to null or empty input; text that is not recognised still gives
      // false, not implicit.
      if(s!=null && !s.equals("")) return parseBool(s);
      else return implicit;
  }


    /**
     * A string that does not match the Czech short date style gives the current date instead of an
     * error or null.
     */
    public static Date parseDate(String s) {
        try {
            return DateFormat.getDateInstance(DateFormat.SHORT, new Locale("cs", "CZ")).parse(s);
        } catch (ParseException ex1) {
            return new Date();
        }
    }

    public static Date parseTime( String s ){
        try {
          DateFormat formatter =
                  DateFormat.getTimeInstance(
                          DateFormat.MEDIUM, new Locale("cs", "CZ"));
          formatter.getTimeZone().setRawOffset(0);
          return formatter.parse(s);
        } catch (ParseException ex1) {
          return new Date();
        }

    }

  public static Date parseDateTime(String s) {
      try {
          return DateFormat.getDateTimeInstance(
              DateFormat.MEDIUM, DateFormat.MEDIUM, new Locale("cs",
              "CZ")).parse(s);
      } catch (ParseException ex1) {
          return new Date();
      }
  }

  /**
   * Normalises a numeric string through parseInt, so "1.234" becomes "1234" and unparsable text
   * becomes "0".
   */
  public static String ensureNumberFormat (String s) {
    return String.valueOf(parseInt(s));
  }


  public static String replaceString (String str, String pattern, String newsubstring) {
    return replaceString(str, pattern, newsubstring, 0);
  }


  /**
   * Nahradi vsechny vyskyty podretezce prvnim stringem novym stringem. Pouze prochazi a nejak nanej vysost to pokud vim
   * jde o nejnaivnejsi algoritmus na uvedeny ucel.
   */
  public static String replaceString (String str, String pattern, String newsubstring, int startIndex) {
      // Blank text or pattern, or a negative start, returns str unchanged, while a null
      // replacement returns null.
      if( isBlank(str) || isBlank(pattern) || startIndex < 0 ) return str;
      if (newsubstring == null) return null;
      StringBuffer tmp = new StringBuffer( str.length() );
      // Text before startIndex is copied verbatim and never matched.
      tmp.append( str.substring(0, startIndex ) );
      int strLen = str.length();
      for( int i=startIndex; i< strLen; i ++) {
          boolean equals = true;
          int hranice = pattern.length();
          // When fewer characters remain than the pattern length, the compare loop is skipped and
          // the character is copied as is.
          if( i+hranice > strLen ) {
              // zbytek retezce je kratsi nez vzor, nemuze jit o shodu
              equals = false;
              hranice = 0;
          }
          for( int g=0; g< hranice; g++){
              if( str.charAt(i+g) != pattern.charAt(g)) {
                  equals = false;
                  break;
              }
          }
          if( equals ) {
            tmp.append( newsubstring );
            // Skips past the match (the loop adds the last step), so matches never overlap:
            // replacing "aa" with "b" in "aaa" gives "ba".
            i+= pattern.length()-1;
          } else tmp.append( str.charAt(i) );
      }
      return tmp.toString();
  }


  /**
   * Vraci pocet vyskytu retezce <code>sub</code> v retezci <code>str</code> <br>
   * <code>countOccurrences( ":-D :-D " , ":-D " )</code> returns 2
   * <code>countOccurrences( ":-D :-D " , ":-D" )</code> returns 2
   */
  public static int countOccurrences( String str, String sub){
    if(str==null || sub==null) return 0;
    int i = str.indexOf(sub);
    int counter=0;
    while(i!=-1){
       counter++;
       // The search restarts one character after each hit, so overlapping matches count: "aa"
       // occurs twice in "aaa".
       i= str.indexOf(sub, i+1);
    }
    return counter;
  }


  /**
   * Srovna 2 stringy zbavene formatovacich znaku, volitelne bez ohledu na velikost znaku.
   */
  public static boolean compareStrings( String str1, String str2, boolean caseSenzitive){
    // removeFormating turns null into "", so a null string compares equal to an empty or
    // whitespace-only one.
    str1= removeFormating(str1);
    str2= removeFormating(str2);

    if( caseSenzitive ) return str1.equals(str2);
    else                return str1.equalsIgnoreCase(str2);
  }

  /**
   * Odrizne okrajove bile znaky, odstrani znaky '<code>\n</code>', '<code>\r</code>', '<code>\t</code>'
   * a zdvojene mezery zredukuje na jednu.
   */
  public static String removeFormating( String str){
    // Null and empty both give "".
    if(str==null || str.equals("")) return "";
    str= str.trim();
    // Odstranime formatovaci znaky. Jenom neviditelny znaky
    char orig[] = str.toCharArray();
    char result[] = new char[orig.length];
    int j=0;
    for( int i=0; i<orig.length; i++) {
      if( orig[i]!='\n' && orig[i]!='\r' && orig[i]!='\t') {
        if( orig[i]==' '){
         // After trim the first character is never a space, so orig[i-1] is only read when i is at
         // least 1.
         if( orig[i] ==' ' && orig[i-1]==' ') continue;
        }
       result[j++]=orig[i];
      }
    }
    return new String(result,0,j);
  }

  /**
   * Odstrani vsechny mezery.
   */
  public static String removeExtraSpaces( String str){
     // Removes every plain space character, not only repeated ones; tabs and newlines stay.
     // parseInt and parseLong rely on this so that "1 234" reads as 1234.
     if(str==null || str.equals("")) return "";
     // Odstranime mezery .
     char orig[] = str.toCharArray();
     char result[] = new char[orig.length];
     int j=0;
     for( int i=0; i<orig.length; i++) {
       if( orig[i]!=' ' )
         result[j++] = orig[i];
     }
     return new String(result,0,j);
  }


  /**
   * Vraci pocet vyskytu terminatoru "***" v retezci.
   */
   public static int numberOfPosition(String str) {
      int idx=-1;
      int tmp=0;
      // The loop ends once the index found equals the last occurrence. For "a***b***" it finds 1,
      // then 5, which equals lastIndexOf, giving 2; with no "***" both values are -1 and the loop
      // never runs.
      while(str.lastIndexOf("***")!=idx) {
        // The next search starts after the whole marker, so "****" counts once.
        idx = str.indexOf("***", idx<0 ? 0 : idx+"***".length());
        if(idx>-1) tmp++;
        else break;
      }
      return tmp;
  }

  /**
   * Nahradi znaky '"', '&lt;', '&gt;' (a volitelne '&amp;') XML entitami.
   *@return konvertovany string
   */
  public static String getEntityString(String retezec, boolean replaceAmp){
    // Blank input is returned as is; otherwise each character is looked up in the entity table.
    if (isBlank(retezec)) return retezec;
    StringBuffer sb = new StringBuffer(retezec.length());
    for(int i=0;i<retezec.length();i++){
       Character key = new Character(retezec.charAt(i));
       if (konvertEntityTable.containsKey(key)){
           sb.append((String)konvertEntityTable.get(key));
       }else if (key.charValue()=='&' && replaceAmp){
           // With replaceAmp set, existing entities are escaped again: "&lt;" becomes "&amp;lt;".
           sb.append("&amp;");
       }else{
           sb.append(key);
       }
    }
    return sb.toString();
  }

  public static String getSafeString(String retezec){
    if (retezec==null || retezec.length()==0) return retezec;
    // Every '<' and '>' is turned into an entity first, and each later step works on this escaped
    // text.
    StringBuffer safe = new StringBuffer(replaceString(replaceString(retezec, "<", "&lt;"), ">", "&gt;"));
    //JSP
    int inJSP = safe.toString().indexOf("<%");
    while (inJSP>=0) {
      System.out.println(inJSP+" "+safe.toString().length());
      safe=safe.replace(inJSP,inJSP+2,"&lt;%");
      inJSP=safe.toString().toLowerCase().indexOf("<%");
    }
    inJSP = safe.toString().indexOf("%>");
    while (inJSP>=0) {
      safe=safe.replace(inJSP,inJSP+2,"%&gt;");
      inJSP=safe.toString().toLowerCase().indexOf("%>");
    }
    //Skript
    int inScript = safe.toString().toLowerCase().indexOf("script");
    while (inScript>=0){
      safe=safe.replace(inScript,inScript+6,"scr_pt");
      inScript=safe.toString().toLowerCase().indexOf("script");
    }
    //Java LINK/OBJECT/PARAM/applet
    final String[][] UglyTag = new String[][]{
        {"<link","<base","<object","<param","<applet","<iframe","<embed"},
        {"<_ink","<_ase","<_bject","<_aram","<_pplet","<_frame","<_mbed"}
    };
    for (int i = 0; i< UglyTag[0].length;i++){
            int inTag = safe.toString().toLowerCase().indexOf(UglyTag[0][i].toLowerCase());
            while (inTag>=0){
                int x = UglyTag[0][i].length();
                safe=safe.replace(inTag,inTag+x,UglyTag[1][i]);
                inTag=safe.toString().toLowerCase().indexOf(UglyTag[0][i].toLowerCase());
            }
    }
    //Javascript DHTML event
    final String[][] DHTML_event = new String[][]{
       {
        "onAbort","onBlur","onChange","onClick","onDblClick","onDragDrop",
        "onError","onFocus","onKeyDown","onKeyPress","onKeyUp","onLoad",
        "onMouseDown","onMouseMove","onMouseOut","onMouseOver","onMouseUp",
        "onMove","onReset","onResize","onSelect","onSubmit","onUnload","onReadyStateChange"
        },
        {
        "o_Abort","o_Blur","o_Change","o_Click","o_DblClick","o_DragDrop",
        "o_Error","o_Focus","o_KeyDown","o_KeyPress","o_KeyUp","o_Load",
        "o_MouseDown","o_MouseMove","o_MouseOut","o_MouseOver","o_MouseUp",
        "o_Move","o_Reset","o_Resize","o_Select","o_Submit","o_Unload","o_ReadyStateChange"

        }
    };
    // Each event name is found regardless of case anywhere in the text and replaced by its
    // fixed-case form from the second row, for example "ONCLICK=" becomes "o_Click="; since that
    // form no longer matches, each while loop ends.
    for (int i = 0; i< DHTML_event[0].length;i++){
        int inDHTML = safe.toString().toLowerCase().indexOf(DHTML_event[0][i].toLowerCase());
        while (inDHTML>=0){
            int x = DHTML_event[0][i].length();
            safe=safe.replace(inDHTML,inDHTML+x,DHTML_event[1][i]);
            inDHTML=safe.toString().toLowerCase().indexOf(DHTML_event[0][i].toLowerCase());
        }
    }
    return safe.toString();
  }


   /**
    * Lengths of zero or less give "", and null or text that already fits is returned unchanged.
    */
   public static String getShortenStr(String retezec, int delka){
      if(delka<=0) return "";
      if (retezec==null || retezec.length()<=delka) return retezec;
      if (delka>4){
         // Four characters are kept back for " ...", so the result is exactly delka long:
         // "abcdefghij" at 8 becomes "abcd ...".
         return retezec.substring(0, delka-4)+" ...";
      }else
         return retezec.substring(0, delka);
    }


    public static String getUnescape(String retezec){
      if (retezec==null) return null;
      // The '%' delimiters are dropped, and the text before the first '%' is also treated as a
      // token.
      StringTokenizer tok = new StringTokenizer(retezec,"%",false);
      StringBuffer out = new StringBuffer();
      while(tok.hasMoreTokens()){
          String nextTok = tok.nextToken();
          try {
              // A leading 'u' marks a four-digit code. Only uppercase hex is decoded, because
              // fromHexString is not given uppercased text here.
              byte charCode[] = StringUtils.fromHexString(nextTok.startsWith("u") ? nextTok.substring(1) : nextTok);
              if (charCode.length==1){
                  out.append(new Character((char)charCode[0]));
              }else
              if (charCode.length==2){
                  // Two bytes form one 16-bit character, high byte first: "u0041" gives 0 times
                  // 256 plus 65, which is 'A'.
                  out.append(new Character((char)((charCode[0] & 0xFF)*256+(charCode[1] & 0xFF))));
              }else {
                  throw new IllegalArgumentException();
              }
          } catch (IllegalArgumentException ex) {
              // A token that is not one or two bytes of hex is kept literally: in "A%41" the token
              // "A" decodes to zero bytes and is kept, so the result is "AA".
              out.append(nextTok);
          }
      }
      return out.toString();
  }

  /**
   * Treats the value as a duration in milliseconds and gives H:MM:SS; hours do not wrap at 24. For
   * example 3723000 gives 1:02:03.
   */
  public static String formatTime(long time){
    int sec = (int)((time / 1000) % 60);
    int min = (int)((time / (60 * 1000)) % 60);
    int hour = (int)(time / (60 * 60 * 1000));
    StringBuffer buf = new StringBuffer();
    buf.append(hour);
    buf.append(":");
    if(min < 10) buf.append("0");
    buf.append(min);
    buf.append(":");
    if(sec < 10) buf.append("0");
    buf.append(sec);
    return buf.toString();
  }
  
  public static String formatTime(Date time){
      return formatTime(time.getTime());
  }

  public static String formatDate(long date){
    Date d = new Date(date);
    DateFormat formatter =
      DateFormat.getDateInstance(DateFormat.SHORT, new Locale("cs", "CZ"));
      ( (SimpleDateFormat) formatter).applyPattern("dd.MM.yyyy");
      return formatter.format(d);
  }

    public static String formatDate(Date date){
        // A null date gives "", unlike the long overload, which always has a value.
        if (date==null) return "";
        DateFormat formatter =
          DateFormat.getDateInstance(DateFormat.SHORT, new Locale("cs", "CZ"));
          ( (SimpleDateFormat) formatter).applyPattern("dd.MM.yyyy");
          return formatter.format(date);
    }


  public static String formatDateTime(long datetime){
    Date date = new Date(datetime);
    DateFormat formatter =
      DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM, DateFormat.MEDIUM, new Locale("cs", "CZ"));
      ( (SimpleDateFormat) formatter).applyPattern("dd.MM.yyyy  HH:mm");
      return formatter.format(date);
  }
  public static String formatDateTime(Date datetime){
      if (datetime==null) return "";
      DateFormat formatter =
        DateFormat.getDateTimeInstance(
          DateFormat.MEDIUM, DateFormat.MEDIUM, new Locale("cs", "CZ"));
        ( (SimpleDateFormat) formatter).applyPattern("dd.MM.yyyy  HH:mm");
        return formatter.format(datetime);
  }


  public static String formatDateTimeSec(long datetime){
    Date date = new Date(datetime);
    DateFormat formatter =
      DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                     DateFormat.MEDIUM, new Locale("cs", "CZ"));
      ( (SimpleDateFormat) formatter).applyPattern("dd.MM.yyyy  HH:mm:ss");
      return formatter.format(date);
  }

  public static String formatDateTimeSec(Date datetime){
      if (datetime==null) return "";
      DateFormat formatter =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                       DateFormat.MEDIUM, new Locale("cs", "CZ"));
        ( (SimpleDateFormat) formatter).applyPattern("dd.MM.yyyy  HH:mm:ss");
        return formatter.format(datetime);
  }


  public static String getTimeAuthCode( ) {
    StringBuffer ac = new StringBuffer( 50 );
    // Forty random characters are more than the number of timestamp digits, so
    // rnd.charAt(tms.length()) stays in range.
    String rnd = getRandomHexString( 40 );
    String tms = String.valueOf(System.currentTimeMillis());
    // One random character is placed before each timestamp digit and one is added at the end, so
    // the digits sit at odd indices: "123" with random "abcd" gives "a1b2c3d".
    for (int i = 0; i < tms.length(); i ++ ) {
      ac.append(rnd.charAt(i));
      ac.append(tms.charAt(i));
    }
    ac.append(rnd.charAt(tms.length()));
    // Scrambled with the per-load key, so validateTimeAuthCode accepts it only while the same
    // class load is active.
    return crypt(ac.toString(), true);
  }

  public static boolean validateTimeAuthCode( String authCode, long time ) {
    if ( (authCode==null) || (authCode.length()==0) ) return false;
    String code = null;
    try {
      // Bad hex or a reload of the class makes decryption fail or produce other text, and the code
      // is then rejected.
      code = decrypt( authCode, true );
    } catch ( IllegalArgumentException ex ) {
      return false;
    }
    StringBuffer sb = new StringBuffer( 20 );
    // Reads the odd indices where getTimeAuthCode placed the timestamp digits.
    for ( int i = 1; i < code.length(); i += 2 )
      sb.append( code.charAt( i ) );
    long tm = parseLong( sb.toString() );
    long act = System.currentTimeMillis(  );
    // Valid only if the timestamp is in the past and at most time milliseconds old, so time is the
    // maximum age of the code.
    if ( (act - time <= tm) && (tm < act) )
      return true;
    else
      return false;
  }

    /**
     * Testovani, zdali string je nedefinovany nebo prazdny
     *
     * @param value	testovana hodnota pro prazdnost
     * @return			platnost promenne
     */
    public static boolean isBlank(String value) {
        // A string of only whitespace is not blank.
        return ((value == null) || (value.length() == 0));
    }

    /**
     * Previede vsechny znaky s diakritikou na neutralni
     *
     * @param a	retezec kterÿ se chce zbavit znaku s diak.
     * @return	retezec bez diak. znaku
     */
    public static String getFreeInterpunktString(String a){
        if(isBlank(a)) return a;
        //vezme postupne vsechny znaky ze stringu
        for(int i = 0;i<a.length();i++){
            Character key = new Character(a.charAt(i));
            //zkontroluje, jestli se vyskytuje v tabulce a v pripade potreby znak nahradi
            if(konvertTable.containsKey(key)){
                // Every occurrence of this character is replaced at once; each replacement is a
                // single letter, so the length stays the same and index i stays aligned.
                a = replaceString(a,a.substring(i,i+1),(String)konvertTable.get(key));
            }
        }
        return a;
    }

    /**
     * Vraci objekt locale rozparsovaneho retezce
     *
     * @param localeString	retezec pro reprezentaci lokalizace
     * @return			              locale
     */
    public static Locale getLocale(String localeString){
        // Expects language, country and variant separated by underscores. For example "cs" gives
        // cs with country CZ added, "en_GB_x" gives en, GB, x, and "_GB" gives an empty language
        // with country GB. Blank input gives the JVM default locale.
        if (!isBlank(localeString)){
            int index = 0;
            String language = substring(localeString,index,index+2);
            //je ve spravnem formatu?
            if (language.indexOf("_")>=0){
                language = "";
            }
            // Skips the language and one separator; with an empty language this skips only the
            // leading underscore.
            index = index+1+language.length(); // posun za jazyk a oddelovac
            String country = substring(localeString,index,index+2);
             //je ve spravnem formatu?
            if (country.indexOf("_")>=0){
                country = "";
            }
            index = index+1+country.length();
            String variant = substring(localeString,index);
             //doplneni vychozi zeme podle jazyka
            if (isBlank(country)){
                if (language.equals("cs")){
                    country = "CZ";
                }
                else if (language.equals("sk")){
                    country = "SK";
                }
                else if (language.equals("en")){
                    country = "US";
                }
            }
            return new Locale(language,country,variant);
        }else{
            return Locale.getDefault();
        }
    }

    /**
     * A negative start counts as 0, a start at or past the end gives "", and null gives null.
     */
    public static String substring(String retezec,int _od){
        if (retezec==null) return null;
        int max = retezec.length();
        if (_od<0) _od=0;
        if (_od>=max) return "";
        return retezec.substring(_od,max);
    }

    /**
     * The end is capped at the length, and a start at or past the end gives "" instead of
     * throwing.
     */
    public static String substring(String retezec,int _od,int _do){
        if (retezec==null) return null;
        int max = retezec.length();
        if (_od<0) _od=0;
        if (_do>max) _do=max;
        if (_od>=_do) return "";
        return retezec.substring(_od,_do);
    }
    
  /**
  * Vraci Stripped HTML anotaci -> cisty text
  */
  public static String getHTMLStripped(String message) {
     // Parses the markup with Swing's HTML kit into a document and returns the document text, so
     // tags are dropped.
     EditorKit kit = new HTMLEditorKit();
     Document doc = kit.createDefaultDocument();

     // The Document class does not yet
     // handle charset's properly.
     doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);

     // Create a reader on the HTML content.
     Reader rd = new StringReader(message);

     try {
         // Parse the HTML.
         kit.read(rd, doc, 0);

         return doc.getText(0, doc.getLength());
     }catch (BadLocationException e){
        return "";
     }catch (IOException e){
        return "";
     }

  }
  
  /** Precte cely obsah readeru do stringu. */
  
  public static String readStringFromReader(Reader reader){
     // Reads in 4096-character chunks until read returns -1 or 0. A failure discards what was read
     // and gives "", and the reader is left open for the caller to close.
     if (reader==null) return "";
     try{
         StringBuffer strBuffer = new StringBuffer();
         char buffer[] = new char[4096];
         int size = buffer.length;
         while( size > 0 ){
             size = reader.read(buffer);
             if ( size > 0 ) {
                 strBuffer.append(buffer, 0, size);
             }
         }
         return strBuffer.toString();
     }catch(IOException ex){
       return "";
     }
  }

  /**
   * Vraci hodnotu jako polozku CSV ukoncenou strednikem; uvozovky zdvoji.
   * @param value vstupni hodnota
   */
  public static String getStringAsCSV(String value){
      // Each double quote is written twice: the switch appends one extra before the normal append.
      // A value containing a semicolon, quote or line break is also wrapped in quotes, so a"b
      // gives "a""b"; and plain text gives text;.
      StringBuffer line =  new StringBuffer(value.length()+2);
      for(int i=0;i<value.length();i++){
          char ch = value.charAt(i);
          switch (ch){
              case '\"' :
                  line.append('\"');
            }
          line.append(ch);
      }
      if (value.indexOf(';')>=0 || value.indexOf('\"')>=0 || value.indexOf('\n')>=0 || value.indexOf('\r')>=0){
         line.append('\"');
         line.insert(0,'\"');
      }
      line.append(";");
      return line.toString();
  }

}
