/*
 * Receives a multipart upload of a media file for a question. uloz parses the body with the
 * windows-1250 charset through parseMulti. It keeps the file part's bytes and name, copies the
 * plain form fields into the display fields, and builds the target directory from "adresar". It
 * then calls execute and resets adresar to rootAdresar. The getters return the values parsed by
 * the last uloz call.
 */
package com.ralnono.edoceo.pedagog;

import com.ralnono.edoceo.PedagogProfile;
import com.ralnono.edoceo.utils.FileUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UploadQuestion extends UploadPage {
  private String _path = null;
  private String _zip_file_name = null;
  private String _folder_inf = "";
  String tid;
  String idq;
  String file_name;
  String width;
  String high;
  String pluginspage;
  String colour;
  String quality;
  protected UploadQuestion (String core_path) {
    super(core_path);
  }
    public void uloz(HttpServletRequest request, HttpServletResponse response, PedagogProfile profile) throws IOException
  {
    ServletInputStream inStream = request.getInputStream();
    boolean multipart = ( request.getContentType().toLowerCase()).startsWith("multipart/form-data");
    int ind = (request.getContentType()).indexOf("boundary=");
    // The boundary is everything after "boundary=", which is 9 characters long.
    String boundary = (request.getContentType()).substring(ind + 9);
    Hashtable table = new Hashtable(20);
    table = parseMulti(boundary,inStream,"windows-1250");

    Enumeration fields = table.keys();
    while (fields.hasMoreElements())
    {
      String name = (String)fields.nextElement();
      Object obj = table.get(name);
      // A Hashtable value marks a file part carrying "content" and "filename". If several are
      // sent, the last one enumerated wins.
      if (obj instanceof Hashtable)
      {
        Hashtable fileHash = (Hashtable)obj;
        bytes       = (byte[])fileHash.get("content");
        file_name   = FileUtil.getFullFileName((String) fileHash.get("filename"));
      }
      else if (obj instanceof String[])
      {
        String[] v = (String[])obj;
        // When a field repeats, the last value overwrites the earlier ones.
        for (int i = 0; i < v.length; i++)
        {
          if(name.equals("width")) width = new String(v[i]);
          if(name.equals("high")) high = new String(v[i]);
          if(name.equals("pluginspage")) pluginspage = new String(v[i]);
          if(name.equals("colour")) colour = new String(v[i]);
          if(name.equals("quality")) quality = new String(v[i]);
          if(name.equals("idq")) idq = new String(v[i]);

          if(name.equals("adresar"))
          {
            String oldValue = new String(v[i]);
            // Example: a submitted "x" becomes makeValidPath("x") + "/resources/images". Since the
            // cleaned value differs from the submitted one, _folder_inf is set to "invalid".
            v[i] = makeValidPath(oldValue);
            v[i] = v[i] + "/resources/images";
            if( ! v[i].equals(oldValue) ) _folder_inf = "invalid";
            if(name.equals("url")) dir = new String(v[i]);
            _upload_dir = v[i];
            // The path is appended to adresar rather than assigned to it.
            adresar += v[i];
            name="";
          }
        }//end of for
      }// end of else if
    }// next

    _path = new String(adresar);
    // A file part is required: without one, file_name is null and new String throws
    // NullPointerException before execute runs.
    _zip_file_name = new String(file_name);
    execute(adresar,file_name,bytes,request,profile);
    // Resetting to rootAdresar keeps the next upload from appending to this upload's path.
    adresar = rootAdresar;
  }// end uloz

  /**
   * These getters return null until uloz has seen the matching field.
   */
  public String getFileName(){return file_name;};
  public String getQuestionID(){return idq;};
  public String getWidth(){return width;};
  public String getHigh(){return high;};
  public String getPluginspage(){return pluginspage;};
  public String getColour(){return colour;};
  public String getQuality(){return quality;};
}
