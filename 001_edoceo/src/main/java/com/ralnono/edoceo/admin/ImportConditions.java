/*
 * Loads condition definitions from an XML file and prepares them for import. The constructor reads
 * and parses the file once. createConditions then turns each /conditions/condition element into a
 * ConditionImpl, keeps the first of any duplicate idents, names each kept condition and rewrites
 * its test items to refer to test ids.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.ConditionItem;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ImportConditions {

  private Document _doc;

  /**
   * @param path - soubor obsahuje podminky
   */
  public ImportConditions(String path, String file_name) throws IOException, SAXException, AppException {
    // The file path is the directory and the file name joined with the platform separator.
    Reader file = XmlUtil.readXmlFile(path + File.separatorChar + file_name);
    _doc = XmlUtil.parse(file);
  }

  /**
   * @param profile - profile for logging
   * @param tests - identifier => test
   */
  public ConditionImpl [] createConditions(AdvancedProfileImpl profile, Hashtable tests)
        throws SAXException, IOException, AppException {

    ConditionImpl [] conds = ConditionImpl.parse(_doc, "/conditions/condition", profile);
    // Keyed by condition ident: the first condition with a given ident wins, and later ones are
    // only logged as warnings.
    Hashtable temp = new Hashtable(conds.length);

    for (int i=0; i < conds.length; i++) {
      // kontrola NULL (duplicity)
      if (!temp.containsKey(conds[i].getIdent())) {
        // set name
        setName(conds[i]);

		ConditionItem [] items = conds[i].getItems();
		for (int j=0; j < items.length; j++) {

			// test items: replace the test ident with the test id
			if (items[j].getType() == 1) {
				com.ralnono.edoceo.course.TestImpl test =
					(com.ralnono.edoceo.course.TestImpl) tests.get(items[j].getValue().replace('/', '\\'));
				if (test == null) {
					// A single unknown test ident aborts the whole import with BAD_FILE_FORMAT.
					throw new AppException(
						AppException.BAD_FILE_FORMAT,
						"Import/createConditions() - no test found for ident " + items[j].getValue());
                }

                // For a test with id 42, the item value becomes TID42.
                items[j].setValue("TID" + test.getID());
			}
		} // for

        temp.put(conds[i].getIdent(), conds[i]);
      }else{
         Edoceo.getApp().logWarning(1, "importConds() - conditions with same ident found", profile);
      }
    } // for

  return (ConditionImpl[]) ArrayUtil.toArray(temp, new ConditionImpl[temp.size()]);
  }

  private void setName(ConditionImpl cnd) {
	// The name is the feedback text, or No name when that text is empty.
	cnd.setName(cnd.getFeedBack().equals("") ? "No name" : cnd.getFeedBack());
  }
}
