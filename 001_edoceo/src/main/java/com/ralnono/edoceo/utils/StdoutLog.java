package com.ralnono.edoceo.utils;

/**
 * Write log details to standard output (System.out)
<p>Warning: <em>Printing to screen can adversely affect performance</em> 
 */
public class StdoutLog extends AppLog {

  /**
   * @param level  log level to use
   */
  public StdoutLog(int level) {
    super(level);
  }

  protected void writeFoot(StringBuffer sb) {
  }

  /**
   * Each line starts with the date; writeFoot adds nothing at the end.
   */
  protected void writeHead(StringBuffer sb) {
    writeDate(sb); // Date at head of line
  }

  protected void write(String sb) {
    System.out.println(sb);
  }

  /**
   * There is nothing to release, and System.out belongs to the whole process.
   */
  public void close() {
  }


}
