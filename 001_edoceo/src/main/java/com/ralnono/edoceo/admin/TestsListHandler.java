/*
 * Handles the administrator's test actions: listing tests, editing test settings and questions
 * from form fields, adding and deleting questions and answers, drawing image-map answers,
 * attaching pictures and multimedia, and managing random-test sections. Each public action reads
 * request parameters, changes the test held in the profile, and returns an int page code. Most
 * actions change the test object first, then call setInfoTest with all-null arguments, then store
 * the test back with setCurrentTest. Some actions share state across requests: the session
 * attributes img_cesta and id, the profile's current section, and the instance fields sirka and
 * delka, which getSizeOfPicture fills and callers read right after. Some steps have to run in
 * order: addAnswerImage must run before otherPos_MAP, and removeRandomPart before
 * deleteRandomPart.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Answer;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Point;
import com.ralnono.edoceo.Question;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.AnswerImpl;
import com.ralnono.edoceo.course.FillInAnswerImpl;
import com.ralnono.edoceo.course.FillInQuestionImpl;
import com.ralnono.edoceo.course.ImageMapAnswerImpl;
import com.ralnono.edoceo.course.QuestionImpl;
import com.ralnono.edoceo.course.RandomTestImpl;
import com.ralnono.edoceo.course.StaticTextQuestionImpl;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * class <code>TestsListHandler</code> handles all test actions
 * like edit, create, remove and so on
 * @see	com.ralnono.edoceo.controller.Handler
 *
 */

public class TestsListHandler extends Handler
{
	/**
	 * Selectors for getQuestionsParam and checkInput. TYPE_QUESTION picks the "q" parameter prefix
	 * and the question checks, TYPE_COMMENT picks the "k" prefix, and TYPE_ANSWER picks the
	 * per-answer checks.
	 */
	public static final int TYPE_QUESTION		= 0;
	public static final int TYPE_COMMENT		= 1;
	public static final int TYPE_ANSWER			= 2;
	
	/**
	 * Resource bundle base name read by getFormat. The two keys below each map to a
	 * comma-separated list of file extensions, which toArray splits.
	 */
	public final static String VALID_QUESTION_FORMAT = "com.ralnono.edoceo.admin.Formats";
	public final static String FORMAT_QUESTION_PIC = "formatQuestionPicture";
	public final static String FORMAT_QUESTION_MEDIA = "formatQuestionMedia";
	
	byte[] 				bytes = null;						// image - bytes
	String 				adresar = null;						// string - default directory in servlet
	String				_multimedia_cesta = "";				// string - multimedia path
	/**
	 * Receives the uploaded file name in addAnswerImage.
	 */
	String				_jmeno = "";						// string - filename
	/**
	 * Output fields of getSizeOfPicture, holding the last measured width and height. They live on
	 * the handler instance, so callers must read them right after the call that set them.
	 * getSizeOfPicture also waits on -1 values in these fields, using this handler as the monitor.
	 */
	int sirka = 0, delka = 0;
	
	/**
	 * method <code>list</code> lists all tests
	 */
	public int list(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		// Reads the profile's comparator 1087 and only adjusts it when an orderby parameter is
		// present. Clicking the current sort column either flips the direction or replaces the
		// filter. Choosing a new column sets it ascending with the new filter. Example: cols[0]=2
		// and order[0]=1, then orderby=2 with switchOrder true gives order[0]=-1; orderby=3 gives
		// cols[0]=3 and order[0]=1.
		EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1087);
		if (comp != null && req.getParameter("orderby") != null) {
			int orderby = StringUtils.parseInt(req.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(req.getParameter("switchOrder"),true);
			String   filter  = req.getParameter("filter");
			int[]   order   = comp.getOrder();
			int[]   cols    = comp.getCols();
			String[] filters = comp.getFilters();
			if (cols[0] == orderby) {
				if (switchOrder) order[0] = order[0] == 1? -1 : 1;
				else filters[0] = filter;
			}
			else {
				cols[0] = orderby;
				order[0] = 1;
				filters[0] = filter;
			}
			// Writes the edited arrays back through set, so the comparator uses the new column,
			// direction and filter.
			comp.set(order, cols, filters);
		}
		return 168;
	}
	public int contect(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		// tid stays 0 when the parameter is absent, and that 0 is what gets passed to getTestEdit.
		int tid = 0;
		if (req.getParameter("tid")!= null)
			tid = StringUtils.parseInt(req.getParameter("tid"));
		Test test = profile.getTestEdit(tid);
		// Puts a map from question ID to {width, height} in the request for the page, filled in
		// for image-map questions only.
		Hashtable table = getSizeImages(test,req);
		req.setAttribute("table",table);
		return 175;
	}
	
	/**
	 * Measures each type-4 question's image by fetching it over HTTP from this server. Each
	 * measurement blocks until AWT reports the size.
	 */
	private Hashtable getSizeImages(Test test, HttpServletRequest req)
	{
		Hashtable table = new Hashtable();
		Question[] questions = test.getQuestions();
		
		for(int i=0;i<questions.length;i++)
		{
			if(questions[i].getType() == 4)
			{
				Integer size[] = new Integer[2];
				getSizeOfPicture(getPictureUrl(req, questions[i].getImage()));
				// Copies sirka and delka immediately, because the next getSizeOfPicture call
				// overwrites them.
				size[0] = new Integer(sirka);
				size[1] = new Integer(delka);
				table.put(new Integer(questions[i].getID()),size);
			}
		}
		return table;
	}
	
	public int create(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		return 169;
	}
	
	public int insert(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		return 168;
	}

	public int update(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		// Writes every form field into the current test first, then validates the date. On a bad
		// date, the error page is returned with the test already changed and stored.
		Test test = ((AdvancedProfileImpl)profile).getCurrentTest();
		setTest(test, req, profile);
		((AdvancedProfileImpl)profile).setCurrentTest(test);
		
		TestImpl ti = (TestImpl)test;
		
		String date = req.getParameter("created");
		if (date != null && date.length() > 0) {
			try {
				// Parses only to validate the format; the parsed value is not used.
				DateUtils.getDateInstance(((ProfileImpl)profile).getLocale()).parse(date);
			} catch (ParseException ex) {
				((AdvancedProfileImpl)profile).setCurrentTest(test);
				return sendError(req, profile.getCommand(286), ((ProfileImpl)profile).getMessage("msg.bad.date.format"));
			}
		}
		
		String neomezene = req.getParameter("canRepeatAllTime");
		String zakazat   = req.getParameter("canRepeat");
		String pocet     = req.getParameter("numAttempts");
		String useRepeat = req.getParameter("useRepeat");
		
		// Turns the checkboxes into the attempt count passed to setInfoTest. canRepeatAllTime
		// gives "0", canRepeat gives "-1" and wins over it, and a test that cannot repeat but has
		// useRepeat on gives "0". Example: canRepeat on, useRepeat on and test.canRepeat() false
		// yields "0".
		if (neomezene != null && neomezene.equalsIgnoreCase("on"))
			pocet = "0";
		if (zakazat != null && zakazat.equalsIgnoreCase("on"))
			pocet = "-1";
		if (!test.canRepeat() && useRepeat != null && useRepeat.equalsIgnoreCase("on") )
			pocet = "0";
		
		try {
			// Receives the raw created string and the chosen attempt count. An AppException goes
			// to the error page with the exception text.
			ti.setInfoTest(req.getParameter("name"),
									   req.getParameter("created"),
									   req.getParameter("description"),
									   pocet,
									   ((ProfileImpl)profile).getLocale());
								   
		} catch (AppException e) {
			e.printStackTrace();
			return sendError(req, profile.getCommand(286), e.toString());
		}
		return 169;
	}
	
	private void setTest(Test test, HttpServletRequest req, AdminProfileImpl profile)
	{
		// Both arrays are aligned with q by index and hold the form values named by each
		// question's ID. A missing parameter gives null, and that null is passed on to setTitle or
		// setComment.
		Question[] q = test.getQuestions();
		String[] questions_new = getQuestionsParam(q, req, TYPE_QUESTION);
		String[] comments = getQuestionsParam(q, req, TYPE_COMMENT);
		
		for(int i=0;i<q.length;i++) {
			q[i].setTitle(questions_new[i]);
			// For type-5 questions the comment field carries a number, which is stored as the max
			// score instead of a comment.
			if(q[i].getType() == 5) 
				((StaticTextQuestionImpl)q[i]).setMaxScore(StringUtils.parseInt(comments[i]));
			else	
				q[i].setComment(comments[i]);
				
			Answer[] ans = q[i].getAnswers();
			String[] ans_new = getNewAnswers(q[i], req);
			
			// Answer titles come from parameters named "all" + question ID + answer ID. A score is
			// read only for answers already marked right, and the right flags themselves are not
			// changed here except for type 3.
			for(int idx=0;idx<ans.length;idx++) {
				ans[idx].setTitle(ans_new[idx]);
				if(ans[idx].isRight()) {
					int score = StringUtils.parseInt(getRightScore(req, q[i].getID(), ans[idx].getID()));
					ans[idx].setScore(score);
				}
				
				if(q[i].getType() == 3) {
					FillInQuestionImpl fq = (FillInQuestionImpl) q[i];
					String dropDownList = useDropDown(req, fq.getID());
					// The drop-down flag belongs to the question, but it is set again once for
					// each of its answers, from the same dropDownList parameter.
					if ((dropDownList != null) && (dropDownList.equalsIgnoreCase("true")) )
						fq.useAnswerAsDropDownList(true);
					else
						fq.useAnswerAsDropDownList(false);
					
					// The form position is 1-based and is stored 0-based; for example, a pozice
					// value of "3" stores 2. Every fill-in answer is then forced to be right.
					int position = StringUtils.parseInt(getPositionAnswer(req, fq.getID(), ans[idx].getID()))-1;
					((FillInAnswerImpl)ans[idx]).setPosition(position);
					ans[idx].setRight(true);
				}
			}
		}
			
		TestImpl ti = (TestImpl) test;
		ti.setName(req.getParameter("name"));
		ti.setTitle(req.getParameter("name"));
		ti.setDescription(req.getParameter("description"));
		ti.setComment(req.getParameter("description"));
		String created = req.getParameter("created");
		Date date = null;
		
		DateUtils formater = DateUtils.getDateInstance(((ProfileImpl)profile).getLocale());
		try {
			// A parse failure is only printed, so setDate then receives null.
			date = formater.parse(created);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		ti.setDate(date);
		int minScore = StringUtils.parseInt(req.getParameter("minScore"));
		int timeLimit = StringUtils.parseInt(req.getParameter("timeLimit"));
		ti.setDataEditace(minScore, timeLimit);
		
		if (ti.isRandom()) 
		{
			// globalScore is read only for random tests, and only the literal "true" (any case)
			// enables it.
			boolean val = (req.getParameter("globalScore") != null && req.getParameter("globalScore").equalsIgnoreCase("true")) ? true : false;
			((RandomTestImpl) ti).useGlobalMinScore(val);
		}
	}
	
	private String[] getQuestionsParam(Question[] questions, HttpServletRequest req, int type)
	{
		// Builds one parameter name per question from the prefix plus the question ID; for
		// example, ID 17 gives "q17" for questions or "k17" for comments.
		String ident = "k";// comment
		if(type == TYPE_QUESTION)
			ident = "q";
		String result[] = new String[questions.length];
			
		for(int i=0;i<questions.length;i++) {
			String nameParametr = new StringBuffer(ident).append(new Integer(questions[i].getID()).toString()).toString();
			result[i] = req.getParameter(nameParametr);
		}
		return result;
	}
	
	private String[] getNewAnswers(Question question, HttpServletRequest req)
	{
		String answers_new[] = new String[question.getAnswers().length];
		Answer[] answers = question.getAnswers();
		for(int i=0;i<answers.length;i++) {
			// The IDs are joined without a separator; for example, question 12 and answer 34 read
			// "all1234".
			String nameParam = new StringBuffer("all").append(new Integer(question.getID()).toString()).append(new Integer(answers[i].getID()).toString()).toString();
			answers_new[i] = req.getParameter(nameParam);
		}
		return answers_new;
	}
	
	private String getRightScore(HttpServletRequest req, int idQ, int idA) // right answer score parameter: rAscore + question ID + answer ID
	{
		// Example: question 5 and answer 2 read "rAscore52".
		String name = new StringBuffer("rAscore").append(new Integer(idQ).toString()).append(new Integer(idA).toString()).toString();
		return req.getParameter(name);
	}
	
	private String getPositionAnswer(HttpServletRequest req, int idQ, int idA) // answer position parameter: pozice + question ID + answer ID
	{
		String name = new StringBuffer("pozice").append(new Integer(idQ).toString()).append(new Integer(idA).toString()).toString();
		return req.getParameter(name);
	}
	
	private String useDropDown(HttpServletRequest req, int idQ) // drop-down flag parameter: dropDownList + question ID
	{
		// Example: question 8 reads "dropDownList8".
		String name = new StringBuffer("dropDownList").append(new Integer(idQ).toString()).toString();
		return req.getParameter(name);
	}
	
	/**
	 * @return WEB address " question / edit "
	 * @param req - servlet request
	 * @param res - servlet response
	 * @param profile - administrator profile
	 */
	public int edit(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		// Makes the chosen test the profile's current test; update, addQuestion and delQuestion
		// later work on it.
		int tid = StringUtils.parseInt(req.getParameter("tid"));
		
		((AdvancedProfileImpl)profile).setCurrentTest(profile.getTestEdit(tid));

		return 169;
	}
	
	/**
	 * @return WEB address "test / delete"
	 * @param req - servlet request
	 * @param res - servlet response
	 * @param profile - administrator profile
	 */
	public int delete(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		int tid = StringUtils.parseInt(req.getParameter("tid"));
		// Loads the test with getTest rather than getTestEdit and stores it as current before
		// asking for confirmation.
		Test test = profile.getTest(tid);
		((AdvancedProfileImpl)profile).setCurrentTest(test);
		
		// A test ID of zero or less is logged, and the list page is returned without asking.
		if (test.getID() <= 0) {
			Edoceo.getApp().logError(1, "TestHandler/delete - bad PID", profile);
			return 168;
		}
			
		if (tid > 0) {
			// Builds the confirmation text: the localized question, a space, the test name, and
			// "?". Commands 284 and 281 are passed to sendQuestion in its yes and no positions.
			StringBuffer message = new StringBuffer();
			message.append(((ProfileImpl)profile).getMessage("msg.can.user.delete"));
			message.append(' ');
			message.append(test.getName());
			message.append('?');
				
			return sendQuestion(req, profile.getCommand(284), profile.getCommand(281), message.toString());
		}
		else {
			Edoceo.getApp().logError(1, "UserListHandler/delete - bad UID", profile);
			return 168;
		}
	}
	
	/**
	 * @return WEB address "test list"
	 * @param req - servlet request
	 * @param res - servlet response
	 * @param profile - administrator profile
	 */
	public int remove(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		return 168;
	}
	
	/**
	 * @return WEB address "test/ adds question"
	 * @param req - servlet request
	 * @param res - servlet response
	 * @param profile - administrator profile
	 */
	public int addElement(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		return 195;
	}
	
	/**
	 * Adds a new question with its answers to the test 
	 * @param req - servlet request
	 * @param res - servlet response
	 * @param profile - administrator profile	 
	 */
	public int addQuestion(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)  
	{	
		
		// Runs as a two-step wizard driven by the state parameter. Step "question" validates the
		// question text and answer count, then routes to the image upload page (210) for type 4 or
		// to the answer page (196) for other types. Step "answer" collects the answers and adds
		// the question.
		if(req.getParameter("state").equalsIgnoreCase("question")) {
			if(!checkInput(TYPE_QUESTION, null, null, null, req)) {
				req.setAttribute("msg", "");
				// An empty msg attribute is set so the question page shows no error text.
				return 195;
			}
		
			if(StringUtils.parseInt(req.getParameter("type")) == 4) {
				req.setAttribute("pathMap", ((ProfileImpl)profile).getCoreMap());
				req.setAttribute("tid", req.getParameter("tid"));
				return 210;
			}
			
			return 196;	
		}
		else if (req.getParameter("state").equalsIgnoreCase("answer")) {
			// count is parsed with new Integer, so a missing or non-numeric value throws instead
			// of defaulting.
			int pocet = new Integer(req.getParameter("count")).intValue();
			String[] answers = new String[pocet];
			String[] scores  = new String[pocet];
			String[] rights  = new String[pocet];
			// Answer fields are indexed from 0: answer0, score0, isRight0, and so on. The first
			// invalid answer returns to the answer page with an error message, and nothing is
			// added to the test.
			for(int i=0;i<pocet;i++) {
				String answer = req.getParameter(new StringBuffer("answer").append(new Integer(i).toString()).toString());
				String score = req.getParameter(new StringBuffer("score").append(new Integer(i).toString()).toString());
				String right = req.getParameter(new StringBuffer("isRight").append(new Integer(i).toString()).toString());
				if(!checkInput(TYPE_ANSWER, answer, score, right, null)) {
					req.setAttribute("msg", ((ProfileImpl)profile).getMessage("msg.bad.values"));
					return 196;
				}
				answers[i] = answer;
				scores[i] = score;
				rights[i] = right;
			}
			// rights holds the raw checkbox strings; the private addQuestion only checks whether
			// each one is null.
			addQuestion(profile, req.getParameter("question"), req.getParameter("type"), req.getParameter("comment"), req.getParameter("position"), answers , scores, rights);
			return 169;
		}
		return 196;
	}
	
	private boolean checkInput(int type, String input, String score, String isRight, HttpServletRequest req)
	{
		// Which arguments matter depends on type. TYPE_ANSWER checks only input, score and
		// isRight. TYPE_QUESTION checks only req. TYPE_COMMENT passes every check.
		boolean retval = true;
		if(type == TYPE_ANSWER) {
			if(input == null || input.length() == 0)
				retval = false;
			// A right answer scored "0" is rejected; for example, isRight "on" with score "0"
			// returns false.
			if(isRight != null && isRight.equalsIgnoreCase("on") && score.equalsIgnoreCase("0"))
				retval = false;
		}	
		
		if(type == TYPE_QUESTION) {
			String question = req.getParameter("question");
			
			if(question == null || question.length() == 0)
				return false;
			
			int type_of_question = StringUtils.parseInt(req.getParameter("type"));
			int count            = StringUtils.parseInt(req.getParameter("count"));
			
			// Types 1 and 2 need at least two answers, and type 5 must have none. Example: type 1
			// with count 1 fails, and type 5 with count 1 fails. Other types pass with any count.
			if ((type_of_question == 1 || type_of_question == 2) && count < 2)
				return false;
				
			if (type_of_question == 5 && count > 0)
				return false;
				
		}
					
		return retval;	
	}
	
	
	
	private void addQuestion(AdminProfileImpl profile, String question, String type, String comment, String position, String[] answers , String[] scores, String[] rights) 
	{
		
		// Creates the question with as many answer slots as there are form answers, then fills
		// each slot. The question gets its name before any answer is named, so makeNewIdent counts
		// it and the answers get higher numbers.
		int count = answers.length;
		int typ   = 0;
		if (type != null) typ = new Integer(type).intValue();
		TestImpl test = (TestImpl) ((AdvancedProfileImpl)profile).getCurrentTest();
		String name = makeNewIdent(test);
		int id 		= test.addQuestion(typ, count);
		Question q 	= test.getQuestion(id);
		q.setTitle(question);
		q.setName(name);
		q.setComment(comment);

		// The cast works only if the question's answer array was created as an AnswerImpl array.
		AnswerImpl[] as = (AnswerImpl[]) q.getAnswers();
		for(int i=0;i<count;i++) {
			name = makeNewIdent(test);
			boolean right = true;
			// Any non-null checkbox value marks the answer right, whatever its text.
			if(rights[i] == null)
				right = false;
			as[i].setDataForDB(answers[i], StringUtils.parseInt(scores[i]), right, name);
			
			if(q.getType() == 3)
				((FillInAnswerImpl) as[i]).setPosition(StringUtils.parseInt(position) - 1);
		}
		try {
			// Called after the structural change with all-null arguments, as in every later
			// action. An AppException is only printed, and the method still returns normally.
			test.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
		} catch (AppException e) {
			e.printStackTrace();
			
		}
	}
	
	// ***METODA, KTERA UPLOADUJE OBRAZEK PRO ImageMap*** //
	public int addAnswerImage(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) 
	{
		// ImportPicture stores the upload and returns the other form fields as a Hashtable. An
		// IOException goes to the error page before anything else is touched.
		Hashtable table = null;
		ImportPicture ip = null;
		try {
			ip =  new ImportPicture();
			table = ip.upload(req, profile);
		} catch (IOException ex) {
			ex.printStackTrace();
			return sendError(req, profile.getCommand(286), ((ProfileImpl)profile).getMessage("msg.import.io.errors"));
		}
		// The stored image path goes into the session because otherPos_MAP reads img_cesta from
		// there when it creates the image-map question.
		req.getSession().setAttribute("img_cesta", ip.getCesta());
		_jmeno = ip.getJmeno();
		String cestaProApplet = ip.getCestaProApplet();
			
		int testID = StringUtils.parseInt((String)table.get("testID")); 
		
		String isRight = (String)table.get("isRight"); 
		String score = (String)table.get("score");
		String question = (String)table.get("question");
		String comment = (String)table.get("comment");
		String typ = (String)table.get("type");
		String test = (String)table.get("testID"); 
		
		// The form fields are copied into the request so page 211 can show the image with the
		// pending question data. The image is then measured from this server to give the page its
		// size.
		req.setAttribute("path", cestaProApplet);
		req.setAttribute("cesta",cestaProApplet);
		req.setAttribute("isRight", isRight);		
		req.setAttribute("score", score);
		req.setAttribute("question", question);
		req.setAttribute("comment",comment);
		req.setAttribute("typ", typ);
		req.setAttribute("test",test);
		
		getSizeOfPicture(getPictureUrl(req, cestaProApplet));
		req.setAttribute("sirka", new Integer(sirka));
		req.setAttribute("delka", new Integer(delka));
		
		((AdvancedProfileImpl)profile).setCurrentTest(profile.getTestEdit(testID));
		
		return 211;
	}
	
	private String makeNewIdent(TestImpl test) 
	{
		Question[] questions = test.getQuestions();
		// Collects every question and answer name that parses as an integer. Null names and names
		// that fail to parse are skipped by the empty catch blocks.
		Vector ident = new Vector(); //pole pro ukladani ident. Answers & questions
		
		for(int i=0;i<questions.length;i++) {
			
			if(questions[i].getName() != null) {
				try {
					ident.add(new Integer(questions[i].getName()));
				} catch(Exception e) {
				}
			}
			
			Answer[] answer = questions[i].getAnswers();
			for(int i1=0;i1<answer.length;i1++) {
				if(answer[i1].getName() != null && !answer[i1].getName().equalsIgnoreCase("")) {
					try {
						ident.add(new Integer(answer[i1].getName()));
					} catch(Exception e) {
					}
				}
			}
		}
		
		Integer[] pozice = (Integer[]) ArrayUtil.toArray(ident, new Integer[ident.size()]);
		Arrays.sort(pozice);
		// Returns one more than the largest numeric name, or "1" when none exist. Example: names
		// "3", "abc" and "7" give "8".
		int nova_pozice = pozice.length == 0 ? 1 : pozice[pozice.length-1].intValue()+1;
		return String.valueOf(nova_pozice);
	}
	
	public int delQuestion(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		// Checkboxes are named "question" plus the question's position in the array, not its ID.
		// The array is read once, before any removal, so each index still refers to the original
		// order while questions are being removed.
		if(req.getParameter("state") != null && req.getParameter("state").equalsIgnoreCase("delete")) { // byla stisknuta tlacitko "Delete"
			Test test = ((AdvancedProfileImpl)profile).getCurrentTest();
			Question[] questions = test.getQuestions();
			
			
			for(int i = 0; i < questions.length; i++) {
				String name = new StringBuffer("question").append(i).toString();
				if(req.getParameter(name) != null ) { // tato otazka ma byt odstranena
					((TestImpl) test).removeQuestion(questions[i]);
					((AdvancedProfileImpl)profile).setCurrentTest(test);
					
					try {
						((TestImpl)test).setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
					} catch (AppException e) {
						e.printStackTrace();
						
					}
				}
			}
			return 169;
		}
		// Any other state returns 199 and leaves the test unchanged.
		return 199;
	}
	
	public int otherPos(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) // nastaveni pozice odpovedi u vyplnovacky a editace testu
	{
		// Mode "answer" adds count new answers to the question whose ID is in the question
		// parameter. Each answer is right only when its isRight checkbox value is "on".
		// setInfoTest and setCurrentTest run once per added answer.
		if(req.getParameter("state") != null && req.getParameter("state").equalsIgnoreCase("answer")) {
			int pocet = StringUtils.parseInt(req.getParameter("count"));
			Test test = ((AdvancedProfileImpl)profile).getCurrentTest();
			Question q = test.getQuestion(StringUtils.parseInt(req.getParameter("question")));
			boolean right;
			
			for(int i=0;i<pocet;i++) {
				right = false;
				if(req.getParameter(new StringBuffer("isRight").append(i).toString()) != null && req.getParameter(new StringBuffer("isRight").append(i).toString()).equalsIgnoreCase("on")) {
					right = true;
				}
				// makeNewIdent is called again for each answer, so every new name is one higher
				// than the largest name already in the test, including answers just added.
				AnswerImpl answer = (AnswerImpl) ((QuestionImpl)q).addAnswer(req.getParameter(new StringBuffer("answer").append(i).toString()), StringUtils.parseInt(req.getParameter(new StringBuffer("score").append(i).toString())), right, makeNewIdent((TestImpl)test));
	
				if(q.getType() == 3) {
					// The position is entered 1-based and stored 0-based; for example, position
					// "2" stores 1.
					int new_position = StringUtils.parseInt(req.getParameter(new StringBuffer("position").append(i).toString())) - 1;
					((FillInAnswerImpl) answer).setPosition(new_position);
				}
				TestImpl ti = (TestImpl) test;
				try {
					ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
					
				} catch (AppException e) {
					e.printStackTrace();
					
				}
				((AdvancedProfileImpl)profile).setCurrentTest(ti);
			}
			return 169;
		}	
		
		if(req.getParameter("state") != null && req.getParameter("state").equalsIgnoreCase("updateQuestion")) {

			// Mode "updateQuestion" works on the test named by the test parameter. If question_del
			// for this question ID equals "OK", the question is removed and nothing else in the
			// form is applied.
			Test test = profile.getTestEdit(StringUtils.parseInt(req.getParameter("test")));
			Question q = test.getQuestion(StringUtils.parseInt(req.getParameter("question")));
			Answer[] ans = q.getAnswers();
			if(req.getParameter(new StringBuffer("question_del").append(q.getID()).toString()) != null && req.getParameter(new StringBuffer("question_del").append(q.getID()).toString()).equalsIgnoreCase("OK")) {
				((TestImpl) test).removeQuestion(q);
				((AdvancedProfileImpl)profile).setCurrentTest(test);
				TestImpl ti = (TestImpl) test;
				try {
					ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
				} catch (AppException e) {
					e.printStackTrace();
					
				}
				return 169;
			}
			String question = req.getParameter("q");
			q.setTitle(question);
			
			// ans is read before the loop, so deleting an answer with answer_del "OK" does not
			// shift the indices still to be visited.
			for(int i=0;i<ans.length;i++) {

				if(req.getParameter(new StringBuffer("answer_del").append(ans[i].getID()).toString()) != null && req.getParameter(new StringBuffer("answer_del").append(ans[i].getID()).toString()).equalsIgnoreCase("OK")) {
					((QuestionImpl)q).delAnswer(ans[i]);
				}
					
				else {
					
					ans[i].setTitle(req.getParameter(new StringBuffer("answer").append(ans[i].getID()).toString()));
					ans[i].setScore(StringUtils.parseInt(req.getParameter(new StringBuffer("answer_credit").append(ans[i].getID()).toString())));

					// Type 1 uses one radio value: only the answer whose ID equals answer_right
					// becomes right. Other types use one checkbox per answer, named answer_right
					// plus the ID, and the checkbox only needs to be present. Example: for a
					// type-1 question with answer_right=5, only answer 5 is right.
					if (q.getType() == 1) {
						if (ans[i].getID() == StringUtils.parseInt(req.getParameter("answer_right")))
							ans[i].setRight(true);
						else    
							ans[i].setRight(false);
					}
					else {
						
						if (req.getParameter(new StringBuffer("answer_right").append(ans[i].getID()).toString()) != null)
							ans[i].setRight(true);
						
						else
							ans[i].setRight(false);
					}
				
					if(q.getType() == 3)
						((FillInAnswerImpl) ans[i]).setPosition(StringUtils.parseInt(req.getParameter(new StringBuffer("position").append(ans[i].getID()).toString()))-1);	
				}
				TestImpl ti = (TestImpl) test;
				try {
					ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
					
				} catch (AppException e) {
					e.printStackTrace();
					
				}
				((AdvancedProfileImpl)profile).setCurrentTest(ti);
			}
			// A positive count_answer sends the user on to add more answers: answerIkon for
			// image-map questions, page 207 for others.
			if(req.getParameter("count_answer") != null && StringUtils.parseInt(req.getParameter("count_answer")) > 0) {
				if (q.getType() == 4) {
					return answerIkon(req, res, profile);
				}
				else return 207;	
			}
			((AdvancedProfileImpl)profile).setCurrentTest(test);
			return 169;	
		}
		
		// The default mode shows one question, using the tid and idx parameters. sirka and delka
		// are reset to 0 so that non-image questions report 0x0 instead of the previous
		// measurement.
		int tid = StringUtils.parseInt(req.getParameter("tid"));
		int idx = StringUtils.parseInt(req.getParameter("idx"));
		
		Test test = profile.getTestEdit(tid);
		((AdvancedProfileImpl)profile).setCurrentTest(test);
		Question q = test.getQuestion(idx);
			sirka = 0;
			delka = 0;
			if(q.getType() == 4) {
				getSizeOfPicture(getPictureUrl(req, q.getImage()));
			}
			
			req.setAttribute("sirka", new Integer(sirka));
			req.setAttribute("delka", new Integer(delka));
			
		
		
		return 206;
	}
	// ***VYTVORI POLOZKY V POLI SURADNIC = ke KAZDEMU PERU UREC. SURADNICI*** //
	String[][] preparePoints(String souradnice, int count) //pripravi sour. 
	{
		// Splits a string of "x,y;" pairs into two rows: row 0 holds the x values and row 1 the y
		// values. Each of the count pairs must end with ';'. Example: "10,20;30,40;" with count 2
		// gives {{"10","30"},{"20","40"}}.
		StringBuffer tmp = new StringBuffer(souradnice);
		String[][] souradniceXY = new String[2][count];
		for(int i=0;i<count;i++) {
			int index = tmp.toString().indexOf(";");
			String par = tmp.substring(0,index);
			tmp.delete(0,index+1);
			souradniceXY[0][i] = par.substring(0, par.indexOf(","));
			souradniceXY[1][i] = par.substring(par.indexOf(",")+1, par.length());
		}
		return souradniceXY;
	}
	
	
	// ***METODA, KTERA VYTVORI ODPOVED A UKLADA ZADANE SOURADNICE*** //		
	public int otherPos_MAP(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) 
	{

		// Creates one image-map answer from a drawn polygon. The souradnice parameter holds pocet
		// points in the format preparePoints expects.
		String isRight = req.getParameter("isRight");
		String score = req.getParameter("score");
		int pocet = StringUtils.parseInt(req.getParameter("pocet"));
		String sourad = req.getParameter("souradnice");
		String question = req.getParameter("question");
		String comment = req.getParameter("comment");
		String typ = req.getParameter("typ");
		String test = req.getParameter("test");
		String state = req.getParameter("state");
		String idxx = req.getParameter("idxx");
		HttpSession session = req.getSession();
		
		String[][] souXY = null;	
		
		souXY = preparePoints(sourad, pocet);
		TestImpl testImpl = null;
			testImpl  = (TestImpl) profile.getTestEdit(StringUtils.parseInt(test));
		Integer id = null;
		QuestionImpl q = null;
		String name = makeNewIdent(testImpl);
		
		// State "pridavani" adds the answer to the existing question with ID idxx and clears the
		// session id. Otherwise, a new question of the given type is created. It takes its image
		// path from the img_cesta session attribute set by addAnswerImage, and its ID is
		// remembered in the session.
		if(state != null && state.equalsIgnoreCase("pridavani")) {
			id = new Integer(idxx);
			q = (QuestionImpl) testImpl.getQuestion(id.intValue());
			session.removeAttribute("id");
		}
		else {
			id = new Integer(testImpl.addQuestion(StringUtils.parseInt(typ), 0));
			q = (QuestionImpl) testImpl.getQuestion(id.intValue());
			q.setTitle(question);
			q.setComment(comment);
			q.setImage((String)session.getAttribute("img_cesta"));
			q.setName(name);
			name = String.valueOf((new Integer(name).intValue()+1));
			session.setAttribute("id",id);
		}
		
		Vector tmp = new Vector();
		int last =0;
		// Finds the highest number after "icon" among the existing answer titles, so the new
		// answer is named one higher. Example: titles icon1 and icon3 give icon4; with no icon
		// titles, last stays 0 and the title is icon1.
		for(int i=0;i<q.getAnswers().length;i++) {
			String x = q.getAnswers()[i].getTitle();
			if(x.startsWith("icon")) {
				Integer index  = new Integer(StringUtils.parseInt(x.substring(4,x.length())));
				tmp.addElement(index);
			}
			Integer[] xy = (Integer[])ArrayUtil.toArray(tmp, new Integer[tmp.size()]);
			ArrayUtil.sort(xy);
			if (xy.length > 0) last = xy[xy.length-1];
		}
		
		String title = new StringBuffer("icon").append(last+1).toString(); // nazev ikony
		boolean right=true;
		if(isRight == null || isRight.equals("")){ // zda je ikona spravna
			right=false;
		}
		
		// Recomputed after the question may have been named, so the answer's name is higher than
		// every existing name, including the new question's.
		name = makeNewIdent(testImpl);
		q.addAnswer(title,StringUtils.parseInt(score),right,name); // pridani nove odpovedi
		
		int len = q.getAnswers().length;
		// Takes the last answer in the array as the one just added by addAnswer.
		Answer an = q.getAnswers()[len-1]; // vzdy posledni odpoved
		Vector souradnice = new Vector(); // vsechny souradnice jednoho bodu
		for(int x=0;x<pocet;x++) { // vsechny souradnice jednoho bodu
			int xsour = StringUtils.parseInt(souXY[0][x]);
			int ysour = StringUtils.parseInt(souXY[1][x]);
			souradnice.addElement(new Point(xsour, ysour));
		} 
		
		// Closes the polygon by appending the first point when the last one differs. Example:
		// (0,0), (10,0), (10,10) becomes four points ending again at (0,0). This needs pocet to be
		// at least 1.
		if (((Point)souradnice.elementAt(0)).getX() != ((Point)souradnice.elementAt(pocet-1)).getX() || 
		    ((Point)souradnice.elementAt(0)).getY() != ((Point)souradnice.elementAt(pocet-1)).getY()) {
			 souradnice.addElement(souradnice.elementAt(0));
		}  
	
		Point[] xy = (Point[])ArrayUtil.toArray(souradnice, new Point[souradnice.size()]);
		((ImageMapAnswerImpl)an).setPoints(xy);
		try {
			testImpl.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
		} catch (AppException e) {
			e.printStackTrace();
		}

		((AdvancedProfileImpl)profile).setCurrentTest(testImpl);	
		
		return 215;
	}
	
	// ***zobrazi aktualni obrazek k odpovedi*** //	
	public int answerIkon(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) 
	{
		
		// With the sec parameter, the page is rebuilt from the stored question for adding more
		// icons, and page 211 is returned with the same attributes that addAnswerImage sets.
		if(req.getParameter("sec") != null) {
			int questionID = StringUtils.parseInt(req.getParameter("idx"));
			int testID = StringUtils.parseInt(req.getParameter("testID"));
			Test test = profile.getTestEdit(testID);
			Question q = test.getQuestion(questionID);

			String coremap = ((ProfileImpl)profile).getCoreMap();	
			String base = profile.getCourse(test.getCourseID()).getBaseDir(); 
		
			// Joins the core map path, a backslash, the course base directory and the image file,
			// then turns every backslash into a slash. Example: "/map", "c1/" and "a.gif" give
			// "/map\c1/a.gif", which becomes "/map/c1/a.gif".
			String pathFile = new StringBuffer(String.valueOf(coremap))
								.append("\\")
								.append(base)
								.append(((QuestionImpl)q).getClearImage()).toString(); 
	
			pathFile = pathFile.replace('\\','/');
		
			req.setAttribute("path", pathFile); 
			req.setAttribute("isRight", req.getParameter("isRight"));		
			req.setAttribute("score", req.getParameter("score"));
			req.setAttribute("question", q.getTitle());
			req.setAttribute("comment",q.getComment());
			req.setAttribute("typ", String.valueOf(q.getType()));
			req.setAttribute("test",String.valueOf(testID));
			req.setAttribute("state",req.getParameter("state"));
			req.setAttribute("idx",String.valueOf(questionID));
		
			getSizeOfPicture(getPictureUrl(req, pathFile));
		
			req.setAttribute("sirka", new Integer(sirka));
			req.setAttribute("delka", new Integer(delka));
			return 211;
		}
						
		// Without sec, the test becomes current and the question's title, image, type and comment
		// are passed to page 213.
		String questionID = req.getParameter("idx");
		String testID = req.getParameter("test");

		Test test = profile.getTestEdit(StringUtils.parseInt(testID));
		((AdvancedProfileImpl)profile).setCurrentTest(test);
		
		Question q = test.getQuestion(StringUtils.parseInt(questionID));
		
		req.setAttribute("question", q.getTitle());
		req.setAttribute("path", q.getImage());
		req.setAttribute("type", new Integer(q.getType()).toString());
		req.setAttribute("comment", q.getComment());
		req.setAttribute("idx", questionID);
						
		return 213;
	} 
	

	
	private String getPictureUrl(HttpServletRequest req, String path)
	{
		String host = req.getLocalAddr();
		if (host.indexOf(':') >= 0)
			host = "[" + host + "]";
		String file = String.valueOf(path);
		if (!file.startsWith("/"))
			file = "/" + file;
		return "http://" + host + ":" + req.getLocalPort() + file;
	}
	
	/**
	 * ***ZJITANI SIRKY A VYSKI OBRAZKU*** 
	 */
	private void getSizeOfPicture(String questionPath)
	{
		// Loads the image through the AWT Toolkit and blocks until its width and then its height
		// are known, storing them in sirka and delka.
		Image image = null;
		try {
			image = Toolkit.getDefaultToolkit().getImage(new URL(questionPath));
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		}
	  
	  	ImageObserver io = new ImageObserver() {
                		public boolean imageUpdate(Image img, int inf, int x, int y, int w, int h) {
                    	synchronized (TestsListHandler.this) {
                        	// The mask 192 covers ImageObserver.ERROR and ABORT; on either, the
                        	// width falls back to 100. Flag 1 is WIDTH, which delivers the real
                        	// width in w.
                        	if((inf&192)>0) {         //chyba
                           		System.out.println("Image Update Error");
                            	sirka=100;
                        	}
                	   		else {
                    		   	if((inf&1)>0) {
                           			sirka=w;
                            	}
                        	}
                        	// Once sirka is known, the waiting thread is woken; returning false
                        	// tells AWT no further updates are needed.
                        	if(sirka>-1) {
                            	//velikost je zjistena
                            	TestsListHandler.this.notifyAll();
                            	return false;
                        	}
                        	else
                            return true;
	                    }
    	            }
        	   	};
        synchronized (this) {
       	// getWidth returns -1 while the size is still loading and registers io for callbacks. The
       	// thread then waits on this handler, which releases the monitor the observer needs in
       	// order to update sirka. The loop repeats the wait until sirka is set.
       	sirka = image.getWidth(io);
			while (sirka == -1) {
      			try {
										wait();
								} 
						  catch (Exception ex) {
										ex.printStackTrace();
							 	  }
      		}
      	}
      
      	io = new ImageObserver() {
                 public boolean imageUpdate(Image img, int inf, int x, int y, int w, int h) {
                   synchronized (TestsListHandler.this) {
                       // Same scheme for the height: flag 2 is HEIGHT, and an error or abort gives
                       // 100.
                       if((inf&192)>0) {
                           System.out.println("Image Update Error");
                           delka=100;
                       } 
                   	   else {
                           if((inf&2)>0) {
                               delka=h;
                           }
                       }
                       if(delka>-1) {
                           //velikost je zjistena
                           TestsListHandler.this.notifyAll();
                           return false;
                       }
                       else return true;
                   }
               	}
           	};
      
				synchronized (this) {
       	    // As for the width, the thread waits while delka is -1.
       	    delka = image.getHeight(io);
			  	while(delka == -1) {
						try {
		   					wait( );
		  				} catch(Exception ex) {
		   					ex.printStackTrace();
	   	  				}
					}
				}
	}
	// ***NAHRANI OBRAZKU DO OTAZKY*** //
	public int addPictures(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) 
	{
		// Passes the question and test IDs and both allowed-extension lists to the upload page
		// 319.
		String idQuestion = req.getParameter("idx");
		String idTest = req.getParameter("tid");
		
		req.setAttribute("idq", idQuestion);
		req.setAttribute("tid", idTest);
		req.setAttribute("format_picture", getValidFormatPicturesString());
		req.setAttribute("format_media", getValidFormatHotmediaString());
		return 319;		
	}
	
	// ***AKTUALIZACE OTAZKY KVULI MULTIMEDIU*** //
	public int updatePictureQuestion(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) 
	{

		// loadQuestion returns null on failure and has already put the error text in msg. A -1
		// from updatePicture is only logged; the upload page is still shown.
		UploadQuestion up = loadQuestion(req, res, profile);
		if (up == null) return sendError(req, profile.getCommand(286), (String)req.getAttribute("msg"));
		if (updatePicture(up, profile) == -1)
			Edoceo.getApp().logInfo(5,"Picture file has invalid format or invalid parameters",profile);
	
		req.setAttribute("idq", up.getQuestionID());
		req.setAttribute("tid", String.valueOf(((AdvancedProfileImpl)profile).getCurrentTest().getID()));  
		req.setAttribute("format_picture", getValidFormatPicturesString());
		req.setAttribute("format_media", getValidFormatHotmediaString());

		return 319;	
	}
	public int updateHotMediaQuestion(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) 
	{

		// Same flow as updatePictureQuestion, but the multimedia settings are updated instead of
		// the picture.
		UploadQuestion up = loadQuestion(req, res, profile);
		if (up == null) return sendError(req, profile.getCommand(286), (String)req.getAttribute("msg"));
		if (updateHotMedia(up, profile) == -1)
			Edoceo.getApp().logInfo(5,"Media file has invalid format or invalid parameters",profile);
	
		req.setAttribute("idq", up.getQuestionID());
		req.setAttribute("tid", String.valueOf(((AdvancedProfileImpl)profile).getCurrentTest().getID()));  
		req.setAttribute("format_picture", getValidFormatPicturesString());
		req.setAttribute("format_media", getValidFormatHotmediaString());

		return 319;	
	}
	private int updatePicture(UploadQuestion up, AdminProfileImpl profile) 
	{
		Test test = ((AdvancedProfileImpl)profile).getCurrentTest();
		Question q = test.getQuestion(StringUtils.parseInt(up.getQuestionID()));
		
		// A file whose extension is not in the picture list returns -1, and the question is
		// unchanged. An empty file name keeps the current image.
		if (up.getFileName() != null && up.getFileName().length() > 0
				&& ! isValidFormat(up.getFileName(), getValidFormatPicturesString()))
			return -1;
				
		if (up.getFileName() != null && up.getFileName().length() > 0)
			q.setImage(new StringBuffer("resources/images/")
					.append(up.getFileName())
					.toString());

		TestImpl ti = (TestImpl)test;
		try {
			ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
			
		} catch (AppException e) {
			e.printStackTrace();
			
		}
		((AdvancedProfileImpl)profile).setCurrentTest(ti);
		return 0;
	}
	
	private int updateHotMedia(UploadQuestion up, AdminProfileImpl profile) 
	{
		
		Test test = ((AdvancedProfileImpl)profile).getCurrentTest();
		Question question=test.getQuestion(StringUtils.parseInt(up.getQuestionID()));
		QuestionImpl q;
		// Questions that are not QuestionImpl are skipped, and only setInfoTest and setCurrentTest
		// run.
		if (question instanceof QuestionImpl) {
			q = (QuestionImpl) question;
			if (up.getFileName() != null && up.getFileName().length() > 0) {
				if (! isValidFormat(up.getFileName(), getValidFormatHotmediaString()))
					return -1;
					
				q.setMultimedia(new StringBuffer("resources/images/").append(up.getFileName()).toString());
			}


			// Width and height must both be given; otherwise the result is -1. The multimedia path
			// may already have been set above by then.
			if (up.getWidth() != null && up.getWidth().length() > 0 && up.getHigh() != null && up.getHigh().length() > 0) {
				q.setMultimediaSize(StringUtils.parseInt(up.getWidth()), StringUtils.parseInt(up.getHigh()));
				
				// Flash settings apply when the new file is a .swf, or when no new file was sent
				// and the question is already Flash. Empty fields get the defaults shown below;
				// any other media clears all three settings.
				if ((up.getFileName().length() == 0 && q.isFlash()) || 
					FileUtil.getSuffix(up.getFileName()).equalsIgnoreCase("swf")) {
					
						if (up.getPluginspage() != null && up.getPluginspage().length()  != 0 )
							q.setPluginspage(up.getPluginspage());
						else
							q.setPluginspage("http://www.macromedia.com/go/getflashplayer");

						if (up.getQuality() != null && up.getQuality().length() != 0 )
							q.setQuality(up.getQuality());
						else
							q.setQuality("high");

						if (up.getColour() != null && up.getColour().length() != 0)
							q.setColour(up.getColour());
						else
							q.setColour("#FFFFFF");
					}
				    else {
						q.setPluginspage("");
						q.setQuality("");
						q.setColour("");
				    }
				
			}
			else
				return -1;
		}
		
		TestImpl ti = (TestImpl)test;
		try {
			ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
			
		} catch (AppException e) {
			e.printStackTrace();	
		}
		((AdvancedProfileImpl)profile).setCurrentTest(ti);
		return 0;
	}
	
	private UploadQuestion loadQuestion(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) 
	{
		UploadQuestion up = null;
		try {
				// UploadQuestion stores the upload under the profile's core path. uloz parses the
				// request and must run before any getter is used.
				up = new UploadQuestion(((ProfileImpl)profile).getCorePath());
				up.uloz(req, res, profile);
			
				Edoceo.getApp().logInfo(5, "The course was successfully added to system with index ", profile);

			} catch (IOException ex) {

				// An IOException and any other Throwable both give null, each with a different msg
				// text, so callers can show the error page.
				Edoceo.getApp().logError(1,"ImportHandler.loadQuestion() failed - "+ex.toString(), profile);
				req.setAttribute("msg", ((ProfileImpl)profile).getMessage("msg.import.io.errors"));
				up = null;
			} 
			catch (Throwable ex) {

				Edoceo.getApp().logException("ImportHandler.loadQuestion()", ex, profile);
				req.setAttribute("msg", ((ProfileImpl)profile).getMessage("msg.import.some.errors"));
				up = null;
			}	
		return up;
	}
	
	private boolean isValidFormat(String fileName, String formatString)
	{
		// The extension is compared case-insensitively with each list entry, both sides trimmed.
		// Example: "a.JPG" against "gif, jpg" matches.
		String[] formatArray = toArray(formatString);
		String extension = FileUtil.getSuffix(fileName).trim();
		
		for (int i=0; i < formatArray.length; i++) {
			if (extension.equalsIgnoreCase(formatArray[i].trim()))
				return true;
		}
		
		return false;
	}
	
	private String[] toArray(String formats)
	{
		Vector vector = new Vector();
		// StringTokenizer skips empty tokens, so "gif,,jpg" gives {"gif","jpg"}.
		StringTokenizer st = new StringTokenizer(formats,",");
		
		while(st.hasMoreElements()) 
			vector.addElement( st.nextElement() );
					
		return (String[]) ArrayUtil.toArray(vector, new String[vector.size()]);
	}

	
	public int delQuestionMedia(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) // vymazani multimedia
	{
		// Loads the test by tid, removes the question's multimedia, saves it through setInfoTest,
		// makes the test current, and returns to the upload page with the same attributes that
		// addPictures sets.
		int tid = StringUtils.parseInt(req.getParameter("tid"));
		int idq = StringUtils.parseInt(req.getParameter("idq"));
		
		TestImpl ti = (TestImpl)profile.getTestEdit(tid);
		Question q = ti.getQuestion(idq);
		q.deleteMultimedia();
		
		try {
			ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
			
		} catch (AppException e) {
			e.printStackTrace();
			
		}
		((AdvancedProfileImpl)profile).setCurrentTest(ti);
		
		req.setAttribute("idq", String.valueOf(idq));
		req.setAttribute("tid", String.valueOf(tid));
		
		Edoceo.getApp().logInfo(5, "Media from question was deleted successfully");
			
		req.setAttribute("format_picture", getValidFormatPicturesString());
		req.setAttribute("format_media", getValidFormatHotmediaString());
		
		return 319;
	}

	public int delQuestionImage(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) // vymazani obrazku 
	{
		// Same flow as delQuestionMedia, but the question's image is removed instead.
		int tid = StringUtils.parseInt(req.getParameter("tid"));
		int idq = StringUtils.parseInt(req.getParameter("idq"));
		
		TestImpl ti = (TestImpl)profile.getTestEdit(tid);
		Question q = ti.getQuestion(idq);
		q.deleteImage();
		
		try {
			ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
			
		} catch (AppException e) {
			e.printStackTrace();
			
		}
		((AdvancedProfileImpl)profile).setCurrentTest(ti);		
		
		req.setAttribute("idq", String.valueOf(idq));
		req.setAttribute("tid", String.valueOf(tid));
		
		Edoceo.getApp().logInfo(5, "Picture from question was deleted successfully");
		
		req.setAttribute("format_picture", getValidFormatPicturesString());
		req.setAttribute("format_media", getValidFormatHotmediaString());
		
		return 319;
	}
	private String getFormat(String key)
	{
		// The bundle is looked up on every call, and a missing key throws
		// MissingResourceException.
		ResourceBundle rb = ResourceBundle.getBundle(VALID_QUESTION_FORMAT);
		return rb.getString(key);
	}	
		
	public String getValidFormatPicturesString()
	{
		return getFormat(FORMAT_QUESTION_PIC);
	}
	
	public String getValidFormatHotmediaString()
	{
		return getFormat(FORMAT_QUESTION_MEDIA);
	}	
	
	
	public int editRandom(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		int tid = StringUtils.parseInt(req.getParameter("tid"));
		return 323;
	}
	
	public int editAttemptTest(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		return 325;
	}
	
	public int updateRandom(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		// Overwrites the bounds, question count and minimum score of section indexPart, which must
		// be a valid index into the four arrays. A test that is not random returns 323 unchanged.
		int tid   = StringUtils.parseInt(req.getParameter("tid"));
		int indexPart = StringUtils.parseInt(req.getParameter("indexPart"));
		Test test = profile.getTestEdit(tid);
		if (!(test instanceof RandomTestImpl)) return 323;
		((AdvancedProfileImpl)profile).setCurrentTest(test);
		
		RandomTestImpl ti = (RandomTestImpl)test;
		
		int[] high = ti.getHighIndex();
		int[] low  = ti.getLowIndex();
		int[] quest = ti.getNumQuestionsRnd();
		int[] minSc = ti.getMinScoresRnd();
		
		// The arrays returned by the getters are edited in place and then passed back through the
		// setters.
		high[indexPart] = StringUtils.parseInt(req.getParameter("highIdx"));
		low[indexPart] = StringUtils.parseInt(req.getParameter("lowIdx"));
		quest[indexPart] = StringUtils.parseInt(req.getParameter("numQuest"));
		minSc[indexPart] = StringUtils.parseInt(req.getParameter("minScore"));
		
		ti.setHighIndex(high);
		ti.setLowIndex(low);
		ti.setNumQuestionsRnd(quest);
		ti.setMinScoresRnd(minSc);
		
		ti.repeat();
		try {
			ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
		} catch (AppException ex) {
			ex.printStackTrace();
		}
		
		return 323;
	}
	
	public int removeRandomPart(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		// Step one of a two-step delete: it stores the section index in the profile and asks for
		// confirmation, with commands 533 and 531 as yes and no. Without an index, the stored
		// section is cleared to -1 and the last page is returned.
		String index = req.getParameter("index");
		if (index != null) {
			profile.setCurrentSection(StringUtils.parseInt(index));
			String message = ((ProfileImpl)profile).getMessage("msg.delete.test.random.section");
			String yes = profile.getCommand(533);
			String no  = profile.getCommand(531);
			return sendQuestion(req, yes, no, message);
		}
		
		profile.setCurrentSection(-1);
		return profile.getLastPage();
	}
	
	public int deleteRandomPart(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		// Reads the section stored by removeRandomPart and clears it to -1. The resulting mask
		// marks only that section; for example, index 1 with three sections gives
		// {false,true,false}. An index of -1 marks none.
		int tid = ((AdvancedProfileImpl)profile).getCurrentTest().getID();
		int index = profile.getCurrentSection();
		profile.setCurrentSection(-1);
		
		Test test = profile.getTestEdit(tid);
		RandomTestImpl ti = (RandomTestImpl)test;
		
		int numRand = ti.getHighIndex().length;
		boolean[] del = new boolean[numRand];
		
		for (int i = 0; i < numRand; i++) {
			 if (index == i) del[i] = true;
			 else del[i] = false;
		}
		
		ti.removeRndPart(del);
		try {
			ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
		} catch (AppException ex) {
			ex.printStackTrace();
		}
		
		((AdvancedProfileImpl)profile).setCurrentTest(profile.getTestEdit(ti.getID()));
		return 323;
	}
	
	public int addRandomPart(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		return 324;
	}
	
	public int newRandomPart(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile)
	{
		int tid       = StringUtils.parseInt(req.getParameter("tid"));
		Test test     = profile.getTestEdit(tid);
		int highIdx   = StringUtils.parseInt(req.getParameter("highIdx"));
		int lowIdx    = StringUtils.parseInt(req.getParameter("lowIdx"));
		int numQuest  = StringUtils.parseInt(req.getParameter("numQuest"));
		int minSc     = StringUtils.parseInt(req.getParameter("minScore"));
		
		// A non-random test is first converted by changeTest. updateRandom then writes the form
		// values into the section indexPart instead of adding a new section.
		if (!test.isRandom()) {
			changeTest(test, profile);
			return updateRandom(req, res, profile);
		}
		
		TestImpl ti = (TestImpl)profile.getTestEdit(test.getID());
		ti.addRndPart(highIdx, lowIdx, numQuest, minSc);
		
		try {
			ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
		} catch (AppException ex) {
			ex.printStackTrace();
		}
		((AdvancedProfileImpl)profile).setCurrentTest(ti);
		return 323;
	}

	public void changeTest(Test test, AdminProfileImpl profile)
	{
		// Only a test that is not yet a RandomTestImpl is converted and saved. The test is then
		// reloaded from the profile expecting a RandomTestImpl, and that object becomes current.
		if (!(test instanceof RandomTestImpl)) {
			TestImpl ti = (TestImpl)test;
			ti.changeToRandomTest();
			
			try {
				ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
			
			} catch (AppException ex) {
				ex.printStackTrace();
			}
			
			RandomTestImpl ri = (RandomTestImpl)profile.getTestEdit(test.getID());
			((AdvancedProfileImpl)profile).setCurrentTest(ri);
		}
	}
}
