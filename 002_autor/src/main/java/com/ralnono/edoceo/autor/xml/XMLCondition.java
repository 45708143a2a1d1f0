/*
 * Converts between a DOM document rooted at a conditions element and a Vector of Condition
 * objects. A file is accepted only if isCondition finds that root, while the no-argument
 * constructor starts from an empty one. getConditions decodes each condition's ident, item type
 * and value, and feedback text, and setConditions writes the same encoding back.
 */
package com.ralnono.edoceo.autor.xml;

import com.ralnono.edoceo.utils.XmlUtil;
import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Condition;

import java.util.Random;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XMLCondition extends XMLDoc
{

  /**
   * Static, so every construction reseeds the one generator shared by all instances from the
   * current time.
   */
  private static Random rnd;


  public XMLCondition(String file) throws MalformedXMLException
  {
    loadDocument(file);

    if (!isCondition())
    {
      // Drop the parsed tree before throwing so the half-built object holds no document.
      doc = null;
      throw new MalformedConditionException("XML soubor s definici podminek (" + file + ") nema spravnou strukturu!");
    }

    rnd = new Random(System.currentTimeMillis());
  }


  /**
   * Starts from a bare conditions root, so getConditions returns an empty Vector until
   * setConditions fills it.
   */
  public XMLCondition() throws MalformedXMLException
  {
    rnd = new Random(System.currentTimeMillis());

    //  a pozor, vyrabime hloupy dokument - viz. jeho strukturu
    createNewDocument("<?xml version=\"1.0\" encoding=\"UTF-8\"?><conditions/>");
  }


  public boolean isCondition()
  {
    try
    {
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), "/conditions");
      if (tmpnode != null)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    catch (SAXException e)
    {
      e.printStackTrace();
      Autor.cat.debug("isCondition()", e);
      return false;
    }
  }


  /**
   * Vrati vsechny podminky jako Vector objektu {@link Condition}
   */
  public Vector getConditions()
  {
    Vector cond = new Vector();

    try
    {
      tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), "/conditions/condition");
      for (int i = 0; i < tmpnodelist.getLength(); i++)
      {
        Condition cnd = new Condition();
        cnd.ident = this.getAttributeValue(tmpnodelist.item(i), "ident");

        // Only the first item child is read; with none, getAttributeValue yields an empty string
        // and the type stays NONE.
        tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "item");
        cnd.typ = Condition.NONE;
        String type = this.getAttributeValue(tmpnode, "type");
        // Independent checks over the type string; any other value, such as none, leaves NONE.
        if (type.equals("prevpage"))
        {
          cnd.typ = Condition.PREVPAGE;
        }
        if (type.equals("page"))
        {
          cnd.typ = Condition.PAGE;
        }
        if (type.equals("test"))
        {
          cnd.typ = Condition.TEST;
        }
        if (type.equals("course"))
        {
          cnd.typ = Condition.COURSE;
        }

        switch (cnd.typ)
        {
          case Condition.PAGE:
            cnd.resID = this.getAttributeValue(tmpnode, "value");
            break;
          case Condition.TEST:
            String value = this.getAttributeValue(tmpnode, "value");
            // Split at the first comma: value t.xml,2 gives testFile t.xml and section 2; without
            // a comma neither field is set.
            int carka = value.indexOf(",");

            if (!value.equals("") && (carka != -1))
            {
              cnd.testFile = value.substring(0, carka);
              cnd.testSection = value.substring(carka + 1);
            }
            break;
          case Condition.COURSE:
            cnd.courseID = this.getAttributeValue(tmpnode, "value");
            break;
        }

        tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "feedback");
        // Takes the first text child of feedback, or an empty string when feedback is missing.
        cnd.feedback = getElementValue(tmpnode);

        cond.add(cnd);
      }

      return cond;

    }
    catch (SAXException e)
    {
      e.printStackTrace();
      Autor.cat.debug("getConditions()", e);
    }

    // Reached only after a SAXException; conditions read before the failure are discarded.
    return new Vector();
  }


  /**
   * Zapise cely Vector do XML
   */
  public void setConditions(Vector cond)
  {
    try
    {
      // Replaces the existing condition elements with cond.size() empty ones, returned in document
      // order and matched to cond by index.
      tmpnodelist = createNodes(cond.size(), "/conditions/condition");

      for (int i = 0; i < tmpnodelist.getLength(); i++)
      {
        Condition cnd = (Condition) cond.get(i);

        ((Element) tmpnodelist.item(i)).setAttribute("ident", cnd.ident);

        tmpnode = createNode(tmpnodelist.item(i), "item");

        switch (cnd.typ)
        {
          // NONE and PREVPAGE carry no target, so a slash fills value; getConditions never reads
          // it for these types.
          case Condition.NONE:
            ((Element) tmpnode).setAttribute("type", "none");
            ((Element) tmpnode).setAttribute("value", "/");
            break;
          case Condition.PREVPAGE:
            ((Element) tmpnode).setAttribute("type", "prevpage");
            ((Element) tmpnode).setAttribute("value", "/");
            break;
          case Condition.PAGE:
            ((Element) tmpnode).setAttribute("type", "page");
            ((Element) tmpnode).setAttribute("value", cnd.resID);
            break;
          case Condition.TEST:
            ((Element) tmpnode).setAttribute("type", "test");
            ((Element) tmpnode).setAttribute("value", cnd.testFile + "," + cnd.testSection);
            break;
          case Condition.COURSE:
            ((Element) tmpnode).setAttribute("type", "course");
            ((Element) tmpnode).setAttribute("value", cnd.courseID);
            break;
        }

        tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "feedback");
        if (tmpnode == null)
        {
          tmpnode = createNode(tmpnodelist.item(i), "feedback");
        }

        setElementValue(tmpnode, cnd.feedback);
      }

    }
    catch (SAXException e)
    {
      // Failure is only logged; the document may already hold some rewritten conditions.
      e.printStackTrace();
      Autor.cat.debug("setConditions( " + cond + " )", e);
    }
  }

}
