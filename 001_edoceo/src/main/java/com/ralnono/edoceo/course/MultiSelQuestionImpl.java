/*
 * Multiple-selection question in which each submitted value names one answer to select, and every
 * answer flagged right is part of the solution.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Answer;
import com.ralnono.edoceo.utils.ArrayUtil;

import java.util.Vector;

public class MultiSelQuestionImpl extends QuestionImpl {

	/**
	 * Constructor for MultiSelQuestion.
	 * @param id
	 */
	protected MultiSelQuestionImpl(int id) {
		super(id, 2);
	}

	/**
	 * Method getIdent.
	 * @param answer_id
	 * @return String
	 */
	public String getIdent(int answer_id) {
		Answer answer = getAnswer(answer_id);
		// Appends the answer's name to the question ident, or nothing when no answer has that id.
		return new StringBuffer(String.valueOf(getIdent())).append(answer != null ? answer.getName() : "").toString();
	}

	public Answer[] getRightAnswers() {
		Vector temp = new Vector();
		Answer[] answers = getAnswers();
		for (int i = 0; i < answers.length; i++) {
			if (answers[i].isRight()) {
				temp.addElement(answers[i]);
			}
		}
		return (Answer[]) ArrayUtil.toArray(temp, new Answer[0]);
	}

	/**
	 * Method select.
	 * @param name
	 * @param value
	 */
	protected void select(String name, String value) {
		// The name argument is not consulted; unknown values are ignored, and earlier selections
		// are never cleared here.
		AnswerImpl answer = (AnswerImpl) getAnswer(value);
		if (answer != null) {
			answer.select(true);
		}
	}
}
