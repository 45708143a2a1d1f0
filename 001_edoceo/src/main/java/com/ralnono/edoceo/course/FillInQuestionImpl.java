/*
 * Models a fill-in-the-blank question: the title marks each blank with the separator ***, and each
 * answer carries the position of the blank it belongs to. read counts the blanks into _fields,
 * which then sizes the per-blank arrays built by getRightAnswers, getSelectedAnswers and isRight,
 * so read must run before those are used. select matches a student's typed text against the
 * answers stored for one blank, and adds a new selected answer when nothing matches. isRight then
 * compares the selected answer of each blank with the right answers at that blank.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Answer;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.FieldTokenizer;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class FillInQuestionImpl extends QuestionImpl {

	/**
	 * Number of blanks; only read sets it, adding one for each separator found in the title.
	 */
	private int _fields = 0;
	private boolean _case_sensitive = true;
	private boolean _answer_as_drop_down_list;
	
	private static final String _field_separator = "***";

	/**
	 * Constructor for FillInQuestion.
	 * @param id
	 */
	protected FillInQuestionImpl(int id) {
		super(id, 3);
	}

	/**
	 * Read from XML
	 * @param element from XML file
	 * @exception SAXException
	 * @exception AppException
	 */
	protected void read(Element element) throws SAXException, AppException {
		super.read(element);

		String valueCase = element.getAttribute("casesenzitive");
		// The attribute name is spelled casesenzitive here and in build, so the two must change
		// together.
		_case_sensitive = StringUtils.parseBool(valueCase, false); //case sensitive
		
		String valueDrop = element.getAttribute("answerasdropdownlist");
		_answer_as_drop_down_list = StringUtils.parseBool(valueDrop, false);

		// Each token equal to the separator counts as a blank, so a title such as "Capital of ***
		// is ***" gives _fields of 2.
		FieldTokenizer tok = new FieldTokenizer(getTitle(), _field_separator, true);
		while (tok.hasMoreTokens()) {
			if (_field_separator.equals(tok.nextToken())) {
				_fields++;
			}
		}
	}

	/**
	 * Builds XML
	 * @param root XML
	 * @return Element XML
	 */
	protected Element build(Node root) {
		Element question = super.build(root);
		Document doc = root.getOwnerDocument();

		Attr attribCase = doc.createAttribute("casesenzitive");
		attribCase.setValue((_case_sensitive ? "yes" : "no")); //case sensitive
		question.setAttributeNode(attribCase);

		Attr attribQest = doc.createAttribute("answerasdropdownlist");
		attribQest.setValue((_answer_as_drop_down_list ? "yes" : "no"));
		question.setAttributeNode(attribQest);

		return question;
	}

	/**
	 * Method getTitleElements.
	 * @return Object[]
	 */
	public Object[] getTitleElements() {
		Vector temp = new Vector();
		// Text between separators is kept as strings, and each separator becomes a plain Object
		// placeholder, so the array holds text and blank markers in title order.
		FieldTokenizer tok = new FieldTokenizer(getTitle(), _field_separator, true);
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			if (_field_separator.equals(token)) {
				temp.addElement(new Object());
			} else {
				temp.addElement(token);
			}
		}
		return ArrayUtil.toArray(temp, new Object[0]);
	}

	/**
	 * Method getIdent.
	 * @param answer_id
	 * @return String
	 */
	public String getIdent(int answer_id) {
		// Appends the answer id straight after the question ident with no delimiter, so ident 12
		// and answer 3 give "123".
		return new StringBuffer(String.valueOf(getIdent())).append(answer_id).toString();
	}

	/**
	 * Blank i counts as right when its selected answer is selected, has the same ID as a right
	 * answer, and that right answer sits at position i; matched scores are summed. Returns 1 when
	 * no blank matched, 2 when some blank failed or the sum is below getMaxScore(), and 0
	 * otherwise. For example, two matched blanks scoring 2 each against a maximum of 5 still give
	 * 2.
	 */
	public int isRight() {
		boolean[] right = new boolean[_fields];
		boolean oneRight = false;
		int score = 0;

		FillInAnswerImpl[] goods = (FillInAnswerImpl[]) getAllRightAnswers();
		Answer[] selected = getSelectedAnswers();
		for (int i = 0; i < selected.length; i++) {
			right[i] = false;
			for (int j = 0; j < goods.length; j++) {
				if (selected[i].isSelected() && (selected[i].getID() == goods[j].getID()) && (goods[j].getPosition() == i)) {
					right[i] = true;
					oneRight = true;
					score += selected[i].getScore();
					break;
				}
			}
		}

		if (oneRight) {
			for (int k = 0; k < _fields; k++) {
				if (!right[k]) {
					return 2;
				}
			}
			if (score < getMaxScore()) {
				return 2;
			}
		} else {
			return 1;
		}
		return 0;

	}

	/**
	 * Method select.
	 * @param name
	 * @param value
	 */
	protected void select(String name, String value) {
		// Only names with a '|' after the first character are handled, and the digits after it
		// give the blank position, so "q|1" targets blank 1; a non-numeric suffix throws
		// NumberFormatException.
		int i = name.indexOf('|');
		if (i > 0) {
			boolean found = false;
			int pos_id = Integer.parseInt(name.substring(i + 1));
			FillInAnswerImpl[] answers = getAnswers(pos_id);
			value = value.trim();
			// When matching ignores case, both the typed value and each stored title are
			// lowercased before comparing.
			if (!_case_sensitive) {
				value = value.toLowerCase();
			}
			// Every matching answer is selected, not just the first.
			for (i = 0; i < answers.length; i++) {
				if (_case_sensitive) {
					if (value.equals(answers[i].getTitle())) {
						found = true;
						answers[i].select(true);
					}
				} else {
					String answerTitle = answers[i].getTitle().toLowerCase();
					if (value.equals(answerTitle)) {
						found = true;
						answers[i].select(true);
					}
				}
			}

			if (!found) {
				// No stored answer matched, so the typed text becomes a new selected answer at
				// this blank. Its id is one past the current answer count, and its title is the
				// trimmed and possibly lowercased text.
				AnswerImpl answer = new FillInAnswerImpl(getAnswers().length + 1, pos_id);
				answer.select(true);
				answer.setName(getName());
				answer.setTitle(value);
				addAnswer(answer);
			}
		}
	}

	/**
	 * Clear question's selections!!
	 * Method clear.
	 */
	protected void clear() {
		Answer answer;
		// Looks up answers by the question's name and removes each selected one before the
		// superclass clears the rest.
		while ((answer = getAnswer(getName())) != null) {
			if (answer.isSelected()) {
				removeAnswer(answer);
			}
		}
		super.clear();
	}

	/* (non-Javadoc)
	 * @see com.ralnono.edoceo.course.QuestionImpl#createAnswer(int)
	 */
	protected AnswerImpl createAnswer(int id) {
		return new FillInAnswerImpl(id);
	}

	public Answer[] getRightAnswers() {
		Answer[] rights = new Answer[_fields];
		Answer[] answers;
		int i, j;

		// For each blank the preferred answer is a right one marked best, then the first right
		// one. Failing both, it is a fresh answer created with id i that is not added to the
		// question.
		for (i = 0; i < _fields; i++) {
			rights[i] = null;
			answers = getAnswers(i);

			// Priority #1: Best
			for (j = 0; j < answers.length; j++) {
				if (answers[j].isRight() && ((FillInAnswerImpl) answers[j]).isBest()) {
					rights[i] = answers[j];
					break;
				}
			}
			if (rights[i] == null) {
				// Priority #2: Right
				for (j = 0; j < answers.length; j++) {
					if (answers[j].isRight()) {
						rights[i] = answers[j];
						break;
					}
				}
			}
			// If no right answer, make one for later
			if (rights[i] == null) {
				rights[i] = createAnswer(i);
			}
		}
		return rights;
	}

	/**
	 * Method getAllRightAnswers.
	 * @return Answer[]
	 */
	public Answer[] getAllRightAnswers() {
		Vector rights = new Vector();
		FillInAnswerImpl[] ans;

		// Right answers are gathered blank by blank from 0 to _fields - 1, so an answer whose
		// position is outside that range is left out.
		for (int i = 0; i < _fields; i++) {
			ans = getAnswers(i);
			for (int j = 0; j < ans.length; j++)
				if (ans[j].isRight()) {
					rights.addElement(ans[j]);
				}
		}
		return (FillInAnswerImpl[]) ArrayUtil.toArray(rights, new FillInAnswerImpl[0]);
	}

	/**
	 * Method getAllAnswers.
	 * @return Answer[]
	 */
	public Answer[] getAllAnswers() {
		Vector answers_to_return = new Vector(); // vector with ALL answers to return
		FillInAnswerImpl[] ans; // current answers .

		// for each field, get the answers
		for (int i = 0; i < _fields; i++) {
			ans = getAnswers(i);
			for (int j = 0; j < ans.length; j++)
				answers_to_return.addElement(ans[j]);
		}
		return (FillInAnswerImpl[]) ArrayUtil.toArray(answers_to_return, new FillInAnswerImpl[0]);
	}

	public Answer[] getSelectedAnswers() {
		// One entry per blank: the first selected answer at that position, or a new unattached
		// answer when none is selected, so the array never holds null.
		Answer[] selected = new Answer[_fields];
		Answer[] answers;

		for (int i = 0; i < _fields; i++) {
			selected[i] = null;
			answers = getAnswers(i);
			for (int j = 0; j < answers.length; j++) {
				if (answers[j].isSelected()) {
					selected[i] = answers[j];
					break;
				}
			}
			if (selected[i] == null) {
				selected[i] = createAnswer(i); // create a student's answer
			}
		}
		return selected;
	}

	/**
	 * Method getAnswers.
	 * @param id
	 * @return FillInAnswerImpl[]
	 */
	private FillInAnswerImpl[] getAnswers(int id) {
		// Filters the full answer list by position and keeps list order; every stored answer is
		// cast to FillInAnswerImpl.
		Vector temp = new Vector();
		Answer[] answers = getAnswers();
		for (int i = 0; i < answers.length; i++) {
			if (((FillInAnswerImpl) answers[i]).getPosition() == id) {
				temp.addElement(answers[i]);
			}
		}
		return (FillInAnswerImpl[]) ArrayUtil.toArray(temp, new FillInAnswerImpl[0]);
	}
	
	/**
	 * Get all the RIGHT answers from a position in the answers list
	 * 
	 */
	public FillInAnswerImpl[] getRightAnsAtPosition (int position){
		// Unlike getAllRightAnswers, this scans every answer, so it works for any position value.
		Vector temp = new Vector();
		Answer[] answers = getAnswers();
		for (int i = 0; i< answers.length; i++){
			if (((FillInAnswerImpl) answers[i]).getPosition() == position && answers[i].isRight() == true ){
				temp.addElement(answers[i]);
			}
		}
		return (FillInAnswerImpl[]) ArrayUtil.toArray(temp, new FillInAnswerImpl[0]);
	}
	
	/*
	 * returns whether the answer is displayed as a drop down list
	 */
	public boolean isAnswerAsDropDownList() {
		return _answer_as_drop_down_list;
	}
	
	public void useAnswerAsDropDownList(boolean value) {
		_answer_as_drop_down_list = value;
	}
	
	public Answer[] getAnswersInSection(int section) {
		// getAllAnswers only returns answers at positions 0 to _fields - 1, so a section outside
		// that range yields an empty array.
		FillInAnswerImpl[] answers = (FillInAnswerImpl[]) getAllAnswers();
		Vector ansInSec = new Vector();
		
		for (int i = 0; i < answers.length; i++) {
			if (section == answers[i].getPosition()) {
				ansInSec.add(answers[i]);
			}
		}
		
		return (Answer[]) ArrayUtil.toArray(ansInSec, new Answer[ansInSec.size()] );
	}
}
