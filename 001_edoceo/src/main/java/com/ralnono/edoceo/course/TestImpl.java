package com.ralnono.edoceo.course;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.KnowledgeLevel;
import com.ralnono.edoceo.Question;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.TestStatistics;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implementation of test.
 */
public class TestImpl implements Test
{
   /** Instance of database adapter. */
   private TestObject _test;
   /** User's profile. */
   protected ProfileImpl _profile;
   /** Unique identifier. */
   private String _ident;
   /** Name of test. */
   private String _title;
   /** Comment. */
   private String _comment;
   /** Minimum score (in persents) to indicate that test was succesfully completed. */
   private int _scoreMin;
   /** Maximum possible score of test. */
   private int _scoreMax;
   /** Maximum attemps that user can perform. */
   private int _maxattempts;
   /** State of test. True if test was absolved and false otherwise. */
   private boolean _absolved;
   /** Indicator. True if correct answers should be shown and false otherwise. */
   private boolean _showRightAnsvers;
   /** Array of questions. */
   private QuestionImpl[] _questions;
   /** Time limit of test (in minutes). */
   private int _limit;
   /** Indicates that we need to change XML format */
   private boolean _changeToRandom;
   
   /** levels of knowledge in test */
   private KnowledgeLevelImpl[] knowledgeLevels;

    /** Cache for test statistics. */
    private TestStatistics _statCache;

    /**
     * Protected constructor for test.
     *
     * @param test_object Test objects.
     * @param profile     Profile data of user.
     */
    protected TestImpl(TestObject test_object, ProfileImpl profile)
    {
        _test = test_object;
        _profile = profile;

        _ident = "";
        _title = "";
        _comment = "";
        _scoreMin = 0;
        _scoreMax = 0;
        // By default one attempt is allowed and there are no questions or knowledge levels.
        // Scores, the time limit and the flags start at zero or false.
        _maxattempts = 1;
        _limit = 0;
        _absolved = false;
        _showRightAnsvers = false;
        _questions = new QuestionImpl[0];
        
        _changeToRandom = false;
        
        knowledgeLevels = new KnowledgeLevelImpl[0];
    }

    /**
     * Returns a unique consistent test id.
     *
     * @return Test id.
     */
    public int getID()
    {
        return _test.getID();
    }

    /**
     * @see com.ralnono.edoceo.Test#getResultID()
     */
    public int getResultID()
    {
        return _test.getResultID();
    }

    /**
     * Returns ID of user.
     *
     * @return ID of user.
     */
    public int getUserID()
    {
        return _test.getUserID();
    }

    /**
     * Returns id of course.
     *
     * @return Id of course.
     */
    public int getCourseID()
    {
        return _test.getCourseID();
    }

    /**
     * Returns name of test.
     *
     * @return Name of test.
     */
    public String getName()
    {
        return _test.getName();
    }

    /**
     * Returns description of test from profile.
     *
     * @return Description of test.
     */
    public String getDescription()
    {
        return _test.getDescription();
    }

    /**
     * Returns number of performed attempts.
     *
     * @return Number of performed attempts.
     */
    public int getAttempt()
    {
        return _test.getAttempt();
    }

    /**
     * Returns date of executing test (in appropriate format).
     *
     * @return Date of executing test.
     */
    public String getDate()
    {
        return _profile.formatDate(_test.getDate());
    }

    /**
     * Returns date of executing test.
     *
     * @return Date of executing test.
     */
    public Date getDateObject()
    {
        return _test.getDate();
    }

    /**
     * Sets new name of test.
     *
     * @param name New name of test.
     */
    public void setName(String name)
    {
        _test.setName(name);
    }

    /**
     * Sets new description of test.
     *
     * @param description New description of test.
     */
    public void setDescription(String description)
    {
        _test.setDescription(description);
    }


    /**
     * Sets new date of test.
     *
     * @param date New date of test.
     */
    public void setDate(Date date)
    {
        _test.setDate(date);
    }


    /**
     * Sets new course id of test.
     *
     * @param cpid New course id.
     */
    public void setCourseID(int cpid)
    {
        _test.setCourseID(cpid);
    }

    /**
     * Sets user id.
     *
     * @param uid User id.
     */
    protected void setUserID(int uid)
    {
        _test.setUserID(uid);
    }

    /**
     * Sets identifier of test.
     *
     * @param ident New identifier of test.
     */
    public void setIdent(String ident)
    {
        // Null is stored as "", so getIdent never returns null.
        _ident = (ident != null) ? ident : "";
    }

    /**
     * Returns unique indentifier of test.
     *
     * @return Ident of test.
     */
    public String getIdent()
    {
        return _ident;
    }

    /**
     * Gets title of test.
     *
     * @return Title of test.
     */
    public String getTitle()
    {
        return _title;
    }


    /**
     * Sets title of test.
     *
     * @param title New title of test.
     */
    public void setTitle(String title)
    {
        _title = title;
    }


    /**
     * Gets comment.
     *
     * @return Comment.
     */
    public String getComment()
    {
        return _comment;
    }


    /**
     * Sets comment.
     *
     * @param comment New comment.
     */
    public void setComment(String comment)
    {
        _comment = comment;
    }


    /**
     * Returns maximum reachable score of test in possible.
     *
     * @return Maximum possible score.
     */
    public int getMaxScore()
    {
        return _scoreMax;
    }


    /**
     * Returns minimum score of test in percents that should be reached to succesfully pass this test.
     *
     * @return Score in persantages.
     */
    public int getMinScore()
    {
        return _scoreMin;
    }


    /**
     * Returns current score of test.
     *
     * @return Score of test.
     */
    public int getScore()
    {
        int score = 0;
        for(int i = 0; i < _questions.length; i++)
            score += _questions[i].getScore();

        // Every call also writes the summed score into the database object. isRight, updateDBScore
        // and getKnowledgeLevelOfStudent rely on this side effect.
        _test.setDBscore(score);
        return score;
    }


    /**
     * Indicates that current score is large then minimum treshold.
     *
     * @return true-succesfully passed test; false otherwise.
     */
    public boolean isRight()
    {
        if(getMaxScore() != 0)
            return (((getScore() * 100) / getMaxScore()) >= _scoreMin) ? true : false;
        else
            return true;
    }


    /**
     * Gets state of test (absolved or not?).
     *
     * @return true - if test was already absolved; false otherwise.
     */
    public boolean absolved()
    {
        return _absolved;
    }


    /**
     * Indicates that test may show correct answers.
     *
     * @return True if test may show correct answers and false otherwise.
     */
    public boolean showRightAnswers()
    {
        return _showRightAnsvers;
    }


    /**
     * Returns number of questions of the test.
     *
     * @return The number of questions.
     */
    public int getNumQuestins()
    {
        return _questions.length;
    }


    /**
     * Returns time limit of test.
     *
     * @return Time limit of test.
     */
    public int getTimeLimit()
    {
        return _limit;
    }


    /**
     * Returns number of attempts which are availible for user.
     *
     * @return Number of attempts.
     */
    public int getNumAttempts()
    {
        // Stored attempts of Integer.MAX_VALUE mean unlimited, which read produces from a stored
        // 0. Never negative: for example, max 3 with 5 attempts done gives 0.
        return ((_maxattempts - getAttempt()) > 0) ? (_maxattempts - getAttempt()) : 0;
    }


    /**
     * Sets new number of attempts.
     *
     * @param num Number of attempts.
     */
    public void setMaxAttempts(int num)
    {
        _maxattempts = num;
    }


    /**
     * Indicates that test may be repeated.
     *
     * @return true-user may re-do test; false otherwise.
     */
    public boolean canRepeat()
    {
        return (getNumAttempts() > 0) ? true : false;
    }


    /**
     * Indicates that test was valid.
     *
     * @return true-valid; false otherwise.
     */
    public boolean isValid()
    {
        return (getID() > 0) ? true : false;
    }


    /**
     * Indicates number of right answer.
     *
     * @return Number of right answers.
     */
    public int getNumRightAnswers()
    {
        int num = 0;
        for(int i = 0; i < _questions.length; i++)
            if(_questions[i].isRight() == 0 || _questions[i].isRight() == 4)
                num++;

        return num;
    }


    /**
     * Indicates number of bad answer.
     *
     * @return Number of bad answers.
     */
    public int getNumBadAnswers()
    {
        // Everything not counted as right is counted here, including partial and unanswered
        // questions.
        return getNumQuestins() - getNumRightAnswers();
    }


    /**
     * Returns array of all questions which test contains.
     *
     * @return Array of questions.
     */
    public Question[] getQuestions()
    {
        return _questions;
    }


    /**
     * Search question by identifier.
     *
     * @param id Identifier of question to be searched.
     *
     * @return Question if found and empty question otherwise.
     */
    public Question getQuestion(int id)
    {
        // When nothing matches, a new empty question is returned, never null.
        for(int i = 0; i < _questions.length; i++)
            if(_questions[i].getID() == id)
                return _questions[i];

        return new QuestionImpl();
    }


    /**
     * Search question by identifier.
     *
     * @param name Name of question to be searched.
     *
     * @return Question if found and empty question otherwise.
     */
    public Question getQuestion(String name)
    {
        for(int i = 0; i < _questions.length; i++)
            if(_questions[i].getName().equals(name))
                return _questions[i];

        return new QuestionImpl();
    }


    /**
     * Sets answers to test by user.
     *
     * @param params Hash table with parameters of answers.
     *
     * @throws AppException System exception.
     */
    public void setAnswers(Properties params) throws AppException
    {
        // Error code 11 is raised when no attempts remain. This is checked before any state
        // changes, so a rejected submission leaves the test untouched.
        if(getNumAttempts() == 0)
            throw new AppException(AppException.NUM_ATTEMPTS_EXCEED, "number of attempts has been exceeed");

        // The test is marked absolved and the attempt counter is advanced before any answer is
        // parsed. A submission with no matching keys still uses up an attempt.
        _absolved = true;
        _test.setAttempt(getAttempt() + 1);

        // All questions are cleared first, so a question with no key in this submission ends up
        // unanswered rather than keeping the previous attempt's selection.
        for(int i = 0; i < _questions.length; i++)
            _questions[i].clear();

        Enumeration enumeration = params.keys();
        while(enumeration.hasMoreElements())
        {
            String name = (String)enumeration.nextElement();
            int pos = name.indexOf('|');
            // Parameter names arrive lower-cased, so the prefix is compared as "qx_". The pos > 0
            // test requires a '|' after the question name, as in "qx_<name>|...". Keys without it
            // are ignored.
            if((pos > 0) && name.startsWith("QX_".toLowerCase()))
            {
                // The question name is the text between the three-character prefix and the first
                // '|', lower-cased. getQuestion(String) compares names case-sensitively, so stored
                // names must be lower case to match.
                QuestionImpl question = (QuestionImpl)getQuestion(name.substring("QX_".length(), pos).toLowerCase());
                if(question != null)
                    question.select(name, params.getProperty(name));
            }
        }
    }


    /**
     * Updates answers for question.
     *
     * @param params Hash table with parameters of answers.
     *
     * @throws AppException Application exception.
     */
	public void updateAnswers(Properties params) throws AppException
	{
		// Feedback, right-flag and score parameters share the "qx_" form behind a three-letter
		// marker, e.g. "fb_qx_<name>|...". The marker picks the value passed as the last argument
		// of changeAnswer: 1 for feedback, 2 for the right flag, 0 for the score.
		String prefix_feedback = "FB_QX_".toLowerCase();
        String prefix_right = "OK_QX_".toLowerCase();
        String prefix_score = "SC_QX_".toLowerCase();
        Enumeration enumeration = params.keys();
        while(enumeration.hasMoreElements())
        {
            String name = (String)enumeration.nextElement();
            int pos = name.indexOf('|');
            if(pos > 0)
            {
                int length = 0;
                int what = 0;
                QuestionImpl question = null;
                if(name.startsWith(prefix_feedback.toLowerCase()))
                {
                    question = (QuestionImpl)getQuestion(name.substring(prefix_feedback.length(), pos));
                    length = "FB_".length();
                    what = 1;
                }
                else if(name.startsWith(prefix_right.toLowerCase()))
                {
                    question = (QuestionImpl)getQuestion(name.substring(prefix_right.length(), pos));
                    length = "OK_".length();
                    what = 2;
                }
                else if(name.startsWith(prefix_score.toLowerCase()))
                {
                    question = (QuestionImpl)getQuestion(name.substring(prefix_score.length(), pos));
                    length = "SC_".length();
                    what = 0;
                }

                // A key that matches none of the three markers leaves question null and is
                // skipped. changeAnswer receives the key with only the marker stripped, so it
                // still starts with "qx_".
                if(question != null)
                    question.changeAnswer(name.substring(length), params.getProperty(name), what);
            }
        }
        
        /** для преглед на тест */
        Question[] q = getQuestions();
        // This pass runs after every parameter has been applied, so for type-5 questions it has
        // the final say on the right flag. Only the presence of the lower-cased right-ident key
        // counts, not its value: present gives "yes", absent gives "no".
        for(int i= 0; i<q.length;i++){
        	if(q[i].getType()==5){
        		String n = q[i].getIdent(); 
        		String v = params.getProperty(q[i].getIdentRight().toLowerCase())==null?"no":"yes";
        		int w = 2;
        		((QuestionImpl)q[i]).changeAnswer(n, v, w);
        	}
        }
        
	}

    /**
     * Converts test in other format.
     *
     * @return String with serialized test.
     */
    public String toString()
    {
        try
        {
            StringWriter writer = new StringWriter();
            write(writer);
            return writer.toString();
        }
        catch (Throwable ex)
        {
            Edoceo.getApp().logException("TestImpl/toString()", ex, null);
            return "";
        }
    }

    /**
     * The test as XML for storing: toString yields "" when the test cannot be serialized, and that
     * is never stored.
     *
     * @throws AppException The test cannot be serialized.
     */
    private String toStoredString(String method) throws AppException
    {
        String buffer = this.toString();
        if(buffer.length() == 0)
            throw new AppException(AppException.SQL_ERROR, method + "/ serialization failed");
        return buffer;
    }

    /**
     * Redefined method of Object class.
     *
     * @return HashCode of object.
     */
    public int hashCode()
    {
        // The hash is taken from the serialized XML, so it changes whenever any serialized field
        // changes. If serialization fails, toString yields "" and the hash is that of the empty
        // string.
        String buffer = toString();
        return buffer.hashCode();
    }

    /**
     * Sets full directory of content files.
     *
     * @param coursePath Path of course directory.
     */
    public void init(String coursePath)
    {
        Question[] questions = getQuestions();
        for(int i = 0; i < questions.length; i++)
            ((QuestionImpl)questions[i]).init(coursePath);
    }

    public void repeat()
    {
    }

    /**
     * Sets maximum possible score.
     *
     * @param score Maximum possible score.
     */
    protected void setMaxScore(int score)
    {
        _scoreMax = score;
        _test.setDBmaxscore(_scoreMax);
    }

    /**
     * Sets minimum test score in persentages to unsure successful test passing.
     *
     * @param score Minumal test score in persentages.
     */
    protected void setMinScore(int score)
    {
        _scoreMin = score;
        _test.setDBminscore(_scoreMin);
    }

    /**
     * Sets time limit for test.
     *
     * @param limit Time limit for test.
     */
    protected void setTimeLimit(int limit)
    {
        _limit = limit;
    }


    /**
     * Sets time limit and minimum score.
     *
     * @param score Minimum test score in persentages.
     * @param limit Time limit for test.
     */
    public void setDataEditace(int score, int limit)
    {
        setMinScore(score);
        setTimeLimit(limit);
    }

    /**
     *  Сменя XML формата в рандом формат
     */
    public void changeToRandomTest()
    {
        _changeToRandom = true;
    }

    /**
     * Builds test in xml format.
     *
     * @param doc XML document to build test into.
     *
     * @return Section element of test in XML format.
     */
    protected Element build(Document doc)
    {
        Element root = doc.createElement("test");
        // The test element becomes the document element. The document must still be empty, because
        // DOM allows only one root.
        doc.appendChild(root);

        Element section = doc.createElement("section");
        root.appendChild(section);

        Attr ident = doc.createAttribute("ident");
        ident.setValue(getIdent());
        section.setAttributeNode(ident);

        ident = doc.createAttribute("absolved");
        ident.setValue((absolved()) ? "yes" : "no");
        section.setAttributeNode(ident);

        Element elem = doc.createElement("title");
        XmlUtil.setElementValue(elem, getTitle());
        section.appendChild(elem);

        elem = doc.createElement("score");
            XmlUtil.setElementValue(elem, String.valueOf(getMaxScore()));
        section.appendChild(elem);

        elem = doc.createElement("minscore");
            XmlUtil.setElementValue(elem, String.valueOf(getMinScore()));
        section.appendChild(elem);

        elem = doc.createElement("comment");
        XmlUtil.setElementValue(elem, getComment());
        section.appendChild(elem);

        elem = doc.createElement("maxattempts");
            // Integer.MAX_VALUE is written back as "0", the unlimited marker that read turns into
            // Integer.MAX_VALUE again. Other values round-trip unchanged.
            XmlUtil.setElementValue(elem, (_maxattempts == Integer.MAX_VALUE) ? "0" : String.valueOf(_maxattempts));
        section.appendChild(elem);

        ident = doc.createAttribute("showrightanswers");
        ident.setValue((showRightAnswers()) ? "yes" : "no");
        section.setAttributeNode(ident);

        elem = doc.createElement("timelimit");
            XmlUtil.setElementValue(elem, String.valueOf(getTimeLimit()));
        section.appendChild(elem);
        
        Element knowLevelsElem = doc.createElement("knowledge_levels");
        section.appendChild(knowLevelsElem);
        
        for(int i=0;i<knowledgeLevels.length;i++)
        {
            knowledgeLevels[i].build(knowLevelsElem);
        }	

        for(int i = 0; i < _questions.length; i++)
            _questions[i].build(section);

        return section;
    }

    /**
     * Writes test in xml format.
     *
     * @param writer Output writer.
     *
     * @throws IOException I/O operation exception.
     */
    protected void write(Writer writer) throws IOException
    {
        Document doc = XmlUtil.createDocument();
        Element section = build(doc);
        // The random marker goes after the questions inside the section element, where createTest
        // looks for "random/part".
        if(_changeToRandom)
            toRandom(section, doc);
        XmlUtil.serialize(doc, writer);
    }

    /**
     * Сменя XML формата в рандом формат
     */
    private void toRandom(Element section, Document doc) throws IOException
    {
        Element random = doc.createElement("random");
        section.appendChild(random);

        Element elem = doc.createElement("part");
        random.appendChild(elem);
    }



    /**
     * Reads test from XML section element.
     *
     * @param section Section element of test.
     *
     * @throws SAXException XML exception.
     * @throws AppException Application exception.
     */
    protected void read(Element section) throws SAXException, AppException
    {
        Vector temp = new Vector();

        // DOM getAttribute returns an empty string, not null, for a missing attribute. So a
        // section without ident clears _ident to "".
        String name = section.getAttribute("ident");
        if(name != null)
            _ident = name;

        Node root = XmlUtil.selectSingleNode(section, "title");
        if(root != null)
            _title = XmlUtil.getElementValue(root);

        root = XmlUtil.selectSingleNode(section, "comment");
        if(root != null)
            _comment = XmlUtil.getElementValue(root);

        root = XmlUtil.selectSingleNode(section, "score");
        // A non-numeric value makes Integer.parseInt throw NumberFormatException, which is
        // unchecked and not declared here.
        if(root != null)
            _scoreMax = Integer.parseInt(XmlUtil.getElementValue(root));
        // The database max score is set even when the element is missing, using the value already
        // held.
        _test.setDBmaxscore(_scoreMax);

        root = XmlUtil.selectSingleNode(section, "minscore");
        if(root != null)
            _scoreMin = Integer.parseInt(XmlUtil.getElementValue(root));
        _test.setDBminscore(_scoreMin);

        root = XmlUtil.selectSingleNode(section, "maxattempts");
        if(root != null)
        {
            _maxattempts = Integer.parseInt(XmlUtil.getElementValue(root));
            // A stored 0 means unlimited attempts. It becomes Integer.MAX_VALUE so getNumAttempts
            // can subtract without a special case.
            if(_maxattempts == 0)
                _maxattempts = Integer.MAX_VALUE;
        }

        root = XmlUtil.selectSingleNode(section, "timelimit");
        if(root != null)
            _limit = Integer.parseInt(XmlUtil.getElementValue(root));

        name = ((Element)section).getAttribute("absolved");
        // An absolved value other than "yes" or "no", including a missing attribute, leaves the
        // current flag unchanged.
        if(name.equals("yes"))
            _absolved = true;
        else if(name.equals("no"))
            _absolved = false;

        name = ((Element)section).getAttribute("showrightanswers");
        if(name.equals("yes"))
            _showRightAnsvers = true;
        else if(name.equals("no"))
            _showRightAnsvers = false;
        
        NodeList list2 = XmlUtil.selectNodeList(section, "knowledge_levels/part");
        Vector temp2 = new Vector(); 
        for(int i = 0; i < list2.getLength(); i++)
        {
        	Element elem2 = (Element)list2.item(i);
        	KnowledgeLevelImpl knowLevel = new KnowledgeLevelImpl();
        	knowLevel.read(elem2);
        	temp2.addElement(knowLevel);
        }
        knowledgeLevels = (KnowledgeLevelImpl[])ArrayUtil.toArray(temp2, new KnowledgeLevelImpl[0]);

        NodeList list = XmlUtil.selectNodeList(section, "question");
        for(int i = 0; i < list.getLength(); i++)
        {
            Element elem = (Element)list.item(i);
            int type = QuestionImpl.getType(elem.getAttribute("type"));
  	        // Question ids are assigned from 1 in document order, not read from the XML.
  	        QuestionImpl question = (QuestionImpl)QuestionImpl.create(i + 1, type);
            question.read(elem);
            temp.addElement(question);
        }

        _questions = (QuestionImpl[])ArrayUtil.toArray(temp, new QuestionImpl[0]);
    }

    
    protected void read_OPTIMIZED_WithPartOfXML_3(Element section) throws SAXException, AppException
    {
        // This reads only ident, title, score, maxattempts, absolved and the questions. Comment,
        // minscore, time limit, showrightanswers and knowledge levels keep their constructor
        // values, so minscore is stored as 0 unless it was set earlier.
        Vector temp = new Vector();

        String name = section.getAttribute("ident");
        if(name != null)
            _ident = name;

        Node root = XmlUtil.selectSingleNode(section, "title");
        if(root != null)
            _title = XmlUtil.getElementValue(root);
        
        root = XmlUtil.selectSingleNode(section, "score");
        if(root != null)
            _scoreMax = Integer.parseInt(XmlUtil.getElementValue(root));
        _test.setDBmaxscore(_scoreMax);
        
        _test.setDBminscore(_scoreMin);

        root = XmlUtil.selectSingleNode(section, "maxattempts");
        if(root != null)
        {
            _maxattempts = Integer.parseInt(XmlUtil.getElementValue(root));
            if(_maxattempts == 0)
                _maxattempts = Integer.MAX_VALUE;
        }
        
        name = ((Element)section).getAttribute("absolved");
        if(name.equals("yes"))
            _absolved = true;
        else if(name.equals("no"))
            _absolved = false;

        NodeList list = XmlUtil.selectNodeList(section, "question");
        for(int i = 0; i < list.getLength(); i++)
        {
            Element elem = (Element)list.item(i);
            int type = QuestionImpl.getType(elem.getAttribute("type"));
  	        QuestionImpl question = (QuestionImpl)QuestionImpl.create(i + 1, type);
            question.read(elem);
            temp.addElement(question);
        }

        _questions = (QuestionImpl[])ArrayUtil.toArray(temp, new QuestionImpl[0]);
    }

    /**
     * Adds new question to test.
     *
     * @param type Type of question.
     * @param count Number of answers to create.
     *
     * @return Index of added question, or 0 when the question can't be created.
     */
    public int addQuestion(int type, int count)
    {
        QuestionImpl question = null;
        int id = 0;
		
        // The new id is one past the highest id present, so it stays unique after a removal. The
        // answers are created before the question is appended to the array.
        id = _questions.length + 1;
        for(int i = 0; i < _questions.length; i++)
            id = Math.max(id, _questions[i].getID() + 1);
        
        try
        {
            question = (QuestionImpl)QuestionImpl.create(id, type);
    		for(int i = 0; i < count; i++)
    		{
    			AnswerImpl a = question.createAnswer(question.getAnswers().length + i);
    			question.addAnswer(a);
    		}
        }
        catch(AppException e)
        {
            e.printStackTrace();
            return 0;
        }

        Vector tmp = new Vector();
        for(int i = 0; i < _questions.length; i++)
            tmp.addElement(_questions[i]);

        tmp.addElement(question);
        
        _questions = (QuestionImpl[])ArrayUtil.toArray(tmp, new QuestionImpl[0]);
        return id;
    }

    /**
     * Returns maximum possible score of questions.
     *
     * @param questions Array of questions.
     * @param from  Index of first question.
     * @param to  Index of last question.
     *
     * @return The maximum possible score of questions.
     */
    protected int computeMaxScore(Question[] questions, int from, int to)
    {
        int score = 0;
        // The upper bound is clamped to the last index; from is not clamped. For an empty array,
        // to becomes -1 and the sum is 0. For example, from 0 and to 10 over 4 questions sums
        // indices 0 to 3.
        to = (to < questions.length) ? to : (questions.length - 1);
        for(int i = from ; i <= to ; i++)
            score += questions[i].getMaxScore();

        return score;
    }


    /**
     * Returns current score of questions.
     *
     * @param questions Array of questions.
     * @param from Index of first question.
     * @param to   Index of last question.
     *
     * @return Score of questions.
     */
    protected int computeScore(Question[] questions, int from, int to)
    {
        int score = 0;
        to = (to < questions.length) ? to : (questions.length - 1);
        for(int i = from ; i <= to ; i++)
            score += questions[i].getScore();

        return score;
    }


    /**
     * Returns maximum possible score of all questions.
     *
     * @return Maximum possible score of all questions.
     */
    protected int computeMaxScore()
    {
        Question[] questions = getQuestions();
        return computeMaxScore(questions, 0, questions.length - 1);
    }


    /**
     * Initializes test statistics (summarize scores etc.).
     *
     * @throws AppException Application exception.
     */
    protected void init() throws AppException
    {
        // The max score recomputed from the questions replaces the value read from the XML "score"
        // element.
        setMaxScore(computeMaxScore());
    }

    /**
     * Saves test in database.
     *
     * @throws AppException Application exception.
     */
    public void save() throws AppException
    {
        // The date is stamped on the database object before the data is serialized.
        // buffer.length() passes the character count of the XML.
        _test.setDate(new Date());
        String buffer = toStoredString("save()");
        StringReader reader = new StringReader(buffer);
        _test.setBinaryData(reader, buffer.length());
        _test.insertResult();
    }

    public void insert() throws AppException
    {
        _test.setDate(new Date());
        String buffer = toStoredString("insert()");
        StringReader reader = new StringReader(buffer);
        _test.setBinaryData(reader, buffer.length());
        _test.insert();
    }
    
    /**
     * Updates test in database.
     *
     * @throws AppException Application exception.
     */
    public void updateResult() throws AppException
    {
        // Unlike save and insert, this keeps the stored date.
        String buffer = toStoredString("updateResult()");
        StringReader reader = new StringReader(buffer);
        _test.setBinaryData(reader, buffer.length());
        _test.updateResult();
    }

    /**
     * Deletes test from database.
     *
     * @throws AppException Application exception.
     */
    public void delete() throws AppException
    {
        // These operations do nothing when there is no database object.
        if(_test != null)
            _test.delete();
    }


    /**
     * Resets number of performed attempts.
     *
     * @throws AppException Application exception.
     */
    public void reset() throws AppException
    {
        if(_test != null)
        	_test.setAttempt(0);
    }

    public static TestImpl createTest(ProfileImpl profile)
    {
        return new EmptyTestImpl(profile);
    }

    /**
     * Creates test and fills it by data from xml section element.
     *
     * @param section Section element of test.
     *
     * @return Instance of test class.
     *
     * @throws AppException Application exception.
     * @throws SAXException XML exception.
     */
    public static TestImpl createTest(TestObject test_object, ProfileImpl profile, Node section) throws SAXException, AppException
    {
    	// A "random/part" element marks a randomized test and selects RandomTestImpl. write adds
    	// exactly that element when changeToRandomTest was called, so a save followed by a reload
    	// switches the class.
    	Node random = XmlUtil.selectSingleNode(section, "random/part");
        // Without a database object an empty test is returned and the XML is not read.
        if (test_object == null)
        	return new EmptyTestImpl(profile);
        	
		TestImpl test = (random != null) ? (TestImpl)new RandomTestImpl(test_object, profile)
                                       	 : (TestImpl)new TestImpl(test_object, profile);
        // Order matters: read fills the questions, init sums their max scores, and init(path) then
        // resolves content files. init(path) needs the course id from the database object to find
        // the base directory.
        test.read((Element)section);
    	test.init();

        StringBuffer path = new StringBuffer();
        FileUtil.appendPath(path, profile.getCoreMap());
        FileUtil.appendPath(path, profile.getCourse(test.getCourseID()).getBaseDir());
        test.init(path.toString());

        return test;
    }
    
    
    public static TestImpl createTest_OPTIMIZED_WithPartOfXML_3(TestObject test_object, ProfileImpl profile, Node section) throws SAXException, AppException
    {
    	Node random = XmlUtil.selectSingleNode(section, "random/part");
        if (test_object == null)
        	return new EmptyTestImpl(profile);
        	
		TestImpl test = (random != null) ? (TestImpl)new RandomTestImpl(test_object, profile)
                                       	 : (TestImpl)new TestImpl(test_object, profile);
        test.read_OPTIMIZED_WithPartOfXML_3((Element)section);
    	test.init();

        StringBuffer path = new StringBuffer();
        FileUtil.appendPath(path, profile.getCoreMap());
        FileUtil.appendPath(path, profile.getCourse(test.getCourseID()).getBaseDir());
        test.init(path.toString());

        return test;
    }
    
    public static TestImpl createTest(TestObject test_object, ProfileImpl profile, Reader reader) throws IOException, SAXException, AppException
    {
        Document doc = XmlUtil.parse(reader);	

        // Section element in xml document.
        Element section = (Element)XmlUtil.selectSingleNode(doc, "/test/section");
        if(section == null)
            throw new SAXException("tag /test/section was not found");

    	return createTest(test_object, profile, (Node)section);
    }


    public static TestImpl createTest_OPTIMIZED_WithPartOfXML_3(TestObject test_object, ProfileImpl profile, Reader reader)  throws IOException, SAXException, AppException
    {
        Document doc = XmlUtil.parse(reader);	

        // Section element in xml document.
        Element section = (Element)XmlUtil.selectSingleNode(doc, "/test/section");
        if(section == null)
            throw new SAXException("tag /test/section was not found");

    	return createTest_OPTIMIZED_WithPartOfXML_3(test_object, profile, (Node)section);
    }

  
    public static TestImpl createTest(TestObject test_object, ProfileImpl profile) throws IOException, SAXException, AppException
    {
    	return createTest(test_object, profile, test_object.getBinaryData());	
    }

    public static TestImpl createTest_OPTIMIZED_WithPartOfXML_3(TestObject test_object, ProfileImpl profile) throws IOException, SAXException, AppException
    {
        return createTest_OPTIMIZED_WithPartOfXML_3(test_object, profile, test_object.getBinaryData());
    }

    /**
     * Проверява дали текущия тест е рандомизиран.
     *
     * @return true - ако е рандом, иначе false.
     */
    public boolean isRandom()
    {
        // Always false here. Randomized behavior and the per-part accessors below return null or
        // do nothing in this class.
        return false;
    }


    /**
     * Gets minimum score for all parts of test.
     *
     * @return Minimum scores for all parts.
     */
    public int[] getMinScoresRnd()
    {
        return null;
    }


    /**
     * Sets minimum score for all parts of test.
     *
     * @param minScore Minimum scores for all parts.
     */
    public void setMinScoresRnd(int[] minScore)
    {
    }


    /**
     * Gets maximum score for all parts of test.
     *
     * @return Maximum scores for all parts.
     */
    public int[] getMaxScoresRnd()
    {
        return null;
    }


    /**
     * Returns number of questions in all parts.
     *
     * @return Number of questions.
     */
    public int[] getNumQuestionsRnd()
    {
        return null;
    }


    /**
     * Sets number of questions to be shown in all parts of test.
     *
     * @param numQuest Number of questions.
     */
    public void setNumQuestionsRnd(int[] numQuest)
    {
    }


    /**
     * Gets uper limit for all parts.
     * (Возвращает верхний индекс в массивах всех частей).
     *
     * @return Uper limits for all parts.
     */
    public int[] getHighIndex()
    {
        return null;
    }


    /**
     * Gets bottom limit for all parts.
     * (Возвращает нижний индекс в массивах всех частей).
     *
     * @return Bottom limits for all parts.
     */
    public int[] getLowIndex()
    {
        return null;
    }


    /**
     * Sets uper limits for all parts.
     *
     * @param highIndex uper limits for all parts.
     */
    public void setHighIndex(int[] highIndex)
    {
    }


    /**
     * Sets bottom limits for all parts.
     *
     * @param lowIndex bottom limits for all parts.
     */
    public void setLowIndex(int[] lowIndex)
    {
    }


    /**
     * Удаляет часть теста.
     */
    public void removeRndPart(boolean[] indexPart)
    {
    }


    /**
     * Добавляет часть теста.
     */
    public void addRndPart(int highIdx, int lowIdx, int numQuest, int minSc)
    {
    }

    /**
     * Возвращает ориентировачние точки.
     *
     * @return массив от ориентировъчни точки
     */
    public int[] getScoresRnd()
    {
        return null;
    }

    /**
     *  Запис инфо на теста в базата
     *
     * @param name        - име на теста
     * @param created     - дата на теста
     * @param comment     - описание на теста
     * @param numAttempts - брой опити
     * @param locale      - локал за датата
     */
    public void setInfoTest(String name, String created, String comment, String numAttempts, Locale locale)
			throws AppException
	{
        StringWriter writer = new StringWriter();
        // An empty or null date leaves the stored date unchanged. An unparsable date is printed
        // and stores null.
        if(created != null && created.length() > 0)
        {
            DateUtils formater = DateUtils.getDateInstance(locale);
            Date date = null;
            try
            {
                date = formater.parse((String)created);
            }
            catch(ParseException e)
            {
                    e.printStackTrace();
            }
            _test.setDate(date);
        }
        if(name != null)
            _test.setName(name);
        if(comment != null)
            _test.setDescription(comment);
        // The new attempt limit is applied before serializing, so the written XML contains it.
        if(numAttempts != null)
            setMaxAttempts(StringUtils.parseInt((String)numAttempts));
        
        String buffer = toStoredString("setInfoTest()");
        writer.write(buffer);
        try
        {
            // A failure to update the test info is printed and passed on to the caller.
            _test.updateTestInfo(writer, _test.getID());
        }
        catch(AppException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
	}
    
    public QuestionImpl[] removeQuestion(Question question)
    {
    	Vector temp = new Vector(_questions.length);
    	for(int i = 0; i < _questions.length; i++)
    	{
    		// Removal compares references, not equals, and drops every occurrence of that
    		// instance. The remaining questions keep their ids.
    		if(_questions[i] != question)
    		{
    			temp.addElement(_questions[i]);
    		}
    	}
    	_questions = (QuestionImpl[])ArrayUtil.toArray(temp, new QuestionImpl[0]);
    	
    	return _questions;
    }
    

    /**
     * Calculates advanced statistics related to test.
     *
     * @param profile Advanced profile providing results and users.
     * @param refresh true to recalculate cached statistics.
	 * @return advanced statistics related to test.
     */
	public TestStatistics getStatistics(AdvancedProfile profile, boolean refresh)
    {
        // Statistics are computed once and cached. Later calls return the cached object until
        // refresh is true, even if new results exist.
        if (refresh || _statCache == null)
        {
            TestStatisticsImpl stats = new TestStatisticsImpl();
        
            Test[] results = ((AdvancedProfileImpl)profile).getTestResults(this);
            User[] users = ((AdvancedProfileImpl)profile).getUsers();
            
            Hashtable utable = new Hashtable(users.length);
            for (int i = 0; i < users.length; i++)
                utable.put(new Integer(users[i].getID()), users[i]);
            
            int count = 0;
            int maxscore = 0;
            int score = 0;
            int succesfulcount = 0;
            int scorepercent = 0;
            for (int i = 0; i < results.length; i++)
            {
                // Results belonging to users not returned by the profile are left out of every
                // count and average.
                if (utable.get(new Integer(results[i].getUserID())) != null)
                {
                    count++;
                    if (results[i].isRight())
                        succesfulcount++;
                    maxscore += results[i].getMaxScore();
                    score += results[i].getScore();
                    // This adds the result's own percentage, 0 when its maxscore is zero.
                    scorepercent += (results[i].getMaxScore() == 0) ? 0 : ((results[i].getScore()*100)/results[i].getMaxScore());
                }
            }
            
            stats.setAttemptCount(count);
            stats.setSuccesfulAttemptCount(succesfulcount);
            // Averages use integer division and fall back to 0 when no attempt was counted. For
            // example, total score 17 over 3 attempts gives 5.
            stats.setAverageMaxScore((count == 0) ? 0 : maxscore/count);
            stats.setAverageScore((count == 0) ? 0 : score/count);
            stats.setAverageScorePercent((count == 0) ? 0 : scorepercent/count);
            
            _statCache = stats;
        }
        
        return _statCache;
    }
    
    
    /**
     * Calculates advanced statistics related to test questions.
     * Changes questions statistics .
     *
     * @param profile Advanced profile providing results and users.
     */
	public void setQuestionsStatistics(AdvancedProfile profile)
    {
        Hashtable qparams = new Hashtable();
        for (int i = 0; i < _questions.length; i++)
        {
            Integer id = new Integer(_questions[i].getID());
            qparams.put(id, new int[6]);
        }
        
        Test[] results = ((AdvancedProfileImpl)profile).getTestResults(this);
        User[] users = ((AdvancedProfileImpl)profile).getUsers();
        
        Hashtable utable = new Hashtable(users.length);
        for (int i = 0; i < users.length; i++)
            utable.put(new Integer(users[i].getID()), users[i]);
        
        // Only results whose user is in the profile's user list are counted. Results of other
        // users are skipped entirely.
        for (int i = 0; i < results.length; i++)
            if (utable.get(new Integer(results[i].getUserID())) != null)
            {
                Question[] qs = results[i].getQuestions();
                for (int j = 0; j < qs.length; j++)
                {
                    Integer id = new Integer(qs[j].getID());
                    int[] params = (int[])qparams.get(id);
                    
                    // Slot layout: 0 is the number of answers, 1 the summed score, 2 answers with
                    // isRight 0, 3 those with isRight 2 or 3, 4 those with isRight 1, 5 those with
                    // isRight 4. The percentages below read the slots in this order. Answers to a
                    // question no longer in the test (removed since the attempt) are skipped.
                    if (params == null)
                        continue;
                    params[0]++; // question count
                    params[1] += qs[j].getScore(); // score
                    if (qs[j].isRight() == 0)
                        params[2]++;
                    if (qs[j].isRight() == 2 || qs[j].isRight() == 3)
                        params[3]++;
                    if (qs[j].isRight() == 1)
                        params[4]++;
                    if (qs[j].isRight() == 4)
                        params[5]++;
                }
            }

        for (int i = 0; i < _questions.length; i++)
        {
            Integer id = new Integer(_questions[i].getID());
            int[] params = (int[])qparams.get(id);
            
            QuestionStatisticsImpl stats = new QuestionStatisticsImpl();
            
            int maxscore = _questions[i].getMaxScore();
            int answers = params[0];
            // Example: 4 answers with summed score 6 give an average of 1.5. With maxscore 3,
            // scorepc = (int)(150) / 3 = 50. A question nobody answered gets 0 everywhere rather
            // than dividing by zero.
            float score = (answers==0) ? 0 : (float)params[1]/answers;
            int scorepc = (maxscore==0) ? 0 : (((int)(score*100))/maxscore);
            // Integer percentages truncate. For example, 3 right out of 4 gives 75, and 1 out of 3
            // gives 33.
            int rightpc = (answers==0) ? 0 : (params[2]*100)/answers;
            int partialpc = (answers==0) ? 0 : (params[3]*100)/answers;
            int wrongpc = (answers==0) ? 0 : (params[4]*100)/answers;
            int inrangepc = (answers==0) ? 0 : (params[5]*100)/answers;
            
            stats.setMaxScore(maxscore);
            stats.setAverageScore(score);
            stats.setAverageScorePercent(scorepc);
            stats.setRightAnswersPercent(rightpc);
            stats.setPartialAnswersPercent(partialpc);
            stats.setWrongAnswersPercent(wrongpc);
            stats.setRightUnprecAnswersPercent(inrangepc);
            
            _questions[i].setStatistics(stats);
        }
	}
	
	/**
	 * На всички тестове, където все още скора в базата не е равен на скора на теста,
	 * правим тази проверка и обновяваме скора в базата
	 * 
	 */
	public void updateDBScore()
	{
		// Called only for getScore's side effect of storing the current score in the database
		// object.
		getScore();
	}

    //GlobalMinScore methods
    /**
     * Does this test specifies global minumal passed score?
     * (depends on test type and if it contains random part).
     * 
     * @return ture if we have funkcion that returns global min score, else - false.
     */
	public boolean hasGlobalMinScore()
	{
		return false;
	}
	
	
	/**
	 * Returns value of global min score,
	 * if it is defined.
	 * 
	 * @return global min score for test.
	 */
	public int getGlobalMinScore()
	{
		return 0;
	}
		
	
	/**
	 * Indicates that test must use global min score in
	 * reusult evaluation (if avalable).
	 * 
	 * @param value true-yes; false-no
	 */
	public void useGlobalMinScore(boolean value)
	{
	}

    public Question[] getAllQuestions() {
        return _questions;
    }
    public int getNumKnowledgeLevels()
    {
    	return knowledgeLevels.length;
    }
    public KnowledgeLevel[] getKnowledgeLevels()
    {
    	return knowledgeLevels;
    }
    public KnowledgeLevel getKnowledgeLevelOfStudent()
    {
        if(knowledgeLevels.length==0)
        {
            return null;
        }
    	if(getMaxScore()!=0)
    	{
    	    // The percentage is computed with integer division before widening to double, so 7 of
    	    // 9 gives 77.0, not 77.78. Like isRight, this also writes the score to the database
    	    // object through getScore.
    	    double resultPercent = (getScore()*100/getMaxScore());
    	    
    	    for(int i=0;i<knowledgeLevels.length;i++)
    	    {
    	        // Both band ends are inclusive and the first matching level wins. The result is
    	        // null when there are no levels, the max score is 0, or no band contains the
    	        // percentage.
    	        if(resultPercent>=knowledgeLevels[i].getLowIndex()&&resultPercent<=knowledgeLevels[i].getHighIndex())
    	        {
    	            return knowledgeLevels[i];
    	        }
    	    }
        return null;
    	}
    	else
    	{
    	    return null;
    	}
    }
}
