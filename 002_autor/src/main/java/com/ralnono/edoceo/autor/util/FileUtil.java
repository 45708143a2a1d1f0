package com.ralnono.edoceo.autor.util;

/** methods for working with files
 */
public class FileUtil
{

  /** returns the suffix of the file (without the dot)
   * @param path path
   * @return String Suffix
   */
  public static String getSuffix(String path)
  {
    // The last dot wins, so "archive.tar.gz" gives "gz"; no dot or a trailing dot gives "".
    int dotIndex = path.lastIndexOf(".");
    int sepIndex = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    if (dotIndex < 0 || dotIndex < sepIndex) return "";
    return path.substring(dotIndex+1);

  }

  /** @param path - cesta se jmenem
   * @return String - vraci jmeno souboru bez tecky a pripony
   */
  public static String getFileName(String path)
  {
    String cesta = getNormalizePath(path,null);
    int sepIndex = cesta.lastIndexOf(System.getProperty("file.separator"));
    int exp = getSuffix(path).length();
    // Strips the separator and, when a suffix exists, the suffix plus its dot, so "dir/name.txt"
    // gives "name".
    if (sepIndex >= 0) return cesta.substring(sepIndex + 1, cesta.length()-(exp>0?exp+1:0));
      else return cesta.substring(0, cesta.length()-(exp>0?exp+1:0));
  }
  /** @param path - cesta se jmenem souboru
   * @return String - vraci plne jmeno souboru */
  public static String getFullFileName(String path)
  {
    String cesta = getNormalizePath(path,null);
    return cesta.substring(cesta.lastIndexOf(System.getProperty("file.separator")) + 1);
  }
  /** @param path cesta s nazvem souboru
   * @return String vraci cestu bez nazvu souboru */
  public static String getDirPath(String path)
  {
    int file_name = getFullFileName(path).length();
    int path_name = path.length();
    // Cuts the file name and the separator before it, so "a/b.txt" gives "a"; a bare file name
    // gives "".
    if (path_name > file_name) path = path.substring(0, path_name - file_name-1);
      else path = "";
    return path;
  }
  
    /** znormalizuje cestu (udela z exaple/sds/\\/sds///sd\\sda\asd//aa atd srozumitelnou cestu)
   * @param path cesta která se normalizuje
   * @param slash symbol pro nahrazení všech lomítek (může být null)
   * @return String  cesta znormalizovana
   */
  public static String getNormalizePath(String path,Character slash)
  {
      String sep = slash==null? System.getProperty("file.separator"):new String(new char[]{slash});
      path = StringUtils.replaceString(path,"\\",sep);
      path = StringUtils.replaceString(path,"/",sep);
      //zbavim se i nejrůznějších kombinací
      for (int i=0;i<5;i++)
      {
        //nahradim vsechny dvojité lomítka jednoduchýma
        path = StringUtils.replaceString(path,"\\\\",sep);
        // Each pass halves a run of separators, so five passes collapse runs of up to 32 into one;
        // 33 leaves two. Collapsing applies only when sep is '/' or '\'; any other slash char
        // leaves its runs intact.
        path = StringUtils.replaceString(path,"//",sep);
      }
      return path;
  }

}
