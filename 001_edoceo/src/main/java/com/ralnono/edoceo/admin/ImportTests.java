/*
 * Reads one test import file and turns each /test/section element into a TestImpl created by the
 * profile. The constructor parses the file and fails early with BAD_FILE_FORMAT when no section
 * list comes back; createTests then builds one test per section and sets its name, description and
 * ident.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ImportTests
{
  private NodeList _sections;
  private String   _file_name;

  public ImportTests(String file_path, String file_name)
                     throws AppException, SAXException, IOException
  {
    _file_name = file_name;
    Reader reader = XmlUtil.readXmlFile(file_path+File.separatorChar+_file_name);
    Document doc = XmlUtil.parse(reader);
    _sections = XmlUtil.selectNodeList(doc, "/test/section");
    if (_sections == null)
    {
      Edoceo.getApp().logError(1, "ImportTests() - no test sections found!", null);
      throw new AppException(AppException.BAD_FILE_FORMAT,
            "tag \"/test/section\" was not found in import file");
    }
  }

  public TestImpl[] createTests(AdvancedProfileImpl profile)
                    throws IOException, SAXException, AppException
  {
    TestImpl[] tests = new TestImpl[_sections.getLength()];
    for (int i = 0; i < _sections.getLength(); i++)
    {
      tests[i] = (TestImpl) ((ProfileImpl)profile).createTest((Element)_sections.item(i));
      tests[i].setName(tests[i].getTitle());
      tests[i].setDescription(tests[i].getComment());
      // The ident gets a backslash and the file name in front, e.g. file tests.xml and ident q1
      // give \tests.xml,q1, so equal idents from different files stay distinct when importIt keys
      // tests by ident.
      tests[i].setIdent("\\"+_file_name+","+tests[i].getIdent());
    }
    return tests;
  }
}
