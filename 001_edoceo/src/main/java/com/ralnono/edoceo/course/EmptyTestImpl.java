package com.ralnono.edoceo.course;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.Question;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.TestStatistics;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.user.ProfileImpl;

import java.util.Properties;

/**
 * Stands in where no test exists: getters give zero, an empty string, false or an empty array, and
 * setters, save and insert do nothing, so callers need no null checks. The superclass gets null as
 * its first argument.
 */
public class EmptyTestImpl extends TestImpl implements Test {

    protected EmptyTestImpl (ProfileImpl profile) {
        super(null, profile);
    }

    public int getID () { return 0;}

	public int getUserID () {return 0;}

	public int getCourseID () {return 0;}

	public String getName () {return "";}

	public String getDescription () {return "";}

	public int getAttempt () {return 0;}

	public int getSign () {return 0;}

	public void setSign (int sign) {}

    public void setCourseID (int cpid) {}

    protected void setUserID (int uid) {}

	public String getIdent () {return "";}

	public String getTitle () {return "";}

	public String getComment () {return "";}

	/** Maximal score to reach.
	 */
	public int getMaxScore () {return 0;}

	/** Minimal score to reach.
	 */
	public int getMinScore () {return 0;}

	/** Score got during a single session.
	 */
	public int getScore () {return 0;}

	/** Test success: passed or failed.
	 */
	public boolean isRight () {return false;}

    /** Return true if a test is absolved - user has reached a minimal number of points.
    */
    public boolean absolved () {return false;}

	/** Show right answers for wrong ones.
	 */
	public boolean showRightAnswers () {return false;}

	/** Number of questions in a choice test.
	 */
	public int getNumQuestins () {return 0;}

	/** Test timeout. 0 means no timeout.
	 */
	public int getTimeLimit () {return 0;}

	/** Number of attempts to take the test. 0 means no limit.
	 */
	public int getNumAttempts () {return 0;}

    /**
     * getNumAttempts is 0 here, so this is always false.
     */
    public boolean canRepeat () {if (getNumAttempts() > 0) return true; return false;}

	/** Number of right answers.
	 */
	public int getNumRightAnswers () {return 0;}

	/** Number of answers not right.
	 */
	public int getNumBadAnswers () {return 0;}

	/**
	 * The ID is always 0, so this is false, which tells the empty test apart from a stored one.
	 */
	public boolean isValid(){
		if (getID() > 0) return true;
		return false;
	}

	/** Questions list.
	 */
	public Question[] getQuestions () {return new Question[0];}

	/**
	 * @param id Question id.
	 * @return Searched Question.
	 */
	public Question getQuestion (int id) {return new QuestionImpl();}

	/**
	 * @param ident Question name.
	 * @return Searched question.
	 */
	public Question getQuestion (String ident) {return new QuestionImpl();}

	public void setAnswers (Properties params) throws AppException {}

	/** Return test name.
	 */
	public String toString () {return "";}

    /**
     * Every empty test hashes to 0.
     */
    public int hashCode () {return 0;}

    public void repeat () {}

    public void init (CoursePackage course) {}

    protected void setMaxScore (int score) {}

    /** Minimal score to reach.
    */
    protected void setMinScore (int score) {}

    public void save () throws AppException {}

    public void insert() throws AppException {}

    public TestStatistics getStatistics (AdvancedProfile profile, boolean refresh) {return new TestStatisticsImpl();}

    public void setQuestionsStatistics (AdvancedProfile profile) {}

    public void updateDBScore() {}

    public Question[] getAllQuestions () { return new Question[0];}

}
