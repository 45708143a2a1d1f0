/*
 * Holds one ordering answer as a map from integer idents to token texts, loaded from XML and
 * written back to it. read fills the map from tokens/token elements and readStudentAnswers from
 * student_answer_tokens/token, each keyed by the ident attribute. The two build methods write the
 * same map out under the matching wrapper element. getKeys and getRandomKeys produce ident arrays
 * that getTexts turns into texts in the same order, which is how callers show a shuffled list or
 * compare two orderings.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.XmlUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*
  Answer which has Sequence type of question.
  Answer is read from XML in the following format:
  
  <answer id="**">
  -   <tokens>
  -     <token ident="0">A</token>
  -     <token ident="1">B</token>
  -     <token ident="2">C</token>
  -     <token ident="3">D</token>
  -     <token ident="4">E</token>
  -   </tokens>
*/
public class SequenceAnswerImpl extends AnswerImpl {
    
    /**
     * Starts true; SequenceQuestionImpl.select sets it false on the student answer it creates.
     */
    private boolean right = true;
    
    /**
     * Keys are Integer idents and values are token texts. Hashtable gives no iteration order, so
     * positions come from getKeys, not from the order of insertion.
     */
    private Hashtable tokens = new Hashtable();

    protected SequenceAnswerImpl(int id) {
        super(id);
    }
    
    public int getTokensCount() {
        return tokens.size();
    }

    public Hashtable getTokens() {
        return tokens;
    }
    
    public void setTokens(Hashtable tokens) {
        this.tokens=tokens;
    }
    
    protected void read(Element element) throws SAXException, AppException {
        
        NodeList list = XmlUtil.selectNodeList(element, "tokens/token");
        
        for (int i=0; i<list.getLength(); i++) {
            Node node = list.item(i);
            
            // A repeated ident overwrites the earlier text, and a non-numeric ident makes
            // Integer.valueOf throw NumberFormatException.
            tokens.put (Integer.valueOf(XmlUtil.getAttributeValue(node, "ident")), 
            XmlUtil.getElementValue(node));
        }
    }
    
    protected void readStudentAnswers(Element element) throws SAXException, AppException {
        
        NodeList list = XmlUtil.selectNodeList(element, "student_answer_tokens/token");
        
        for (int i=0; i<list.getLength(); i++) {
            Node node = list.item(i);
            
            // Puts into the same map that read fills, so on one instance student tokens merge with
            // any tokens already read; SequenceQuestionImpl calls each method on a separate
            // answer.
            tokens.put (Integer.valueOf(XmlUtil.getAttributeValue(node, "ident")), 
            XmlUtil.getElementValue(node));
        }
    }
    
    
    public Element buildTokens(Node root) {
        
        Document doc = root.getOwnerDocument();
        
        Element tokens = doc.createElement("tokens");
        root.appendChild(tokens);
        
        Hashtable tok = getTokens();
        
        // Elements follow the Hashtable's enumeration order, not key order, and each carries its
        // ident so the order can be rebuilt when the XML is read back.
        for (Enumeration keys = tok.keys(); keys.hasMoreElements(); ) {
            Element token = doc.createElement("token");
            tokens.appendChild(token);
            
            Integer key = (Integer)(keys.nextElement());
            
            XmlUtil.setElementValue(token, (String)(tok.get(key)));
            
            Attr attrib = doc.createAttribute("ident");
            attrib.setValue(key.toString());
            token.setAttributeNode(attrib);    
        }
        return tokens;
    }
    
    
    public Element buildStudentAnswerTokens(Node root) {
        
        Document doc = root.getOwnerDocument();
        
        Element tokens = doc.createElement("student_answer_tokens");
        root.appendChild(tokens);
        
        Hashtable tok = getTokens();
        
        // Same output as buildTokens apart from the wrapper name, so reading this back needs
        // readStudentAnswers rather than read.
        for (Enumeration keys = tok.keys(); keys.hasMoreElements(); ) {
            Element token = doc.createElement("token");
            tokens.appendChild(token);
            
            Integer key = (Integer)(keys.nextElement());
            
            XmlUtil.setElementValue(token, (String)(tok.get(key)));
            
            Attr attrib = doc.createAttribute("ident");
            attrib.setValue(key.toString());
            token.setAttributeNode(attrib);    
        }
        return tokens;
    }
    
    public void setRight(boolean right) {
        this.right = right;
    }
    
    public boolean isRight() {
        return right;
    }
    
    /**
     * Collects keys in enumeration order, then repeatedly moves the last element of temp into
     * temp_rev, so the result is that order reversed. For example, enumeration 2,1,0 gives
     * [0,1,2], and an empty map gives an empty array.
     */
    public Integer[] getKeys() {
        
        Vector temp = new Vector();
        Vector  temp_rev = new Vector();
        
        Enumeration keys = getTokens().keys();
        
        while (keys.hasMoreElements()) {
            temp.add((Integer)(keys.nextElement()));
        }
        
        // Reversing key vector
        int loops = temp.size();
        for (int a = 0; a < loops; a++ ) {
            temp_rev.addElement(temp.remove(temp.size() - 1));
        }
        
        Integer[] keysArray = (Integer[])(ArrayUtil.toArray(temp_rev, new Integer[0]));
        
        return keysArray;
    }
    
    
    /**
     * Shuffles the getKeys array in place with as many random swaps as there are keys. With zero
     * keys the swap loop does not run, so nextInt is never called with 0.
     */
    public Integer[] getRandomKeys() {
        
        Integer[] keysArray = getKeys();
        
        keysArray = (Integer[]) randomizeArray(keysArray, keysArray.length);
        
        return keysArray;
    }
    
    /**
     * Each pass swaps two indices drawn independently, and they may coincide, so some passes leave
     * the array unchanged. A new Random is created for every call.
     */
    private Object[] randomizeArray(Object[] array, int loops) {
        
        Object temp;
        int index1;
        int index2;
        int arrayLenght = array.length;
        
        Random rand = new Random();
        
        for (int a = 0; a < loops; a++) {
            index1 = rand.nextInt(arrayLenght);
            index2 = rand.nextInt(arrayLenght);
            
            temp = array[index1];
            array[index1] = array[index2];
            array[index2] = temp;
        }
        
        return array;
    }
    
    public String getText(Integer key) {
        return (String) (getTokens().get(key));
    }
    
    
    /**
     * Looks up each key in turn and keeps its array position, so getTexts(getKeys()) lists texts
     * in getKeys order; a key not in the map yields null at its position.
     */
    public String[] getTexts(Integer[] keys) {
        
        Vector temp = new Vector();
        
        for (int i=0; i < keys.length; i++) {
            temp.add((String)(getTokens().get(keys[i])));
        }
        
        String[] textsArray = (String[]) (ArrayUtil.toArray(temp, new String[0]));
        
        return textsArray;
    }
    
    
}
