/*
 * Edits tests from HTTP request parameters on behalf of a teacher's profile, and returns an
 * integer view code to the controller for each action. Most actions load a test with
 * profile.getTest or take the profile's current test. They then change its questions, answers or
 * random parts from parameters whose names join a prefix with question and answer IDs, call
 * setInfoTest with only the locale, and store the test back with setCurrentTest. Upload actions
 * pass through loadQuestion and then updatePicture or updateHotMedia. The instance fields sirka
 * and delka are written by getSizeOfPicture and read right after by its callers.
 */
package com.ralnono.edoceo.pedagog;

import com.ralnono.edoceo.Answer;
import com.ralnono.edoceo.Point;
import com.ralnono.edoceo.Question;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.AnswerImpl;
import com.ralnono.edoceo.course.FillInAnswerImpl;
import com.ralnono.edoceo.course.ImageMapAnswerImpl;
import com.ralnono.edoceo.course.QuestionImpl;
import com.ralnono.edoceo.course.RandomTestImpl;
import com.ralnono.edoceo.course.StaticTextQuestionImpl;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles various actions on a test level.
 */
public class TestsListHandler
    extends Handler {
	/**
	 * getQuestionsParam picks the parameter prefix "q" only for TYPE_QUESTION; any other value,
	 * including TYPE_COMMENT, picks "k".
	 */
	public static final int TYPE_QUESTION = 0;
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_ANSWER = 2;
	/**
	 * Holds the same bundle name that getFormat builds by joining two literals.
	 */
	public static final String VALID_QUESTION_FORMAT = "com.ralnono.edoceo.pedagog.Formats";
	/**
	 * Keys in the Formats bundle whose values are comma-separated extension lists, split by
	 * toArray and matched by isValidFormat.
	 */
	public static final String FORMAT_QUESTION_PIC = "formatQuestionPicture";
	public static final String FORMAT_QUESTION_MEDIA = "formatQuestionMedia";
	byte[] bytes = null;
	String adresar = null;
	String _cesta = "";
	String _jmeno = "";
	String _cestaProApplet = "";
	/**
	 * sirka receives the image width and delka the height from getSizeOfPicture, or -1 when the
	 * URL is malformed or the size is unknown; they are fields, so they carry a value from one
	 * call to the next on this handler instance.
	 */
	int sirka = 0;
	int delka = 0;
	Vector answers = new Vector();

    /**
     * Will display a page with detailed information about a test.
     */
    public int edit(
        HttpServletRequest request,
        HttpServletResponse response,
        PedagogProfileImpl profile) {
        // 1. Get the test ID
        int tid = StringUtils.parseInt(request.getParameter("tid"));
        // The edit flag is raised only around getTest and lowered right after; otherPos,
        // answerIcon and addAnswerImage use the same bracket, while delQuestionMedia,
        // delQuestionImage and the random-part methods call getTest without it.
        profile.setDbEditFlag(true);
        ((AdvancedProfileImpl) profile).setCurrentTest(profile.getTest(tid));
        profile.setDbEditFlag(false);
        return 300;
    }

    /**
     * Will update a test.
     */
    public int update(
        HttpServletRequest request,
        HttpServletResponse response,
        PedagogProfileImpl profile) {

        // Works on the profile's current test rather than a tid parameter, so edit must already
        // have stored the test being changed.
        Test test = ((AdvancedProfileImpl) profile).getCurrentTest();
        // Form values are applied to the test and stored as current before the attempt count is
        // worked out, so an error from setInfoTest below still leaves these changes in the
        // profile.
        setTest(test, request, profile);
        ((AdvancedProfileImpl) profile).setCurrentTest(test);

				// pocet is the attempt count passed to setInfoTest: "0" when canRepeatAllTime is
				// on, "-1" when canRepeat is on, and otherwise the numAttempts text.
				String neomezene = request.getParameter("canRepeatAllTime");
				String zakazat = request.getParameter("canRepeat");
				String pocet = request.getParameter("numAttempts");
				String useRepeat = request.getParameter("useRepeat");

				if (neomezene != null && neomezene.equalsIgnoreCase("on"))
					pocet = "0";
				// Checked after canRepeatAllTime, so when both boxes are ticked pocet ends as
				// "-1".
				if (zakazat != null && zakazat.equalsIgnoreCase("on"))
					pocet = "-1"; 
				
				// Checked last and wins: if the test cannot repeat and useRepeat is ticked, pocet
				// goes back to "0" even when canRepeat set "-1".
				if (!test.canRepeat() && useRepeat != null && useRepeat.equalsIgnoreCase("on"))
					pocet = "0";
				
				TestImpl ti = (TestImpl) test;
				
				try {
					// Receives the raw name, created date text, description, attempt count and
					// locale; an AppException sends an error page whose link carries this test's
					// ID as tid.
					ti.setInfoTest(
						request.getParameter("name"), 
						request.getParameter("created"), 
						request.getParameter("description"),
						pocet, 
						((ProfileImpl)profile).getLocale());
				} catch (AppException e) {
					e.printStackTrace();
					return sendError(request, profile.getCommand(488) + "?tid=" + test.getID(), e.toString());
				}
				
				//Nastaveni siblingu
				TestObject[] to = null;
				try {
					// On failure to is left null, so the loop below runs zero times and no stored
					// result is updated.
					to = profile.getTestResults(test.getID());
				} catch (AppException e) {
					e.printStackTrace();
				}
				// Each stored result object is rebuilt as a TestImpl and gets the same form values
				// through setTest, then updateResult saves it. An entry that fails to rebuild is
				// skipped, and an updateResult failure is printed while the loop goes on.
				for (int i=0; to != null && i < to.length; i++) {
					TestImpl timpl = null;
					try {
						timpl = TestImpl.createTest(to[i], profile);
					} catch (Exception e) {e.printStackTrace();}
					if (timpl == null)
						continue;
					// setTest looks up parameters by this object's question and answer IDs, so a
					// result is changed only where its IDs match those named in the form.
					this.setTest(timpl, request, profile);
					try {
						timpl.updateResult();			// ulozeni kvoli nastavenemu testu
					} catch (AppException e) {
						e.printStackTrace();
					}
				}

        return 300;
    }

    /**
     * Copies every question title, comment or score, every answer title, score and position, and
     * the test's name, description, date, minimum score and time limit from the request into test.
     * The arrays it builds line up index by index with the test's questions and answers.
     */
    private void setTest(
        Test test,
        HttpServletRequest request,
        PedagogProfileImpl profile) {
        Question questions[] = test.getQuestions();
        String questions_new[] = this.getQuestionsParam(questions, request, this.TYPE_QUESTION);
        String comments[] = this.getQuestionsParam(questions, request, this.TYPE_COMMENT);
        for (int i = 0; i < questions.length; i++) {
            questions[i].setTitle(questions_new[i]);
            // For a type 5 question the "k" field is parsed as a maximum score on
            // StaticTextQuestionImpl instead of being stored as a comment.
            if (questions[i].getType() == 5) { //text => jen komentar
                ((StaticTextQuestionImpl) questions[i]).setMaxScore(StringUtils.parseInt(comments[i]));
            } else {
                questions[i].setComment(comments[i]);
            }
            Answer ans[] = questions[i].getAnswers();
            String ans_new[] = this.getNewAnswers(questions[i], request);
            for (int idx = 0; idx < ans.length; idx++) {
                ans[idx].setTitle(ans_new[idx]);
                // Only answers already marked right get a new score; wrong answers keep their
                // stored score.
                if (ans[idx].isRight()) {
                    // For question 12 and answer 3 the parameter read is "rAscore123".
                    int score = StringUtils.parseInt(this.getRightScore(request, questions[i].getID(), ans[idx].getID()));
                    ans[idx].setScore(score);
                }
                // Type 3 questions hold FillInAnswerImpl answers, as the cast below needs.
                if (questions[i].getType() == 3) {
                    // The form gives a 1-based position and it is stored 0-based: "pozice123" =
                    // "2" sets position 1.
                    int position = StringUtils.parseInt(this.getPositionAnswer(request, questions[i].getID(), ans[idx].getID())) - 1;
                    ((FillInAnswerImpl) ans[idx]).setPosition(position);
                    // Runs after the score step above, so an answer that was not yet right gets
                    // marked right here but keeps its old score on this pass.
                    ans[idx].setRight(true); // otazka ma vzdy jen 1 odpoved
                }
            }
        }
        TestImpl ti = (TestImpl) test;
        // The name parameter fills both name and title; description fills both description and
        // comment.
        ti.setName(request.getParameter("name"));
				ti.setTitle(request.getParameter("name"));
				ti.setDescription(request.getParameter("description"));
        ti.setComment(request.getParameter("description"));

        String created = request.getParameter("created");
        DateUtils formater = DateUtils.getDateInstance(((ProfileImpl)profile).getLocale());
        Date date = null;
        // If created fails to parse, date stays null and setDate(null) is still called.
        try {
        	date = formater.parse(created);
        } catch (ParseException e) {
        	e.printStackTrace();
        }
        ti.setDate(date);
        int minScore = StringUtils.parseInt(request.getParameter("minScore"));
        int timeLimit = StringUtils.parseInt(request.getParameter("timeLimit"));
        // minScore and timeLimit are parsed separately and stored together through setDataEditace.
        ti.setDataEditace(minScore, timeLimit);
    }

    /**
     * Reads one parameter per question named prefix plus question ID, for example "q7" for the
     * title or "k7" for the comment of question 7; an absent parameter gives null at that index.
     */
    private String[] getQuestionsParam(
        Question[] questions,
        HttpServletRequest request,
        int type) {
        String ident = "k";
        if (type == this.TYPE_QUESTION) {
            ident = "q";
        }
        String result[] = new String[questions.length];
        String nameParametr = "";
        for (int i = 0; i < questions.length; i++) {
            nameParametr = ident + (new Integer(questions[i].getID())).toString();
            result[i] = request.getParameter(nameParametr);
        }
        return result;
    }

    /**
     * Reads the answer title parameter "all" + question ID + answer ID, for example "all73" for
     * answer 3 of question 7, one per answer in the same order as getAnswers.
     */
    private String[] getNewAnswers(Question question, HttpServletRequest request) {
        String answers_new[] = new String[question.getAnswers().length];
        String nameParam = "";
        Answer answers[] = question.getAnswers();
        for (int i = 0; i < answers.length; i++) {
            nameParam = "all" + (new Integer(question.getID())).toString()
                    + (new Integer(answers[i].getID())).toString();
            answers_new[i] = request.getParameter(nameParam);
        }
        return answers_new;
    }

    /**
     * Builds "rAscore" + question ID + answer ID and returns that parameter's raw text, or null
     * when it is absent.
     */
    private String getRightScore(
        HttpServletRequest request,
        int idQ,
        int idA) {
        String name =
            "rAscore" + (new Integer(idQ)).toString()
            + (new Integer(idA)).toString();
        return request.getParameter(name);
    }

    /**
     * Builds "pozice" + question ID + answer ID and returns that parameter's raw text for a
     * 1-based answer position.
     */
    private String getPositionAnswer(
        HttpServletRequest request,
        int idQ,
        int idA) {
        String name =
            "pozice" + (new Integer(idQ)).toString()
            + (new Integer(idA)).toString();
        return request.getParameter(name);
    }

    /**
     * Chooses by the state parameter: "answer" adds new answers to a question of the current test,
     * "updateQuestion" edits or deletes a question and its answers, and anything else, including
     * no state, loads a test and shows one question.
     */
    public int otherPos(
        HttpServletRequest request,
        HttpServletResponse response,
        PedagogProfileImpl profile) {
        if (request.getParameter("state") != null
                && request.getParameter("state").equalsIgnoreCase("answer")) { // pridani noveho dialogu
            // count says how many groups answerN, scoreN, isRightN and positionN the form sends,
            // with N running from 0 to count-1.
            int pocet =
                StringUtils.parseInt(
                    request.getParameter("count"));
            Test test = ((AdvancedProfileImpl) profile).getCurrentTest();
            // The question comes from the current test, so a test must already be stored in the
            // profile.
            Question q = test.getQuestion(StringUtils.parseInt(request.getParameter("question")));
            for (int i = 0; i < pocet; i++) {
                boolean right = false;
                if (request.getParameter("isRight" + i) != null
                        && request.getParameter("isRight" + i).equalsIgnoreCase(
                            "on")) {
                    right = true;
                }
                // makeNewIdent runs again for every new answer, so it sees whatever names the
                // answers added earlier in this loop have.
                AnswerImpl answer =
                    (AnswerImpl) ((QuestionImpl) q)
                    .addAnswer(
                        request.getParameter("answer" + i),
                        StringUtils.parseInt(
                            request.getParameter("score" + i)),
                        right,
                        this.makeNewIdent((TestImpl) test));
                // The form position is 1-based and stored 0-based, as in setTest.
                if (q.getType() == 3) {
                    int new_position =
                        StringUtils.parseInt(
                            request.getParameter("position" + i)) - 1;
                    ((FillInAnswerImpl) answer).setPosition(new_position);
                }

                TestImpl ti = (TestImpl) test;
								try {
									// setInfoTest and setCurrentTest run once for each added
									// answer because they sit inside the loop.
									ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
								} catch (AppException e) {
									e.printStackTrace();
								}

                ((AdvancedProfileImpl) profile).setCurrentTest(ti);
            }
            return 300;

            // 2. update testu
        } else if (
            request.getParameter("state") != null
                && request.getParameter("state").equalsIgnoreCase("updateQuestion")) {
            // This branch loads the test named by the "test" parameter and does not use the
            // current test.
            profile.setDbEditFlag(true);
            Test test =
                profile.getTest(
                    StringUtils.parseInt(
                        request.getParameter("test")));
            profile.setDbEditFlag(false);

            Question q =
                test.getQuestion(
                    StringUtils.parseInt(
                        request.getParameter("question")));
            Answer[] ans = q.getAnswers();
            // question_del + question ID equal to "OK" (any case) removes the whole question and
            // returns at once, so none of the answer fields are read.
            if (request.getParameter("question_del" + q.getID()) != null
                    && request.getParameter("question_del" + q.getID()).equalsIgnoreCase(
                        "OK")) {
                // smazat otazku
                ((TestImpl) test).removeQuestion(q);
                ((AdvancedProfileImpl) profile).setCurrentTest(test);
								
								TestImpl ti = (TestImpl) test;
								
								try {
									ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
								} catch (AppException e) {
									e.printStackTrace();
								}
								
                return 300;
            }
            // The new title comes from plain "q", not "q" + ID as in setTest.
            String question = request.getParameter("q");
            q.setTitle(question);

            // For each answer, answer_del + ID = "OK" deletes it. Otherwise title, score and right
            // flag are read, plus a 0-based position for type 3 from "position" + ID, and for type
            // 4 the points parsed from "points" + ID.
            for (int i = 0; i < ans.length; i++) {
                if (request.getParameter("answer_del" + ans[i].getID())
                        != null
                        && request.getParameter("answer_del" + ans[i].getID()).equalsIgnoreCase("OK")) {

                    // smazat odpověď
                    ((QuestionImpl) q).delAnswer(ans[i]);

                } else {
                    ans[i].setTitle(request.getParameter("answer" + ans[i].getID()));
                    ans[i].setScore(
                        StringUtils.parseInt(
                            request.getParameter(
                                "answer_credit" + ans[i].getID())));

                    //zjisteni ci je odpoved spravna (single choice)
                    if (q.getType() == 1
                            || q.getType() == 4) {

                        // Types 1 and 4 send one answer_right value holding the chosen answer ID:
                        // answer_right=5 marks answer 5 right and every other answer wrong.
                        if (ans[i].getID()
                                == StringUtils.parseInt(
                                    request.getParameter("answer_right"))) {
                            ans[i].setRight(true);
                        } else {
                            ans[i].setRight(false);
                        }
                        //ano pri multi choice jinak NE
                    } else {
                        // Other types send one checkbox per answer; if "answer_right" + ID is
                        // present the answer is right, whatever its value.
                        if (request.getParameter(
                                "answer_right" + ans[i].getID())
                                != null) {
                            ans[i].setRight(true);
                        } else {
                            ans[i].setRight(false);
                        }
                    }

                    //u nastavuji posici answeru
                    if (q.getType() == 3) {
                        ((FillInAnswerImpl) ans[i]).setPosition(
                            StringUtils.parseInt(
                                request.getParameter(
                                    "position" + ans[i].getID()))
                                - 1);
                    }

                    //u imagemap nastavuji koordinaty
                    if (q.getType() == 4) {
                        ((ImageMapAnswerImpl) ans[i]).setPoints(
                            parsePoints(
                                request.getParameter(
                                    "points" + ans[i].getID())));
                    }
                }

								// Runs inside the answer loop, so setInfoTest and setCurrentTest
								// repeat once per answer.
								TestImpl ti = (TestImpl) test;
								
								try {
									ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
								} catch (AppException e) {
									e.printStackTrace();
								}

                ((AdvancedProfileImpl) profile).setCurrentTest(ti);
            }

            // A positive count_answer means the form asks for more answers: type 4 goes to
            // answerIcon, which reloads the test from "test" and the question from "idx", and
            // other types return 303.
            if (request.getParameter("count_answer") != null
                    && StringUtils.parseInt(request.getParameter("count_answer"))
                    > 0) {
                if (q.getType() == 4) {
                    return answerIcon(request, response, profile);
                }
                return 303;

            }
            ((AdvancedProfileImpl) profile).setCurrentTest(test);
            return 300;

            // 1. nejprve zobrazim dialog tak je defaltni
        } else {
            // The default branch displays one question; idx is passed to getQuestion.
            int tid = StringUtils.parseInt(request.getParameter("tid"));
            int idx = StringUtils.parseInt(request.getParameter("idx"));

            profile.setDbEditFlag(true);
            Test test = profile.getTest(tid);
            profile.setDbEditFlag(false);

            ((AdvancedProfileImpl) profile).setCurrentTest(test);
            Question q = test.getQuestion(idx);
            // Reset first so that questions other than type 4 reach the page with -1 for both
            // sizes.
            sirka = -1;
            delka = -1;
            
            if (q.getType() == 4) {
                getSizeOfPicture(
                  "http://"
                  + request.getServerName()
                  + ":"
                  + request.getServerPort()
                  + q.getImage());
            }
						// Sizes are set here as Integer attributes, while answerIcon sets them as
						// Strings.
						request.setAttribute("sirka", new Integer(sirka));
						request.setAttribute("delka", new Integer(delka));
						return 302;
        }
    }

    /**
     * Splits on "|" into alternating x and y values: "10|20|30|40" gives (10,20) and (30,40). The
     * array size is tokens / 2, so an odd count drops the last token ("1|2|3" gives one point),
     * and a token that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    private Point[] parsePoints(String source) {
        StringTokenizer st = new StringTokenizer(source, "|");
        Point[] points = new Point[st.countTokens() / 2];
        int i = 0;
        while (i < points.length) {
            points[i++] =
                new Point(
                    Integer.parseInt(st.nextToken()),
                    Integer.parseInt(st.nextToken()));
        }
        return points;
    }

    /**
     * Collects every question and answer name that parses as an integer and returns the largest
     * plus one as a string. Names "3", "x" and "7" give "8"; no numeric name gives "1". Question
     * names are checked only for null, answer names also for empty text; any parse failure just
     * skips that name.
     */
    private String makeNewIdent(TestImpl test) {
        Question[] questions = test.getQuestions();
        Vector ident = new Vector();
        for (int i = 0; i < questions.length; i++) {
            if (questions[i].getName() != null) {
                try {
                    ident.add(new Integer(questions[i].getName()));
                } catch (Exception e) {
                    // non-numeric question names are skipped
                }
            }
            Answer[] answer = questions[i].getAnswers();
            for (int i1 = 0; i1 < answer.length; i1++) {
                if (answer[i1].getName() != null
                        && !answer[i1].getName().equalsIgnoreCase("")) {
                    try {
                        ident.add(new Integer(answer[i1].getName()));
                    } catch (Exception e) {
                        // non-numeric answer names are skipped
                    }
                }
            }
        }
        Integer[] pozice =
            (Integer[]) ArrayUtil.toArray(ident, new Integer[ident.size()]);
        // Sorting puts the largest value last, which the next line reads.
        Arrays.sort(pozice);
        int nova_pozice = pozice.length == 0 ? 1 : pozice[pozice.length - 1].intValue() + 1;
        return String.valueOf(nova_pozice);
    }

    /**
     * Loads the image through the AWT Toolkit and waits on a MediaTracker; the Panel exists only
     * because MediaTracker needs a component. The result lands in the sirka and delka fields, not
     * in a return value.
     */
    private void getSizeOfPicture(String questionPath) {
        // zjisteni velikosti obrazku
        Image image = null;
        // A malformed URL sets both fields to -1 and returns before anything is loaded.
        MediaTracker tracker = new MediaTracker(new Panel());
        try {
            image =
                Toolkit.getDefaultToolkit().getImage(new URL(questionPath));
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            sirka = -1;
            delka = -1;
            return;
        }
        tracker.addImage(image, 1);
        try {
            // Blocks the calling thread until the image has loaded or failed; if interrupted, the
            // sizes are still read.
            tracker.waitForID(1);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        // getWidth and getHeight return -1 when the size is still unknown, for example when the
        // load failed.
        sirka = image.getWidth(null);
        delka = image.getHeight(null);
    }

    public int answerIcon(
        HttpServletRequest request,
        HttpServletResponse response,
        PedagogProfileImpl profile) {
        // idx names the question and test names the test; both are parsed to int before use.
        String questionID = request.getParameter("idx");
        String testID = request.getParameter("test");

        // 1. Get the question
        profile.setDbEditFlag(true);
        Test test = profile.getTest(StringUtils.parseInt(testID));
        profile.setDbEditFlag(false);

        // The course found here is not kept; the same getCourse call repeats a few lines down to
        // reach the base directory.
        int courseID = test.getCourseID();
        ((PermissionProfileImpl) profile).getCourse(courseID);

        ((AdvancedProfileImpl) profile).setCurrentTest(test);
        Question q = test.getQuestion(StringUtils.parseInt(questionID));

        // zobrazim obrazek pro imagemapu
        String coremap = ((ProfileImpl) profile).getCoreMap();
        String base =
            ((PermissionProfileImpl) profile)
            .getCourse(test.getCourseID())
            .getBaseDir();
        // Joins the core map, a backslash, the course base directory and the question's clear
        // image path, then turns every backslash into a slash: "m", "c/" and "a.gif" give
        // "m/c/a.gif".
        String pathFile =
            coremap
            + "\\"
            + base
            + ((QuestionImpl) q).getClearImage();
        pathFile = pathFile.replace('\\', '/');
        
        // The size comes from fetching that path over HTTP from this server, while the path
        // attribute below sends q.getImage() to the page.
        getSizeOfPicture(
            "http://"
            + request.getServerName()
            + ":"
            + request.getServerPort()
            + pathFile);
        
				// Sizes go to the page as Strings, and the question's title, image, type, comment
				// and idx go with them.
				request.setAttribute("sirka", "" + sirka);
        request.setAttribute("delka", "" + delka);
        request.setAttribute("question", q.getTitle());
        request.setAttribute("path", q.getImage());
        request.setAttribute("type", (new Integer(q.getType())).toString());
        request.setAttribute("comment", q.getComment());
        request.setAttribute("idx", questionID);

        return 305;
    }

    /**
     * Creates an image map answer.
     */
    public int addAnswerImage(
        HttpServletRequest request,
        HttpServletResponse response,
        PedagogProfileImpl profile) {

        // isRight is true only when the checkbox value is "on" in any case.
        boolean isRight =
            request.getParameter("isRight") != null
            && request.getParameter("isRight").toLowerCase().equals("on");
        // points is read as "|"-separated x and y values, as parsePoints expects.
        int score = StringUtils.parseInt(request.getParameter("score"));
        Point[] points =
            parsePoints(request.getParameter("points"));
        int tid = StringUtils.parseInt(request.getParameter("testID"));
        int idx = StringUtils.parseInt(request.getParameter("idx"));
        String feedback = request.getParameter("feedback");
        String answerTitle = request.getParameter("answer");

        profile.setDbEditFlag(true);
        TestImpl testImpl = (TestImpl) profile.getTest(tid);
        profile.setDbEditFlag(false);

        QuestionImpl q = (QuestionImpl) testImpl.getQuestion(idx);
        // When the new answer is right, every existing answer is first marked wrong, so at most
        // the new one stays right.
        if (isRight) {
            Answer[] ai = q.getAnswers();
            for (int i = 0; i < ai.length; i++) {
                ((AnswerImpl) ai[i]).setRight(false);
            }
        }

        // The cast needs addAnswer on this question to return an ImageMapAnswerImpl.
        ImageMapAnswerImpl answer =
            (ImageMapAnswerImpl) q.addAnswer(
                answerTitle,
                score,
                isRight,
                this.makeNewIdent(testImpl));
        answer.setPoints(points);
        answer.setFeedback(feedback);
				try {
					testImpl.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
				} catch (AppException e) {
					e.printStackTrace();
				}
        ((AdvancedProfileImpl) profile).setCurrentTest(testImpl);
        return 300;
    }

    /**
     * Only echoes the question and test IDs and the allowed picture and media extension lists to
     * view 320.
     */
    public int addPictures(
        HttpServletRequest request,
        HttpServletResponse response,
        PedagogProfileImpl profile) {
        String idQuestion = request.getParameter("idx");
        String idTest = request.getParameter("tid");
        request.setAttribute("idq", idQuestion); // id question
        request.setAttribute("tid", idTest); // id test

        request.setAttribute("format_picture", this.getValidFormatPicturesString());
        request.setAttribute("format_media", this.getValidFormatHotmediaString());

        return 320;
    }

    public int updatePictureQuestion(
        HttpServletRequest request,
        HttpServletResponse response,
        PedagogProfileImpl profile) {

        // null means the upload failed and loadQuestion has already put the error text in the msg
        // attribute.
        UploadQuestion up = this.loadQuestion(request, response, profile);
        if (up == null) {
            return sendError(
                request,
                profile.getCommand(488) + "?tid=" + ((AdvancedProfileImpl) profile).getCurrentTest().getID(),
                (String) request.getAttribute("msg"));
        }
        // A -1 result is only logged; the same view is still shown.
        if (updatePicture(up, profile) == -1) {
            Edoceo.getApp().logInfo(
                5,
                "Picture file has invalid format or invalid parameters",
                profile);
        }
        // Returns to view 320 with the same attributes as addPictures, so the upload form appears
        // again.
        request.setAttribute("idq", up.getQuestionID());
        request.setAttribute("tid", String.valueOf(((AdvancedProfileImpl) profile)
							.getCurrentTest().getID()));

        request.setAttribute("format_picture", this.getValidFormatPicturesString());
        request.setAttribute("format_media", this.getValidFormatHotmediaString());

        return 320;
    }

    public int updateHotMediaQuestion(
        HttpServletRequest request,
        HttpServletResponse response,
        PedagogProfileImpl profile) {

        // Same steps as updatePictureQuestion, with media checks and media extensions.
        UploadQuestion up = this.loadQuestion(request, response, profile);
        if (up == null) {
            return sendError(
                request,
                profile.getCommand(488) + "?tid=" + ((AdvancedProfileImpl) profile).getCurrentTest().getID(),
                (String) request.getAttribute("msg"));
        }
        if (updateHotMedia(up, profile) == -1) {
            Edoceo.getApp().logInfo(
                5,
                "Media file has invalid format or invalid parameters",
                profile);
        }
        request.setAttribute("idq", up.getQuestionID());
        request.setAttribute("tid", String.valueOf(((AdvancedProfileImpl) profile)
							.getCurrentTest().getID()));

        request.setAttribute("format_picture", this.getValidFormatPicturesString());
        request.setAttribute("format_media", this.getValidFormatHotmediaString());

        return 320;
    }

    /**
     * Leaves the image as it was when no file name came with the upload. It returns -1 without
     * setInfoTest when the extension is not in the picture list. Otherwise it stores the path
     * under "resources/images/" plus the file name and saves the test.
     */
    private int updatePicture(UploadQuestion up, PedagogProfileImpl profile) {
        String file = up.getDirName() + "/" + up.getFileName();
        Test test = ((AdvancedProfileImpl) profile).getCurrentTest();
        Question q =
            test.getQuestion(StringUtils.parseInt(up.getQuestionID()));

        if (up.getFileName() != null
                && up.getFileName().length() > 0
                && !isValidFormat(
                    up.getFileName(),
                    this.getValidFormatPicturesString())) {
            return -1;
        } else if (up.getFileName() != null && up.getFileName().length() > 0) {
            q.setImage("resources/images/" + up.getFileName());
        }

				TestImpl ti = (TestImpl) test;
				
				try {
					ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
				} catch (AppException e) {
					e.printStackTrace();
				}
				
        ((AdvancedProfileImpl) profile).setCurrentTest(ti);
        return 0;
    }

    /**
     * Only QuestionImpl questions get media changes; for others it goes straight to setInfoTest. A
     * named file must have an allowed media extension or the method returns -1.
     */
    private int updateHotMedia(UploadQuestion up, PedagogProfileImpl profile) {
        String file = up.getDirName() + "/" + up.getFileName();
        Test test = ((AdvancedProfileImpl) profile).getCurrentTest();
        Question question =
            test.getQuestion(StringUtils.parseInt(up.getQuestionID()));

        if (question instanceof QuestionImpl) {
            QuestionImpl q = (QuestionImpl) question;
            if (up.getFileName() != null && up.getFileName().length() > 0) {
                if (!isValidFormat(
                    up.getFileName(),
                    this.getValidFormatHotmediaString())) {
                    return -1;
                } else {
                    q.setMultimedia("resources/images/" + up.getFileName());
                }
            }
            // Width and height are both required on every call; if either is missing it returns
            // -1, after any new file has already been set on the question, and skips setInfoTest
            // and setCurrentTest.
            if (up.getWidth() != null
                    && up.getWidth().length() > 0
                    && up.getHigh() != null
                    && up.getHigh().length() > 0) {
                q.setMultimediaSize(
                    StringUtils.parseInt(up.getWidth()),
                    StringUtils.parseInt(up.getHigh()));
            } else {
                return -1;
            }

          /* parametry pro flash */
          if (((up.getFileName() == null || up.getFileName().length() == 0) && q.isFlash()) ||
              (up.getFileName() != null && FileUtil.getSuffix(up.getFileName()).equalsIgnoreCase("swf"))) {
            // Player settings apply when no file comes and the question already reports isFlash,
            // or when the new file ends in "swf". Blank inputs take the defaults: a fixed plugins
            // page, quality "high" and colour "#FFFFFF".
            if ((up.getPluginspage() != null) && (up.getPluginspage().length() != 0)) {
              q.setPluginspage(up.getPluginspage());
            } else {
              q.setPluginspage("http://www.macromedia.com/go/getflashplayer");
            }

            if ((up.getQuality() != null) && (up.getQuality().length() != 0)) {
              q.setQuality(up.getQuality());
            } else {
              q.setQuality("high");
            }

            if ((up.getColour() != null) && (up.getColour().length() != 0)) {
              q.setColour(up.getColour());
            } else {
              q.setColour("#FFFFFF");
            }
          } else {
            // Any other media gets all three player settings cleared to empty strings.
            q.setPluginspage("");
            q.setQuality("");
            q.setColour("");
          }
				}
				
				TestImpl ti = (TestImpl) test;
				
				try {
					ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
				} catch (AppException e) {
					e.printStackTrace();
				}
				
        ((AdvancedProfileImpl) profile).setCurrentTest(ti);
        return 0;
    }

    /**
     * Builds an UploadQuestion on the profile's core path and lets uloz read the upload from the
     * request. An IOException sets msg to msg.import.io.errors, and any other Throwable sets it to
     * msg.import.some.errors. Either way it returns null.
     */
    private UploadQuestion loadQuestion(
        HttpServletRequest request,
        HttpServletResponse response,
        PedagogProfileImpl profile) {
        UploadQuestion up = null;
        try {
            up = new UploadQuestion(((ProfileImpl) profile).getCorePath());
            up.uloz(request, response, profile);
            Edoceo.getApp().logInfo(
                5,
                "The course was successfully added to system with index ",
                profile);
        } catch (IOException ex) {
            Edoceo.getApp().logError(
                1,
                "ImportHandler.loadQuestion() failed - " + ex.toString(),
                profile);
            request.setAttribute("msg",
                ((ProfileImpl) profile).getMessage("msg.import.io.errors"));
            up = null;
        } catch (Throwable ex) {
            Edoceo.getApp().logException(
                "ImportHandler.loadQuestion()",
                ex,
                profile);
            request.setAttribute("msg",
                ((ProfileImpl) profile).getMessage("msg.import.some.errors"));
            up = null;
        }
        return up;
    }

    /**
     * Compares the trimmed file suffix with each trimmed entry, ignoring case: "a.GIF" against
     * "gif, jpg" matches.
     */
    private boolean isValidFormat(String fileName, String formatString) {
        String[] formatArray = this.toArray(formatString);
        String extension = FileUtil.getSuffix(fileName).trim();
        for (int i = 0; i < formatArray.length; i++) {
            if (extension.equalsIgnoreCase(formatArray[i].trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits on commas; StringTokenizer skips empty tokens, so "gif,,jpg" gives two entries.
     */
    private String[] toArray(String formats) {
        Vector vector = new Vector();
        StringTokenizer st = new StringTokenizer(formats, ",");
        while (st.hasMoreElements())
            vector.addElement(st.nextElement());
        return (String[]) ArrayUtil.toArray(vector, new String[vector.size()]);
    }

    /**
     * Deletes the question's multimedia, saves the test, stores it as current and returns to view
     * 320 with the IDs and format lists.
     */
    public int delQuestionMedia(
        HttpServletRequest request,
        HttpServletResponse response,
        PedagogProfileImpl profile) {
        int tid = StringUtils.parseInt(request.getParameter("tid"));
        int idq = StringUtils.parseInt(request.getParameter("idq"));

        Test test = profile.getTest(tid);
        Question q = test.getQuestion(idq);
        q.deleteMultimedia();
        TestImpl ti = (TestImpl) test;
				try {
					ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
				} catch (AppException e) {
					e.printStackTrace();
				}
        ((AdvancedProfileImpl) profile).setCurrentTest(ti);
        request.setAttribute("idq", String.valueOf(idq)); // id question
        request.setAttribute("tid", String.valueOf(tid)); // id test
        Edoceo.getApp().logInfo(
            5,
            "Media from question was deleted successfully");

        request.setAttribute("format_picture", this.getValidFormatPicturesString());
        request.setAttribute("format_media", this.getValidFormatHotmediaString());

        return 320;
    }

    /**
     * Same steps as delQuestionMedia but calls deleteImage.
     */
    public int delQuestionImage(
        HttpServletRequest request,
        HttpServletResponse response,
        PedagogProfileImpl profile) {
        int tid = StringUtils.parseInt(request.getParameter("tid"));
        int idq = StringUtils.parseInt(request.getParameter("idq"));

        Test test = profile.getTest(tid);
        Question q = test.getQuestion(idq);
        q.deleteImage();
				TestImpl ti = (TestImpl) test;
				try {
					ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
				} catch (AppException e) {
					e.printStackTrace();
				}
				((AdvancedProfileImpl)profile).setCurrentTest(ti);
        request.setAttribute("idq", String.valueOf(idq)); // id question
        request.setAttribute("tid", String.valueOf(tid)); // id test
        Edoceo.getApp().logInfo(
            5,
            "Picture from question was deleted successfully");

        request.setAttribute("format_picture", this.getValidFormatPicturesString());
        request.setAttribute("format_media", this.getValidFormatHotmediaString());

        return 320;
    }

    /**
     * Loads the bundle on every call; a missing key makes getString throw
     * MissingResourceException.
     */
    private String getFormat(String key) {
        ResourceBundle rb =
            ResourceBundle.getBundle("com.ralnono.edoceo." + "pedagog.Formats");
        return rb.getString(key);
    }

    public String getValidFormatPicturesString() {
        return this.getFormat(FORMAT_QUESTION_PIC);
    }

    public String getValidFormatHotmediaString() {
        return this.getFormat(FORMAT_QUESTION_MEDIA);
    }
    
    /**
     * Loads the test but neither stores nor changes it; the view code alone is returned.
     */
    public int editRandom(
	    HttpServletRequest request,
	    HttpServletResponse response,
	    PedagogProfileImpl profile) {
	    // 1. Get the test ID
	    int tid = StringUtils.parseInt(request.getParameter("tid"));
	    Test test = profile.getTest(tid);

	    TestImpl ti = (TestImpl) test;
	    
	    return 326;
	}
    
	public int editAttemptTest(
	    HttpServletRequest request,
	    HttpServletResponse response,
	    PedagogProfileImpl profile) {
	    return 328;
	} 
	
	/**
	 * Returns 323 if the test is not random. It changes one part of a random test: indexPart
	 * selects the entry in four parallel arrays (high index, low index, question count, minimum
	 * score).
	 */
	public int updateRandom(
	    HttpServletRequest request,
	    HttpServletResponse response,
	    PedagogProfileImpl profile) {
	    
	    // 1. Get the test ID
	    int tid = StringUtils.parseInt(request.getParameter("tid"));
			int indexPart = StringUtils.parseInt(request.getParameter("indexPart"));
	    Test test = profile.getTest(tid);

	    if (!(test instanceof RandomTestImpl))
	    		return 323;
	    
	    ((AdvancedProfileImpl) profile).setCurrentTest(test);
		    
	    RandomTestImpl ti = (RandomTestImpl) test;
	    int[] high = ti.getHighIndex();
	    int[] low = ti.getLowIndex();
	    int[] quest = ti.getNumQuestionsRnd();
	    int[] minSc = ti.getMinScoresRnd();
	    
	    // indexPart must be inside all four arrays; otherwise nothing changes and view 326 is
	    // shown.
	    if (indexPart < 0
	            || indexPart >= high.length
	            || indexPart >= low.length
	            || indexPart >= quest.length
	            || indexPart >= minSc.length)
	    		return 326;
	    
	    // The arrays are changed in place and then passed back through the setters, so with arrays
	    // of length 2 and indexPart 1 only the second entries change.
	    high[indexPart] = StringUtils.parseInt(request.getParameter("highIdx"));
	    low[indexPart] = StringUtils.parseInt(request.getParameter("lowIdx"));
	    quest[indexPart] = StringUtils.parseInt(request.getParameter("numQuest"));
	    minSc[indexPart] = StringUtils.parseInt(request.getParameter("minScore"));
	    
	    ti.setHighIndex(high);
	    ti.setLowIndex(low);
	    ti.setNumQuestionsRnd(quest);
	    ti.setMinScoresRnd(minSc);
	    
	    // Called after all four setters, before setInfoTest.
	    ti.repeat();	//aby se nastavily ownRndParts
	    
			try {
				ti.setInfoTest(null, null, null, null, ((ProfileImpl)profile).getLocale());
			} catch (AppException e) {
				e.printStackTrace();
			}
	    
	    return 326;
	} 
	
	// vybrat pro mazani jednu ze sekci rozdelujici otazky do casti
	public int removeRandomPart(
	    HttpServletRequest request,
	    HttpServletResponse response,
	    PedagogProfileImpl profile) {
		
		// With an index, it stores that section in the profile and asks for confirmation;
		// deleteRandomPart later reads it. Without one, the stored section is cleared to -1.
		String index = request.getParameter("index");
		
		if (index != null) {
			profile.setCurrentSection(StringUtils.parseInt(index));
			String message = 
				((ProfileImpl) profile).getMessage("msg.delete.test.random.section");
			String yes = profile.getCommand(539); 
			String no = profile.getCommand(537);
			return sendQuestion(request, yes, no, message);
		}
		profile.setCurrentSection(-1);
		return 326;
	} 
	
	// smazat danou sekci pri potvrzeni
	public int deleteRandomPart(
	    HttpServletRequest request,
	    HttpServletResponse response,
	    PedagogProfileImpl profile) {
		// Depends on removeRandomPart having stored the section; it is reset to -1 before the
		// delete, so a second confirmation finds no section.
		int tid = ((AdvancedProfileImpl) profile).getCurrentTest().getID();
		int index = profile.getCurrentSection();
		profile.setCurrentSection(-1);
		Test test = profile.getTest(tid);
		RandomTestImpl ti = (RandomTestImpl) test;
		int numRand = ti.getHighIndex().length;
		
		// A mask marking only the chosen part: numRand 3 and index 1 give {false, true, false};
		// index -1 marks none.
		boolean[] del = new boolean[numRand];
		
		for (int i=0; i < numRand; i++) {
			if ( index == i)
				del[i] = true;
			else
				del[i] = false;
		}
		
		ti.removeRndPart(del);
		try {
			ti.setInfoTest(null, null, null, null, ((ProfileImpl) profile).getLocale());
		} catch (AppException e) {
			e.printStackTrace();
		}
		
		((AdvancedProfileImpl) profile).setCurrentTest(profile.getTest(ti.getID()));
		
		
		// The current test was reloaded from the profile after setInfoTest, so later views read
		// the stored state.
		return 326;
	}
	
	// pridat dalsi cast k testu
	public int addRandomPart(
	    HttpServletRequest request,
	    HttpServletResponse response,
	    PedagogProfileImpl profile) {
	
		
		return 327;
	} 

	/**
	 * Here we add parts from request parametr
	 * 
	 */
	public int newRandomPart(
		HttpServletRequest request,
	    HttpServletResponse response,
	    PedagogProfileImpl profile) {
		// 1. Get the test ID
		int tid = StringUtils.parseInt(request.getParameter("tid"));
		// highIdx, lowIdx, numQuest and minScore are read here but used only on the random path
		// below.
		Test test = profile.getTest(tid);
		
		int highIdx = StringUtils.parseInt(request.getParameter("highIdx"));
		int lowIdx = StringUtils.parseInt(request.getParameter("lowIdx"));
		int numQuest = StringUtils.parseInt(request.getParameter("numQuest"));
		int minSc = StringUtils.parseInt(request.getParameter("minScore"));
		
		// A non-random test is converted first, and then updateRandom handles the request using
		// indexPart and its own parameters, so addRndPart does not run on this path.
		if (!test.isRandom()) {
			this.changeTest(test, profile);
			return this.updateRandom(request, response, profile);
		}
		
		// Reloads the test by ID instead of using the object loaded above.
		TestImpl ti = (TestImpl) profile.getTest(test.getID());
		
		ti.addRndPart(highIdx, lowIdx, numQuest, minSc);
		
		try {
			ti.setInfoTest(null, null, null, null, ((ProfileImpl) profile).getLocale());
		} catch (AppException e) {
			e.printStackTrace();
		}
		((AdvancedProfileImpl) profile).setCurrentTest(ti);
		
				
		return 326;
		
	}
	
	/**
	 * Converts only a test that is not already a RandomTestImpl. It saves the test and then
	 * re-fetches it, and the cast needs getTest to return a RandomTestImpl now; an already-random
	 * test is left alone.
	 */
	public void changeTest(Test test, PedagogProfileImpl profile) {
		if (!(test instanceof RandomTestImpl)) {
			TestImpl ti = (TestImpl) test;
			ti.changeToRandomTest();
			try {
				ti.setInfoTest(null, null, null, null, ((ProfileImpl) profile).getLocale());
			} catch (AppException e) {
				e.printStackTrace();
			}
			RandomTestImpl ri = (RandomTestImpl)profile.getTest(test.getID());
			((AdvancedProfileImpl) profile).setCurrentTest(ri);
		}
	}
}
