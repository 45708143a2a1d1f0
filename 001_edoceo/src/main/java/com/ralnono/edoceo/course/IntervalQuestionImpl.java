/*
 * Question that compares a single numeric student answer with a correct value and its tolerance
 * range. select stores the student's text as the answer with ID 2. isRight expects the correct
 * answer first and the student's answer second in the answer list.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Answer;
import com.ralnono.edoceo.application.AppException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class IntervalQuestionImpl extends QuestionImpl {
	/**
	 * Constructor for IntervalQuestion.
	 * @param id
	 */
	protected IntervalQuestionImpl(int id) {
		super(id, 6);
	}

	/**
	 * Read from XML
	 * @param element from XML file
	 * @exception SAXException
	 * @exception AppException
	 */
	protected void read(Element element) throws SAXException, AppException {
		super.read(element);
	}

	public Answer[] getRightAnswers() {
		return getAnswers();
	}

	public Answer[] getSelectedAnswers() {
		return getAnswers();
	}

	/**
	 * @see com.ralnono.edoceo.course.QuestionImpl#createAnswer(int)
	 * @param id ID
	 * @return AnswerImpl answer
	 */
	protected AnswerImpl createAnswer(int id) {
		return new IntervalAnswerImpl(id);
	}
	
	/**
	 * @see com.ralnono.edoceo.course.QuestionImpl#select(String, String)
	 * @param name
	 * @param value
	 */
	protected void select(String name, String value) {
		// the student's answer is stored with ID 2
		AnswerImpl answer = (AnswerImpl)getAnswer(2); 
		
		// An existing student answer is overwritten and its score and right flag are reset, so
		// repeated submissions keep a single answer.
		if (answer != null) {
			answer.setName(name);
			answer.setTitle(value);
			answer.select(true);
			answer.setScore(0);
			answer.setRight(false);
		} else {
			answer = new AnswerImpl(2);
			answer.setName(name);
			answer.setTitle(value);
			answer.select(true);
			answer.setScore(0);
			answer.setRight(false);	
			addAnswer(answer);
		}
	}

	public int isRight() {
		Answer[] answers = getAnswers();
		// With correct value 10, minus 2 and plus 3, the range is 8 to 13: a student's 10 returns
		// 0, 12 returns 4, and 14 or non-numeric text returns 1. With the -1 defaults the range is
		// empty, so only an exact match scores.
		int valueOfCorrectAnswer = Integer.parseInt(answers[0].getTitle());
		int min = valueOfCorrectAnswer - ((IntervalAnswerImpl) answers[0]).getMinus();
		int max = valueOfCorrectAnswer + ((IntervalAnswerImpl) answers[0]).getPlus();
		int valueOfStudentAnswer = 0;
		
		try {
			valueOfStudentAnswer = Integer.parseInt(answers[1].getTitle());
		} catch(NumberFormatException e) {
			return 1;
		}
		
		if (valueOfStudentAnswer == valueOfCorrectAnswer)
			return 0;
		else {
			if ((valueOfStudentAnswer >= min) && (valueOfStudentAnswer <= max))
				return 4;
			else
				return 1;
		}

	}
}
