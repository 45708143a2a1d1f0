/*
 * Question whose createAnswer builds image map answers that carry point lists.
 */
package com.ralnono.edoceo.course;

public class ImageMapQuestionImpl extends QuestionImpl {

	protected ImageMapQuestionImpl(int id) {
		super(id, 4);
	}

	protected AnswerImpl createAnswer(int id) {
		return new ImageMapAnswerImpl(id);
	}
}
