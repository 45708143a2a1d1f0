/*
 * Converts an XML test definition to and from the TestSection, TestQuestion, TestResponse and
 * related model objects, working on the DOM document kept by the XMLDoc base class. A document
 * comes either from a file, which must have a root test element, or from a built-in skeleton with
 * one section. getSections walks the section, random, knowledge_levels, question, token,
 * response_item and point elements into Vectors of model objects. setSections writes such Vectors
 * back as new elements under /test, using the element and attribute names that getSections reads.
 * The accessors share the inherited tmpnode and tmpnodelist scratch fields, so nested node lists
 * are kept in locals; a SAXException during selection is logged and turns into a null or no-op
 * result.
 */
package com.ralnono.edoceo.autor.xml;

import com.ralnono.edoceo.utils.XmlUtil;
import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.basic.TestQuestion;
import com.ralnono.edoceo.autor.basic.TestResponse;
import com.ralnono.edoceo.autor.basic.TestSection;
import com.ralnono.edoceo.autor.basic.TestSectionKnowledgeLevel;
import com.ralnono.edoceo.autor.basic.TestSectionRandomPart;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.Point;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Wraps one test definition; the doc, tmpnode and tmpnodelist fields and the node helpers used
 * below come from XMLDoc.
 */
public class XMLTest extends XMLDoc{
	/**
	 * provede nacteni definice testu z xml souboru
	 * @throws MalformedXMLException - pokud jsou ve strukture xml
	 * nejake problemy
	 */
	public XMLTest(String filename) throws MalformedXMLException{
		super();
		// The document has to be loaded before isTest can inspect it; if the root is not a test
		// element, doc is cleared so the object keeps no foreign tree, and the exception ends
		// construction.
		loadDocument(filename);
		if(!isTest()){
				doc = null;
				throw new MalformedTestException("XML soubor " + filename + " neobsahuje definici testu!");
		}
	}
	/**
	 * vytvori novy xml testu
	 */
	public XMLTest() throws MalformedXMLException{
		super();
		// The skeleton has an empty test ident, empty score and minscore elements, the comment
		// "Test" and a single section with an empty ident titled "Sekce 1", so a fresh object
		// already yields one section.
		createNewDocument(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<test ident=\"\">" + 
				"<score/>" +
				"<minscore/>" +
				"<comment>Test</comment>" + 
				"<section ident=\"\">" + 
				"<title>Sekce 1</title>" +				 				
				"</section>" + 
				"</test>"
		);
	}
	
	/**
	 * overi, zda xml soubor obsahuje definici testu
	 * @return true pokud obsahuje, jinak false
	 */
	public boolean isTest(){
		try{
		// The absolute path /test matches only when the document's root element is test; any other
		// root gives false, as does a SAXException from the selection.
		tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), "/test");
		if(tmpnode != null)
			return true;
		else
			return false;
		} catch(SAXException e){
			e.printStackTrace();
			Autor.cat.debug("isTest()", e);
		}
		
		return false;
	}
	
	/**
	 * ziska ident testu
	 * @return ident testu
	 */
	public String getTID(){
		try{
			// Returns the root's ident attribute; null comes back only when the selection throws.
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), "/test");
			return getAttributeValue(tmpnode, "ident");
		}catch(SAXException e){
			e.printStackTrace();
			Autor.cat.debug("getTID()", e);

		}
		return null;
		
	}
	/**
	 * nastavi ident daneho testu
	 * @param ident
	 */
	public void setTID(String ident){
		try{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), "/test");
			// If no test element is found, the node returned by createNode("/test") receives the
			// ident instead.
			if(tmpnode == null)
				tmpnode = createNode("/test");
			((Element)tmpnode).setAttribute("ident", ident);
		}catch(SAXException e){
			e.printStackTrace();
			Autor.cat.debug("setTID( " + ident + " )", e);
		}
	}
	/**
	 * vrati comment testu
	 * @return comment testu
	 */
	public String getTestTitle(){		
		try{
			// The test-level comment element doubles as the test's title; the skeleton sets it to
			// "Test".
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), "/test/comment");
			return getElementValue(tmpnode);

		}catch(SAXException e){
			e.printStackTrace();
			Autor.cat.debug("getTestTitle()", e);
		}
		return null;
	}
	/**
	 * nastavi nazev (comment) daneho testu
	 * @param title
	 */
	public void setTestTitle(String title){
		try{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), "/test/comment");
			// A document without the comment element gets the node returned by createNode, so the
			// title is still stored.
			if(tmpnode == null)
				tmpnode = createNode("/test/comment");
			setElementValue(tmpnode, title);	
			
		}catch(SAXException e){
			e.printStackTrace();
			Autor.cat.debug("setTestTitle( " + title + " )", e);
		}
	}	
	
	/** 
	 * nacte vsechny podelemnty test element, tj. sekce
	 * @return Vector obsahujici objekty typu TestSection
	 */
	public Vector getSectionsOnly(){
		// Builds lightweight sections holding only ident, title and comment; questions, scores and
		// limits keep TestSection's own values, and unlike getSections this does not reset
		// TestItem idents.
		Vector sect = new Vector();
		try{
			tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), "/test/section");
			for(int i=0; i<tmpnodelist.getLength(); i++){	// vsechny sekce		
				TestSection ts = new TestSection(getAttributeValue(tmpnodelist.item(i), "ident"));											
												
				tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "title");
				ts.title = getElementValue(tmpnode); // sekce ma title					
				
				tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "comment");
				ts.comment = getElementValue(tmpnode); // sekce ma comment					
												
				sect.addElement(ts);				
			}
			// An empty Vector means no sections; null means a selection threw.
			return sect ;
		}catch(SAXException e){
			e.printStackTrace();
			Autor.cat.debug("getSectionsOnly()", e);
		}
		
		return null;
	}
	
	
	/** nacte vsechny podelemnty test element, tj. sekce
	 * @return Vector obsahujici objekty typu TestSection
	 */
	public Vector getSections(){
		Vector sect = new Vector();
		// The reset runs before any TestSection, TestQuestion or TestResponse is constructed in
		// this pass, so it affects every item built below.
		TestItem.resetIdents(); // pri kazdem novem nacteni resetuje idcka
		try{
			// tmpnodelist holds the section list for the whole outer loop, which is why every
			// nested list below is a local and not the shared field.
			tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), "/test/section");
			for(int i=0; i<tmpnodelist.getLength(); i++){	// vsechny sekce		
				TestSection ts = new TestSection(getAttributeValue(tmpnodelist.item(i), "ident"));											
								
				
				tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "comment");
				ts.comment = getElementValue(tmpnode); // sekce ma comment
				
				tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "title");
				ts.title = getElementValue(tmpnode); // sekce ma title
				
				tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "minscore");
				ts.minscore = StringUtils.parseInt(getElementValue(tmpnode));
				
				tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "score");
				ts.maxscore = StringUtils.parseInt(getElementValue(tmpnode));
				
				tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "maxattempts");
				// maxattempts and timelimit are compared with the empty string to pick defaults (1
				// and 30), while score and minscore above go straight to StringUtils.parseInt.
				String text = getElementValue(tmpnode);
				ts.maxattempts = text.equals("") ? 1 : StringUtils.parseInt(text); // chybi-li, vychozi hodnota 1
				
				ts.showrightanswers = StringUtils.parseBool(getAttributeValue(tmpnodelist.item(i), "showrightanswers"));
				
				tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "timelimit");
				text = getElementValue(tmpnode);
				ts.timelimit = text.equals("") ? 30 : StringUtils.parseInt(text); // chybi-li, vychozi hodnota 30
								
				
				// A random element switches the section to random order; each of its part children
				// gives an index range lowindex..highindex, a number of questions and a minscore.
				tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "random");
				if(tmpnode != null){						
					// Only presence matters: any non-empty value turns the flag on, and
					// setSections either writes "true" or leaves the attribute out.
					if(!getAttributeValue(tmpnode, "useglobalminscore").equals("")){
						ts.useGlobalMinscore = true;						
					}else
						ts.useGlobalMinscore = false;
					
					ts.randomorder = true;
					
					NodeList tmpnodelist2 = XmlUtil.selectNodeList(tmpnode, "part");
					for(int ii=0; ii<tmpnodelist2.getLength(); ii++){
						TestSectionRandomPart tsrp = new TestSectionRandomPart();
						tsrp.lowindex = (StringUtils.parseInt(getAttributeValue(tmpnodelist2.item(ii), "lowindex")));
						tsrp.highindex = (StringUtils.parseInt(getAttributeValue(tmpnodelist2.item(ii), "highindex")));
						
						// tmpnode is reused for the part's children; the parts were already
						// selected into tmpnodelist2, so overwriting it does not disturb the
						// iteration.
						tmpnode = XmlUtil.selectSingleNode(tmpnodelist2.item(ii), "questions");
						tsrp.questions = StringUtils.parseInt(getElementValue(tmpnode));
						
						tmpnode = XmlUtil.selectSingleNode(tmpnodelist2.item(ii), "minscore");
						tsrp.minscore = StringUtils.parseInt(getElementValue(tmpnode));
						
						ts.randomparts.addElement(tsrp);
					}
				}else{
					ts.randomorder = false;
				}	
				
				
				// Each knowledge_levels part carries the level text as the part element's own
				// content, next to its lowindex and highindex attributes.
				tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "knowledge_levels");
				if(tmpnode != null){					
					ts.defineLevels = true;
					
					NodeList tmpnodelist2 = XmlUtil.selectNodeList(tmpnode, "part");
					for(int ii=0; ii<tmpnodelist2.getLength(); ii++){
						TestSectionKnowledgeLevel tskl = new TestSectionKnowledgeLevel();
						
						tskl.lowindex = (StringUtils.parseInt(getAttributeValue(tmpnodelist2.item(ii), "lowindex")));
						tskl.highindex = (StringUtils.parseInt(getAttributeValue(tmpnodelist2.item(ii), "highindex")));
						tskl.comment = getElementValue(tmpnodelist2.item(ii));
						
						ts.knowledgeLevels.addElement(tskl);
					}
					
				}else{
					ts.defineLevels = false;
				}
				
				// Questions are appended to ts.questions in document order, and setSections writes
				// them back index by index in the same order.
				NodeList tmpnodelist2 = XmlUtil.selectNodeList(tmpnodelist.item(i), "question");
				for(int j=0; j<tmpnodelist2.getLength(); j++){	// vsechny otazky dane sekce
					TestQuestion tq = new TestQuestion(getAttributeValue(tmpnodelist2.item(j), "ident")); 
					String type = getAttributeValue(tmpnodelist2.item(j), "type");
					// Type names match ignoring case; an unknown type leaves qtype at whatever
					// TestQuestion sets on construction.
					if(type.equalsIgnoreCase("1ofN"))
						tq.qtype = TestQuestion.QUESTION_1OFN;
					else if(type.equalsIgnoreCase("MofN"))
						tq.qtype = TestQuestion.QUESTION_MOFN;
					else if(type.equalsIgnoreCase("FIB"))
						tq.qtype = TestQuestion.QUESTION_FIB;
					else if(type.equalsIgnoreCase("MAP"))
						tq.qtype = TestQuestion.QUESTION_MAP;
					else if(type.equalsIgnoreCase("TXT"))
						tq.qtype = TestQuestion.QUESTION_TXT;
					else if(type.equalsIgnoreCase("INT"))
						tq.qtype = TestQuestion.QUESTION_INT;
					else if(type.equalsIgnoreCase("SEQ"))
						tq.qtype = TestQuestion.QUESTION_SEQ;
					
					// Boolean.valueOf yields true only for "true" in any case, which matches the
					// String.valueOf(boolean) that setSections writes; a missing attribute yields
					// false.
					tq.intoFinalTest = Boolean.valueOf(getAttributeValue(tmpnodelist2.item(j), "finaltest")).booleanValue();
					
					tmpnode = XmlUtil.selectSingleNode(tmpnodelist2.item(j), "title");
					tq.title = (getElementValue(tmpnode));
					
					tmpnode = XmlUtil.selectSingleNode(tmpnodelist2.item(j), "comment");
					tq.comment = (getElementValue(tmpnode));						
					
					// SEQ questions keep their question score in a score element and all other
					// types in txtscore; both land in tq.txtscore, mirroring the write side.
					if(tq.qtype == TestQuestion.QUESTION_SEQ)	
						tmpnode = XmlUtil.selectSingleNode(tmpnodelist2.item(j), "score");
					else
						tmpnode = XmlUtil.selectSingleNode(tmpnodelist2.item(j), "txtscore");
					tq.txtscore = StringUtils.parseInt(getElementValue(tmpnode));	
					
					tmpnode = XmlUtil.selectSingleNode(tmpnodelist2.item(j), "allowtxtinput");
					tq.allowInputForTxt = StringUtils.parseBool(getElementValue(tmpnode), false);
					
					tmpnode = XmlUtil.selectSingleNode(tmpnodelist2.item(j), "image");
					tq.image = (getElementValue(tmpnode));	
					
					// Attributes are read even when no multimedia element exists; if either width
					// or height fails Integer.parseInt, both become 1, even when width had already
					// parsed.
					tmpnode = XmlUtil.selectSingleNode(tmpnodelist2.item(j), "multimedia");
					tq.multiMedia = (getElementValue(tmpnode));
					tq.mmColour = getAttributeValue(tmpnode, "colour");
					try{
						tq.mmWidth = Integer.parseInt(getAttributeValue(tmpnode, "width"));
						tq.mmHeight = Integer.parseInt(getAttributeValue(tmpnode, "height"));
					}catch(NumberFormatException nfe){
						// chybi-li rozmery, pouzije se 1x1
						tq.mmWidth = 1;
						tq.mmHeight = 1;
					}
					tq.mmPluginSpace = getAttributeValue(tmpnode, "plugin");
					// Quality and media type match ignoring case, and an unrecognised value leaves
					// the field unchanged; the value hotmedia maps to MEDIA_APPLET.
					type = getAttributeValue(tmpnode, "quality");
					if(type.equalsIgnoreCase("high"))
						tq.mmQuality = TestQuestion.QUALITY_HIGH;
					else if(type.equalsIgnoreCase("medium"))
						tq.mmQuality = TestQuestion.QUALITY_MEDIUM;
					else if(type.equalsIgnoreCase("low"))
						tq.mmQuality = TestQuestion.QUALITY_LOW;
					
					type = getAttributeValue(tmpnode, "type");
					if(type.equalsIgnoreCase("flash"))
						tq.mmType = TestQuestion.MEDIA_FLASH;
					else if(type.equalsIgnoreCase("hotmedia"))
						tq.mmType = TestQuestion.MEDIA_APPLET;
					
					
					// Token idents become Integer keys, so an ident that is not a decimal integer
					// throws a NumberFormatException, which this method does not catch.
					if(tq.qtype == TestQuestion.QUESTION_SEQ){ // jde o SEQ, jsou tam pak tokeny
						tq.tokens = new HashMap();
						tmpnode = XmlUtil.selectSingleNode(tmpnodelist2.item(j), "tokens");
						NodeList tmpnodelist3 = XmlUtil.selectNodeList(tmpnodelist2.item(j), "tokens/token");
						for(int k=0; k<tmpnodelist3.getLength(); k++){ // vsechny tokeny odpovedi
							tq.tokens.put(new Integer(getAttributeValue(tmpnodelist3.item(k), "ident")), getElementValue(tmpnodelist3.item(k)));							
						}						
					}
										
					tmpnode = XmlUtil.selectSingleNode(tmpnodelist2.item(j), "response");
					// casesenzitive and answerasdropdownlist are read from the question element
					// rather than from response, because that is where setSections writes them for
					// FIB questions.
					tq.casesenzitive = StringUtils.parseBool(getAttributeValue(tmpnodelist2.item(j), "casesenzitive"));
					tq.answerasdropdownlist = StringUtils.parseBool(getAttributeValue(tmpnodelist2.item(j), "answerasdropdownlist"));
					tq.response_ident = getAttributeValue(tmpnode, "ident");
										
					NodeList tmpnodelist3 = XmlUtil.selectNodeList(tmpnodelist2.item(j), "response/response_item");
					for(int k=0; k<tmpnodelist3.getLength(); k++){ // vsechny ans. otazky
						TestResponse tr = new TestResponse(getAttributeValue(tmpnodelist3.item(k), "ident"));
						// Only "yes" in any case marks a right answer; setSections writes
						// right="yes" for right answers and omits the attribute otherwise.
						tr.right = getAttributeValue(tmpnodelist3.item(k), "right").equalsIgnoreCase("yes") ? true : false;
						tmpnode = XmlUtil.selectSingleNode(tmpnodelist3.item(k), "title");
						tr.title = (getElementValue(tmpnode));							
						tmpnode = XmlUtil.selectSingleNode(tmpnodelist3.item(k), "feedback");
						tr.feedback = getElementValue(tmpnode);
						
						tmpnode = XmlUtil.selectSingleNode(tmpnodelist3.item(k), "minus");
						tr.toleranceMinus = (getElementValue(tmpnode));	
						tmpnode = XmlUtil.selectSingleNode(tmpnodelist3.item(k), "plus");
						tr.tolerancePlus = getElementValue(tmpnode);
						
						
						// Reading an absent score as 0 matches setSections, which writes score
						// only for right answers.
						tmpnode = XmlUtil.selectSingleNode(tmpnodelist3.item(k), "score");
						if(tmpnode != null) // score nemusi byt uvedeno
							tr.score = StringUtils.parseInt(getElementValue(tmpnode));
						else
							tr.score = 0;
						
						// position is read for every question type, although setSections writes it
						// only for FIB questions.
						tmpnode = XmlUtil.selectSingleNode(tmpnodelist3.item(k), "position");
						String sposition = getElementValue(tmpnode);
						tr.word_position = StringUtils.parseInt(sposition);						
						
						// Each point element's x and y attributes become one java.awt.Point, kept
						// in document order.
						NodeList tmpnodelist4 = XmlUtil.selectNodeList(tmpnodelist3.item(k), "points/point"); // souradnice bodu
						if(tmpnodelist4.getLength() > 0){ // nema-li odpoved body, pole bodu se nevytvari
							tr.points = new Point[tmpnodelist4.getLength()];
							for(int l=0; l<tmpnodelist4.getLength(); l++){
								String sx = getAttributeValue(tmpnodelist4.item(l), "x");
								String sy = getAttributeValue(tmpnodelist4.item(l), "y");
								tr.points[l] = new Point(StringUtils.parseInt(sx), StringUtils.parseInt(sy));
							}
						}						
						
 						// Responses keep document order, so index k here matches the response_item
 						// index that setSections writes and the index stored in its best array.
 						tq.responses.addElement(tr);
					}
					ts.questions.addElement(tq);
				}										
				sect.addElement(ts);				
			}
			// An empty Vector means a test without sections; null means a selection threw and the
			// partial result was discarded.
			return sect ;
		}catch(SAXException e){
			e.printStackTrace();
			Autor.cat.debug("getSections()", e);
		}
		return null;
	}
	
	
	/** 
	 * zapise vsechny ulozene sekce zpet do XML stromu
	 *
	 */
	public void setSections(Vector sections){		
		// Sections are written in Vector order, and every element must be a TestSection for the
		// cast below to succeed.
		tmpnodelist = createNodes(sections.size(), "/test/section"); // vytvori sekce v testu
		for(int i=0; i<tmpnodelist.getLength(); i++){ // vsechny sekce		
			TestSection ts = (TestSection) (sections.get(i));

			((Element) (tmpnodelist.item(i))).setAttribute("ident", ts.getIdent());
			
			// The section's score element holds maxscore and minscore holds minscore, the same
			// pairing getSections reads.
			tmpnode = createNode(tmpnodelist.item(i), "score");
			setElementValue(tmpnode, String.valueOf(ts.maxscore));
			
			tmpnode = createNode(tmpnodelist.item(i), "minscore");
			setElementValue(tmpnode, String.valueOf(ts.minscore));
			
			tmpnode = createNode(tmpnodelist.item(i), "title");
			setElementValue(tmpnode, ts.title);
			
			tmpnode = createNode(tmpnodelist.item(i), "comment");
			setElementValue(tmpnode, ts.comment);						
			
			tmpnode = createNode(tmpnodelist.item(i), "maxattempts");
			setElementValue(tmpnode, String.valueOf(ts.maxattempts));
			
			tmpnode = createNode(tmpnodelist.item(i), "timelimit");
			setElementValue(tmpnode, String.valueOf(ts.timelimit));
			
			((Element) (tmpnodelist.item(i))).setAttribute("showrightanswers", ts.showrightanswers ?  "yes" : "no");
			
			
			// The random element is written only when randomorder is set, matching getSections,
			// which derives randomorder from that element's presence.
			if(ts.randomorder){
				tmpnode = createNode(tmpnodelist.item(i), "random");
				if(ts.useGlobalMinscore)
					((Element)tmpnode).setAttribute("useglobalminscore", "true");
				
				// tmpnode still points at the random element while its parts are created; inside
				// the loop it is then reused for the questions and minscore children.
				NodeList tmpnodelist2 = createNodes(tmpnode, ts.randomparts.size(), "part");
				for(int ii=0; ii<ts.randomparts.size(); ii++){ // vsechny nahodne casti		
					TestSectionRandomPart tsrp = (TestSectionRandomPart) (ts.randomparts.get(ii));
					
					((Element) (tmpnodelist2.item(ii))).setAttribute("lowindex", String.valueOf(tsrp.lowindex));
					((Element) (tmpnodelist2.item(ii))).setAttribute("highindex", String.valueOf(tsrp.highindex));
										
					tmpnode = createNode(tmpnodelist2.item(ii), "questions");
					setElementValue(tmpnode, String.valueOf(tsrp.questions));
											
					tmpnode = createNode(tmpnodelist2.item(ii), "minscore");
					setElementValue(tmpnode, String.valueOf(tsrp.minscore));
				}				
			}	
			
			// Knowledge-level text goes into the part element itself, where getSections reads it.
			if(ts.defineLevels){
				tmpnode = createNode(tmpnodelist.item(i), "knowledge_levels");
				NodeList tmpnodelist2 = createNodes(tmpnode, ts.knowledgeLevels.size(), "part");				
				for(int ii=0; ii<ts.knowledgeLevels.size(); ii++){ // vsechny urovne znalosti		
					TestSectionKnowledgeLevel tskl = (TestSectionKnowledgeLevel) (ts.knowledgeLevels.get(ii));
					
					setElementValue(tmpnodelist2.item(ii), tskl.comment);
					((Element) (tmpnodelist2.item(ii))).setAttribute("lowindex", String.valueOf(tskl.lowindex));				
					((Element) (tmpnodelist2.item(ii))).setAttribute("highindex", String.valueOf(tskl.highindex));
				}
			}
			
			// Question nodes are created one per ts.questions entry, so index j addresses both
			// lists.
			NodeList tmpnodelist2 = createNodes(tmpnodelist.item(i), ts.questions.size(), "question");			
			for(int j=0; j<tmpnodelist2.getLength(); j++){ // vsechny otazky
				TestQuestion tq = (TestQuestion) (ts.questions.get(j));
				((Element) (tmpnodelist2.item(j))).setAttribute("ident", tq.getIdent());
				((Element) (tmpnodelist2.item(j))).setAttribute("finaltest", String.valueOf(tq.intoFinalTest));
				
				// A qtype outside the listed constants falls to default and gets no type
				// attribute.
				switch(tq.qtype){
				
					case TestQuestion.QUESTION_1OFN:
						((Element) (tmpnodelist2.item(j))).setAttribute("type", "1ofN");
						break;
					
					case TestQuestion.QUESTION_MOFN:
						((Element) (tmpnodelist2.item(j))).setAttribute("type", "MofN");
						break;
					
					case TestQuestion.QUESTION_TXT:
						((Element) (tmpnodelist2.item(j))).setAttribute("type", "TXT");
						break;
				
					case TestQuestion.QUESTION_FIB:
						((Element) (tmpnodelist2.item(j))).setAttribute("type", "FIB");
						break;	
							
					case TestQuestion.QUESTION_MAP:
						((Element) (tmpnodelist2.item(j))).setAttribute("type", "MAP") ;
						break;
					
					case TestQuestion.QUESTION_INT:
						((Element) (tmpnodelist2.item(j))).setAttribute("type", "INT") ;
						break;
					
					case TestQuestion.QUESTION_SEQ:
						((Element) (tmpnodelist2.item(j))).setAttribute("type", "SEQ") ;
						break;
					
					default:
						break;
				}
				
				tmpnode = createNode(tmpnodelist2.item(j), "title");
				setElementValue(tmpnode, tq.title);
				
				tmpnode = createNode(tmpnodelist2.item(j), "comment");
				setElementValue(tmpnode, tq.comment);												
				
				// Mirrors the read side: SEQ questions store their score in score, all other types
				// in txtscore.
				if(tq.qtype == TestQuestion.QUESTION_SEQ)
					tmpnode = createNode(tmpnodelist2.item(j), "score");
				else
					tmpnode = createNode(tmpnodelist2.item(j), "txtscore");
				setElementValue(tmpnode, (new StringBuffer("").append(tq.txtscore)).toString());												
							
				// allowtxtinput is written only when true; getSections parses it with a default of
				// false, so an absent element reads back as false.
				if(tq.allowInputForTxt){					
					tmpnode = createNode(tmpnodelist2.item(j), "allowtxtinput");
					setElementValue(tmpnode, "true");
				}
				
				tmpnode = createNode(tmpnodelist2.item(j), "image");
				setElementValue(tmpnode, tq.image);
				
				// Multimedia is written only for a non-empty multiMedia string; any type other
				// than MEDIA_FLASH is stored as hotmedia, which getSections maps to MEDIA_APPLET.
				if(!tq.multiMedia.equals("")){
					tmpnode = createNode(tmpnodelist2.item(j), "multimedia");
					setElementValue(tmpnode, tq.multiMedia);
					
					((Element)tmpnode).setAttribute("type", tq.mmType == TestQuestion.MEDIA_FLASH ? "flash" : "hotmedia");
					((Element)tmpnode).setAttribute("width", Integer.toString(tq.mmWidth));
					((Element)tmpnode).setAttribute("height", Integer.toString(tq.mmHeight));
					
					// plugin, colour and quality are written only for Flash media; an mmQuality
					// outside the three known values writes quality="", which getSections leaves
					// unmatched.
					if(tq.mmType == TestQuestion.MEDIA_FLASH){
						((Element) tmpnode).setAttribute("plugin", tq.mmPluginSpace);
						((Element) tmpnode).setAttribute("colour", tq.mmColour);
						String quality = "";
						switch(tq.mmQuality){
							case TestQuestion.QUALITY_HIGH:
								quality = "high";
								break;
								
							case TestQuestion.QUALITY_MEDIUM:
								quality = "medium";
								break;
						
							case TestQuestion.QUALITY_LOW:
								quality = "low";
								break;
						}
						((Element)tmpnode).setAttribute("quality", quality);
					}	
				}
								
				// These two flags are written only for FIB questions, on the question element
				// itself.
				if(tq.qtype == TestQuestion.QUESTION_FIB){
					((Element) (tmpnodelist2.item(j))).setAttribute("casesenzitive", tq.casesenzitive ? "yes" : "no");
					((Element) (tmpnodelist2.item(j))).setAttribute("answerasdropdownlist", tq.answerasdropdownlist ? "yes" : "no");
				}
				
				if(tq.qtype == TestQuestion.QUESTION_SEQ){
					tmpnode = createNode(tmpnodelist2.item(j), "tokens");
					// Tokens are written with idents 0 to size-1 and values looked up by those
					// Integer keys, so tq.tokens must be keyed by consecutive integers starting at
					// 0.
					NodeList tmpnodelist3 = createNodes(tmpnode, tq.tokens.size(), "token");
					for(int k=0; k<tmpnodelist3.getLength(); k++){ // vsechny tokeny dane otazky
						String value = (String)tq.tokens.get(new Integer(k));
						((Element) (tmpnodelist3.item(k))).setAttribute("ident", Integer.toString(k));
						setElementValue(tmpnodelist3.item(k), value);
					}
				}											
								
				tmpnode = createNode(tmpnodelist2.item(j), "response");  // kazda otazka ma klic/definici spravne odpovedi
				((Element) (tmpnode)).setAttribute("ident", tq.response_ident);
				
				NodeList tmpnodelist3 = createNodes(tmpnode, tq.responses.size(), "response_item"); // kazda otazka response, kam se odpoved umisti
				
				// max and best are built only for FIB questions; the FIB branch below is the only
				// one that reads best.
				int[] max = null, best = null;
				if(tq.qtype == TestQuestion.QUESTION_FIB){ // je-li typ otazky Fill in blank, pak maji odpovedi tzv. positions
					// Each "***" in the title is one blank; for example the title "A *** b *** c"
					// gives numOfPos 2, so only positions 0 and 1 are valid.
					int numOfPos = StringUtils.countOccurrences(tq.title, "***");
					max = new int[numOfPos]; // max skore v danem poli
					best = new int[numOfPos]; // index nejlepsi odpovedi
					Arrays.fill(best, -1);
					
					// Out-of-range positions are reset to -1 on the TestResponse itself, so this
					// also changes the model. A right response replaces the current best when its
					// score is at least max, so with equal scores the later one wins; max starts
					// at 0, so a right response with a negative score never becomes best. Example:
					// right responses 0 and 3, both scoring 2 at position 1, give best[1] = 3.
					for(int m=0; m<tq.responses.size(); m++){
						TestResponse tmptr = (TestResponse)tq.getResponse(m);
						if(tmptr.word_position >= numOfPos)
							tmptr.word_position = -1;
						if(tmptr.word_position >= 0)
							if(tmptr.right)
								if(tmptr.score >= max[tmptr.word_position]){
									max[tmptr.word_position] = tmptr.score;
									best[tmptr.word_position] = m;
								}
					}
					
				}
				
				// The response_item nodes were created one per response, so k indexes both the
				// nodes and tq's responses.
				for(int k=0; k<tmpnodelist3.getLength(); k++){ // vsechny ans. otazky
					TestResponse tr = (TestResponse)tq.getResponse(k);
					((Element) (tmpnodelist3.item(k))).setAttribute("ident", tr.getIdent());
					
							
					// right and score are written only for right answers; a wrong answer's score
					// is not stored and reads back as 0.
					if(tr.right){												
						((Element) (tmpnodelist3.item(k))).setAttribute("right", "yes");						
						
						tmpnode = createNode(tmpnodelist3.item(k), "score");
						setElementValue(tmpnode, String.valueOf(tr.score));
					}
					
					tmpnode = createNode(tmpnodelist3.item(k), "title");
					setElementValue(tmpnode, tr.title);
					tmpnode = createNode(tmpnodelist3.item(k), "feedback");
					setElementValue(tmpnode, tr.feedback);								
					
					// FIB writes position and marks thebest on the response whose index is
					// recorded in best for its blank; INT questions write the minus and plus
					// tolerances instead.
					if(tq.qtype == TestQuestion.QUESTION_FIB){
						tmpnode = createNode(tmpnodelist3.item(k), "position");
						setElementValue(tmpnode, String.valueOf(tr.word_position));
						if(tr.word_position != -1)
							if(best[tr.word_position] == k) // odpoved, kterou jsem zpracovaval, je ta max								
								((Element) (tmpnodelist3.item(k))).setAttribute("thebest", "yes");
					}else if(tq.qtype == TestQuestion.QUESTION_INT){
						tmpnode = createNode(tmpnodelist3.item(k), "minus");
						setElementValue(tmpnode, String.valueOf(tr.toleranceMinus));
						
						tmpnode = createNode(tmpnodelist3.item(k), "plus");
						setElementValue(tmpnode, String.valueOf(tr.tolerancePlus));
					}
					
					// A response with points gets one point element per Point, carrying x and y as
					// attributes.
					if(tr.points.length>0){ // maji-li body
						tmpnode = createNode(tmpnodelist3.item(k), "points");
						NodeList tmpnodelist4 = createNodes(tmpnode, tr.points.length, "point");
						for(int l=0; l<tr.points.length; l++){
							((Element) (tmpnodelist4.item(l))).setAttribute("x", String.valueOf(tr.points[l].x));
							((Element) (tmpnodelist4.item(l))).setAttribute("y", String.valueOf(tr.points[l].y));
						}
					}										
				}
			}			
		}					
	}
	
}
