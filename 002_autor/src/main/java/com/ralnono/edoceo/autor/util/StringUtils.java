package com.ralnono.edoceo.autor.util;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Utility Class "StringUtils" - an string utility methods
 *
 */
public final class StringUtils
{
    /**This Constructor is private and this class cannot be instantiated*/
    private StringUtils(){}
    /** system dependend separator of files */
    public static String separator = System.getProperty("file.separator");

    /** returns the numeric value of the string
     * @param s String from where the integer value will be returned
     * @return int numeric value
     */
    public static int parseInt(String s)
    {
        if (s==null) return 0;
        // Italian format reads '.' as thousands grouping and ',' as decimal mark, so "1.234,56"
        // gives 1234 because intValue truncates. Spaces are stripped first, so "1 000" gives 1000.
        // Parsing stops at the first unusable char, so "12abc" gives 12; text with no leading
        // number gives 0.
        try {return (NumberFormat.getInstance(Locale.ITALY)).parse(removeSpaces(s)).intValue();}
              catch (ParseException pe)
                {return 0;}
    }
      /** returns the logic value of the string that have to be "true", "yes" or "ano"
     * @param s String from where the logic value will be returned
     * @return logic value of this string */
    public static boolean parseBool(String s)
    {
        // s must be non-null. Matching ignores case; any other value, including blank, gives
        // false.
        if (s.equalsIgnoreCase("true")) return true;
        if (s.equalsIgnoreCase("yes"))  return true;
        if (s.equalsIgnoreCase("ano"))  return true;
        return false;
    }


    /** checks the string for blank and returns the logic value of the
     * string that have to be "true", "yes" or "ano"; for a blank string
     * the implicit value is returned
     * @param s String from where the logic value will be returned
     * @param implicit implicit return value
     * @return logic value if this string
     */
    public static boolean parseBool(String s, boolean implicit)
    {
        // Only the exact empty string yields implicit; "  " reaches parseBool and gives false. s
        // must be non-null.
        if (s.equals("")) return implicit;
        return StringUtils.parseBool(s);
    }


    /** @param s String
     * @return String, or that will be return, can be represented as a integer
     */
    public static String ensureNumberFormat(String s)
    {
        // Normalises through parseInt, so "1.234" becomes "1234" and non-numeric text becomes "0".
        return String.valueOf(parseInt(s));
    }

    /** if the string begin with substring sub, that this substring will be replace by ""
     * @param s String in which will be work
     * @param sub substring to be founded that have to begin this String
     * @return String with removed sub string from beginning
     */
    public static String removeString(String s,String sub)
    {
        int i=s.indexOf(sub);

        // Only a match at index 0 is removed; a later occurrence leaves s unchanged. An empty sub
        // is found at 0 and removes nothing.
        if ( i == 0 )
            return s.substring(sub.length());
        return s;
    }

    /** checks whether the path consists only of letters, digits, separators and a few safe symbols
     * (http://, https:// and file:/// paths are always accepted, ':' is allowed as the second character)
     * @param s String to chech
     * @return true if the path contains no problematic characters
     */
    public static boolean isNonproblematicPath(String s)
    {
        // An empty path is accepted, and the three URL prefixes skip all character checks, so the
        // rest of such a string is never inspected.
        if ( s.length() == 0 ) return true;
        if ( s.startsWith("http://") ) return true;
        if ( s.startsWith("https://") ) return true;
        if ( s.startsWith("file:///") ) return true;

        // ':' is refused here but allowed at index 1 below, so a drive prefix like "C:" passes
        // while ":x" does not. Spaces and non-ASCII letters are refused at every position.
        char c = s.charAt(0);

        if ( ( c < '0' || c > '9' ) && ( c < 'A' || c > 'Z' ) && ( c < 'a' || c > 'z' ) && c != '_' && c != '&' && c != '$' && c != '~' && c != '-' && c != '.' && c!=separator.charAt(0))
            return false;
        if ( s.length() > 1 )
        {
            c = s.charAt(1);

            if ( ( c < '0' || c > '9' ) && ( c < 'A' || c > 'Z' ) && ( c < 'a' || c > 'z' ) && c != '_' && c != '&' && c != '$' && c != '~' && c != '-' && c != '.' && c!=separator.charAt(0)  && c != ':')
                return false;
        }

        for ( int i= 2 ; i < s.length() ; i++ )
        {
            c = s.charAt(i);

            if ( ( c < '0' || c > '9' ) && ( c < 'A' || c > 'Z' ) && ( c < 'a' || c > 'z' ) && c != '_' && c != '&' && c != '$' && c != '~' && c != '-' && c != '.'  && c!=separator.charAt(0))
                return false;
        }

        return true;
    }

    /** delivery the 'newsubstring' instead of the string 'pattern' otherwise the pattern stays in
     * the originally form. Search for the pattern is begin at the beginning of the whole
     * string.
     * @param str String in which will be replaced searched string
     * @param pattern String which will be searched
     * @param newsubstring String for replacing the searched string
     * @return String with replaced patterns
     */
    public static String replaceString(String str,String pattern,String newsubstring)
    {
        return replaceString(str,pattern,newsubstring,0);
    }

   /** delivery the 'newsubstring' instead of the string 'pattern' otherwise the pattern stays in
     * the originally form. Search for the pattern is begin in the string 'str' from integer 'startIndex'.
     * @param str String in which will be replaced searched string
     * @param pattern String which will be searched
     * @param newsubstring String for replacing the searched string
     * @param startIndex integer to from methods starts (index = startIndex)
     * @return String with replaced patterns
     */
  public static String replaceString(String str, String pattern, String newsubstring, int startIndex) {

        // Blank str or pattern, or a negative start, returns str unchanged; otherwise a null
        // newsubstring returns null. A startIndex beyond the length throws from substring.
        if (StringUtils.isBlank(str) || StringUtils.isBlank(pattern) || startIndex<0 ) return str;
        if ( newsubstring == null )  return null;
        StringBuffer tmp = new StringBuffer(str.length());
        // Text before startIndex is copied untouched; matching only begins there.
        tmp.append(str.substring(0,startIndex));
        int strLen=str.length();
        for ( int i = startIndex; i < strLen; i++ )
        {
          boolean equals=true;
          int hranice = pattern.length();
          // the pattern cannot fit into the rest of the string
          if (i + hranice>strLen) { hranice=0; equals=false; }
          for (int g=0;g<hranice;g++)
          {
           if (str.charAt(i + g) != pattern.charAt(g))
            {equals=false; break;}
          }

            if ( equals )
            {
                tmp.append(newsubstring);
                // Jumps past the whole match, so matches never overlap: replacing "aa" in "aaa"
                // with "b" gives "ba". Output is never rescanned, so inserted text is not matched
                // again.
                i = i + pattern.length() - 1;
            }
            else
            {
                tmp.append(str.charAt(i));
            }
        }
        return tmp.toString();
    }

      public static boolean isBlank(String value)
      {
        return (value == null || value.length() == 0);
      }

      /** returns the number of all matches of the substring in the string
       * @param str String in which will be searched for matches
       * @param sub String to search
       * @return number of all matches
       */
      public static int countOccurrences(String str, String sub)
      {
        if (str==null||sub==null) return 0;
        int i = str.indexOf(sub);
        int counter = 0;
        while (i != -1)
        {
          counter++;
          // Restarting at i + 1 counts overlapping matches, so "aaa" holds "aa" twice, unlike
          // replaceString. An empty sub matches at every index and at the end, so "abc" gives 4.
          i = (i < str.length()) ? str.indexOf(sub, i + 1) : -1;
        }
        return counter;
      }


      /** compare two strings while firstly removes ehe formating (invisibles characters)
       * like the new row or tabelator using "removeFormating();" method
       * If the boolean caseSenzitive is true that the comparision is made case senzitive
       * , in another way it make case insenzitive comparasion
       * @param str1 String for comparison
       * @param str2 String for comparison
       * @param caseSenzitive boolean for case senzitive comparision
       * @return true if are the string equals
       */
      public static boolean compareStrings(String str1,String str2,boolean caseSenzitive)
      {
          // removeFormating maps null to "", so null compares equal to "" and to whitespace-only
          // text.
          str1 = removeFormating(str1);
          str2 = removeFormating(str2);
          if (caseSenzitive) return str1.equals(str2);
               else return str1.equalsIgnoreCase(str2);
      }

      /** trims the string, removes all formating (\n, \r, \t) and collapses repeated spaces into one
       * @param str String for replace
       * @return the string with all replaced chars
       */
      public static String removeFormating(String str)
      {
         if (str==null || str.equals("")) return "";
         str = str.trim();
         char[] orig = str.toCharArray();
         char[] result = new char[orig.length];
         int j = 0;
         for (int i = 0; i < orig.length; i++)
         {
           // trim above guarantees orig[0] is not a space, so orig[i-1] is never read at i = 0.
           // The check looks at the previous input char, not the last one kept, so "a   b" becomes
           // "a b" but "a \n b" becomes "a  b" with two spaces.
           if ((orig[i]!='\n')&&(orig[i]!='\r')&&(orig[i]!='\t')&&(orig[i]!=' '||(orig[i]==' '&&orig[i-1]!=' ')))
           {
             result[j++]=orig[i];
           }
         }
         return new String(result, 0, j);
      }

   /** removes all spaces (" ")
    * @param str String for replace
    * @return the string with all replaced chars
    */
   public static String removeSpaces(String str)
      {
         if (str==null || str.equals("")) return "";
         char[] orig = str.toCharArray();
         char[] result = new char[orig.length];
         int j = 0;
         for (int i = 0; i < orig.length; i++)
         {
           if (orig[i]!=' ') result[j++]=orig[i];
         }
         return new String(result, 0, j);
      }


      /** parse all czech special letters into engish letters(á->a) and removes all special characters
       * like '.' , ',' or '/'
       * @param czechString Czech String
       * @return czechString with with english names for all specialt signs
       */
  public static String parse2EnStr(String czechString)
  {
    // null and "" are returned as given.
    if (czechString==null || czechString.equals("")) return czechString;

     // The table is rebuilt on every call. Repeated keys carry the same value, so put order does
     // not change the result.
     Map<Character,String> convertor = new HashMap<Character,String>();
     // Spaces become '_' while an existing '_' is removed, so "a_b c" gives "ab_c". Letters,
     // digits and chars absent from the map are copied unchanged.
     convertor.put(new Character(' '),"_");
     convertor.put(new Character('!'),"");
     convertor.put(new Character('"'),"");
     convertor.put(new Character('#'),"");
     convertor.put(new Character('$'),"");
     convertor.put(new Character('%'),"");
     convertor.put(new Character('&'),"");
     convertor.put(new Character(('\'')),"");
     convertor.put(new Character('('),"");
     convertor.put(new Character(')'),"");
     convertor.put(new Character('*'),"");
     convertor.put(new Character('+'),"");
     convertor.put(new Character(','),"");
     convertor.put(new Character('-'),"");
     convertor.put(new Character('.'),"");
     convertor.put(new Character('/'),"");
     convertor.put(new Character(':'),"");
     convertor.put(new Character(';'),"");
     convertor.put(new Character('<'),"");
     convertor.put(new Character('='),"");
     convertor.put(new Character('>'),"");
     convertor.put(new Character('?'),"");
     convertor.put(new Character('['),"");
     convertor.put(new Character('\\'),"");
     convertor.put(new Character(']'),"");
     convertor.put(new Character('^'),"");
     convertor.put(new Character('_'),"");
     convertor.put(new Character(('`')),"");
     convertor.put(new Character('{'),"");
     convertor.put(new Character('|'),"");
     convertor.put(new Character('}'),"");
     convertor.put(new Character('~'),"");
     // (char)127 is the DEL control char, also dropped.
     convertor.put(new Character((char)127),"");



     convertor.put(new Character('á'),"a");
     convertor.put(new Character('Á'),"A");
     convertor.put(new Character('č'),"c");
     convertor.put(new Character('Č'),"C");
     convertor.put(new Character('ď'),"d");
     convertor.put(new Character('Ď'),"D");
     convertor.put(new Character('é'),"e");
     convertor.put(new Character('É'),"E");
     convertor.put(new Character('ě'),"e");
     convertor.put(new Character('Ě'),"E");
     convertor.put(new Character('í'),"i");
     convertor.put(new Character('Í'),"I");
     convertor.put(new Character('ň'),"n");
     convertor.put(new Character('Ň'),"N");
     convertor.put(new Character('ó'),"o");
     convertor.put(new Character('Ó'),"O");
     convertor.put(new Character('ř'),"r");
     convertor.put(new Character('Ř'),"R");
     convertor.put(new Character('š'),"s");
     convertor.put(new Character('Š'),"S");
     convertor.put(new Character('ť'),"t");
     convertor.put(new Character('Ť'),"T");
     convertor.put(new Character('ú'),"u");
     convertor.put(new Character('Ú'),"U");
     convertor.put(new Character('ů'),"u");
     convertor.put(new Character('Ů'),"U");
     convertor.put(new Character('ý'),"y");
     convertor.put(new Character('Ý'),"Y");
     convertor.put(new Character('ž'),"z");
     convertor.put(new Character('Ž'),"Z");

     //vysoke klavesnice
     convertor.put(new Character('à'),"a");
     convertor.put(new Character('À'),"A");
     convertor.put(new Character('â'),"a");
     convertor.put(new Character('Â'),"A");
     convertor.put(new Character('ã'),"a");
     convertor.put(new Character('Ã'),"A");
     convertor.put(new Character('ä'),"a");
     convertor.put(new Character('Ä'),"A");
     convertor.put(new Character('ă'),"a");
     convertor.put(new Character('Ă'),"A");

     convertor.put(new Character('å'),"a");
     convertor.put(new Character('Å'),"A");
     convertor.put(new Character('ą'),"a");
     convertor.put(new Character('Ą'),"A");

     convertor.put(new Character('ç'),"c");
     convertor.put(new Character('Ç'),"C");

     convertor.put(new Character('ć'),"c");
     convertor.put(new Character('Ć'),"C");

     convertor.put(new Character('đ'),"d");
     convertor.put(new Character('Đ'),"D");

     convertor.put(new Character('è'),"e");
     convertor.put(new Character('È'),"E");
     convertor.put(new Character('ê'),"e");
     convertor.put(new Character('Ê'),"E");
     convertor.put(new Character('ę'),"e");
     convertor.put(new Character('Ę'),"E");
     convertor.put(new Character('ë'),"e");
     convertor.put(new Character('Ë'),"E");
     convertor.put(new Character('ĕ'),"e");
     convertor.put(new Character('Ĕ'),"E");

     convertor.put(new Character('ė'),"e");
     convertor.put(new Character('Ė'),"E");

     convertor.put(new Character('ģ'),"g");
     convertor.put(new Character('Ģ'),"G");

     convertor.put(new Character('ì'),"i");
     convertor.put(new Character('Ì'),"I");
     convertor.put(new Character('î'),"i");
     convertor.put(new Character('Î'),"I");
     convertor.put(new Character('ï'),"i");
     convertor.put(new Character('Ï'),"I");
     convertor.put(new Character('į'),"i");
     convertor.put(new Character('Į'),"I");
     convertor.put(new Character('ĭ'),"i");
     convertor.put(new Character('Ĭ'),"I");

     convertor.put(new Character('ķ'),"k");
     convertor.put(new Character('Ķ'),"K");

     convertor.put(new Character('ĺ'),"l");
     convertor.put(new Character('Ĺ'),"L");
     convertor.put(new Character('ľ'),"l");
     convertor.put(new Character('Ľ'),"L");
     convertor.put(new Character('ł'),"l");
     convertor.put(new Character('Ł'),"L");
     convertor.put(new Character('ļ'),"l");
     convertor.put(new Character('Ļ'),"L");

     convertor.put(new Character('ñ'),"n");
     convertor.put(new Character('Ñ'),"N");
     convertor.put(new Character('ń'),"n");
     convertor.put(new Character('Ń'),"N");
     convertor.put(new Character('ņ'),"n");
     convertor.put(new Character('Ņ'),"N");
     convertor.put(new Character('ń'),"n");
     convertor.put(new Character('Ń'),"N");

     convertor.put(new Character('ò'),"o");
     convertor.put(new Character('Ò'),"O");
     convertor.put(new Character('ô'),"o");
     convertor.put(new Character('Ô'),"O");
     convertor.put(new Character('õ'),"o");
     convertor.put(new Character('Õ'),"O");
     convertor.put(new Character('ő'),"o");
     convertor.put(new Character('Ő'),"O");
     convertor.put(new Character('ö'),"o");
     convertor.put(new Character('Ö'),"O");
     convertor.put(new Character('ŏ'),"o");
     convertor.put(new Character('Ŏ'),"O");


     convertor.put(new Character('ŕ'),"r");
     convertor.put(new Character('Ŕ'),"R");
     convertor.put(new Character('ŗ'),"r");
     convertor.put(new Character('Ŗ'),"R");
     convertor.put(new Character('ś'),"s");
     convertor.put(new Character('Ś'),"S");
     convertor.put(new Character('ş'),"s");
     convertor.put(new Character('Ş'),"S");
     convertor.put(new Character('ţ'),"t");
     convertor.put(new Character('Ţ'),"T");
     convertor.put(new Character('ù'),"u");
     convertor.put(new Character('Ù'),"U");
     convertor.put(new Character('û'),"u");
     convertor.put(new Character('Û'),"U");
     convertor.put(new Character('ű'),"u");
     convertor.put(new Character('Ű'),"U");
     convertor.put(new Character('ü'),"u");
     convertor.put(new Character('Ü'),"U");
     convertor.put(new Character('ų'),"u");
     convertor.put(new Character('Ų'),"U");
     convertor.put(new Character('ŭ'),"u");
     convertor.put(new Character('Ŭ'),"U");
     convertor.put(new Character('ÿ'),"y");
     convertor.put(new Character('ż'),"z");
     convertor.put(new Character('Ż'),"Z");
     convertor.put(new Character('ź'),"z");
     convertor.put(new Character('Ź'),"Z");

     StringBuffer result=new StringBuffer("");
     for (int i=0;i<czechString.length();i++)
     {
         Character currChar = new Character(czechString.charAt(i));
         if (convertor.containsKey(currChar)) result.append(convertor.get(currChar));
             else result.append(currChar);
     }
     return result.toString();
  }
    /** método pro převod conzolových textů do html podoby
     * s indimentama
      * @param s String
     * @return html indentní výpis souboru
     */
   public static String crypt2XmlIndent(String s)
    {
      StringBuffer result = new StringBuffer("");
      String app;
      for (int i=0;i<s.length();i++)
      {
        // 10 is '\n', turned into a line break tag; 9 is '\t', expanded to six spaces. '\r' and
        // markup chars such as '<' pass through unchanged. s must be non-null.
        int c = (int)s.charAt(i);
        if (c==10)  app="<br />";
        else
          if (c==9) app="      ";
        else app =String.valueOf(s.charAt(i));
        result.append(app);
      }
      return result.toString();
    }

    /** převede <br /> zpět na nové řádky a šest mezer na tabulátor
      * (opak metody crypt2XmlIndent)
      * @param s String
     * @return konzolový text
     */
    public static String decryptFromXmlIndent(String s)
    {
       s = StringUtils.replaceString(s, "<br />", "\n");
       // Runs after the line break step. Any six spaces become a tab, so the round trip with
       // crypt2XmlIndent is exact only when the console text has no six-space run and no literal
       // "<br />": seven spaces give a tab and a space.
       s = StringUtils.replaceString(s, "      ", "\t");
       return s;
    }

}
