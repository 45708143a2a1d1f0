/*
 * Models an ordering question whose answers array holds the correct sequence at index 0 and, when
 * present, the student's sequence at index 1, both as SequenceAnswerImpl. read loads both
 * sequences from XML, while select turns a submitted order string into a fresh student answer.
 * isRight compares the two text lists position by position, and getScore pays the correct answer's
 * score only on a full match.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Answer;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SequenceQuestionImpl extends QuestionImpl
{
    protected SequenceQuestionImpl(int id)
    {
        super(id, 7);
    }

    protected AnswerImpl createAnswer(int id)
    {
        return new SequenceAnswerImpl(id);
    }

    protected void read(Element element) throws SAXException, AppException {

        int score = 0;

        super.read(element, true);

        // If the score element is missing, the score stays 0.
        Node node = XmlUtil.selectSingleNode(element, "score");

        if (node != null) {
            score = StringUtils.parseInt(XmlUtil.getElementValue(node));
        }

        // The correct answer gets id 1 and is added first so it lands at index 0, where every
        // other method looks for it.
        AnswerImpl answer = createAnswer(1);

        ((SequenceAnswerImpl)(answer)).read((Element)element);
        answer.setScore(score);
        answer.setRight(true);

        super.addAnswer(answer);

        // also read student's answers:

        AnswerImpl answer2 = createAnswer(2);

        ((SequenceAnswerImpl)(answer2)).readStudentAnswers((Element)element);
        answer2.setScore(score);

        // The student answer is kept only when the XML held student tokens, so an unanswered
        // question has a single entry in answers.
        if (((SequenceAnswerImpl)(answer2)).getTokensCount() != 0) {
            super.addAnswer(answer2);
        }
    }

    public Element build(Node root)
    {
        Element tokens;

        tokens = super.build(root, true);

        return tokens;
    }

    /**
     * Builds the student answer from value, then resets _answers to the correct answer plus this
     * one. A repeated select therefore replaces the previous student answer instead of adding a
     * third entry.
     */
    protected void select(String name, String value)
    {

        SequenceAnswerImpl answer = new SequenceAnswerImpl(2);

        answer.setName(name);
        answer.setTitle(value);

        fillHashtableInAnswer(answer, value);

        answer.select(true);
        answer.setScore(0);
        answer.setRight(false);

        addAnswer(answer);

        AnswerImpl[] answers = new AnswerImpl[2];

        System.arraycopy(_answers, 0, answers, 0, 1);

        answers[1] = answer;

        _answers = answers;
    }

    //Adds tokens (Hashtable) in right order
    private void fillHashtableInAnswer(SequenceAnswerImpl answer, String order)
    {

        // Reads order as dash-ended ident segments closed by "+". For example, with "2-0-1-+" the
        // idents 2, 0 and 1 are looked up in the correct answer and their texts are stored under
        // new keys 0, 1 and 2. A segment that is not a number is skipped and does not use up a
        // key.
        Integer key;
        Hashtable studentsAnswerHashtable = new Hashtable();
        Answer[] answers = getAnswers();

        // Sequence correct answer
        SequenceAnswerImpl corrcetAnswer = (SequenceAnswerImpl)(answers[0]);

        int newKey = 0;
        int separatorPos = 0;

        // The loop stops only when the remaining string is exactly "+"; each pass removes one
        // segment and its dash.
        while (order.compareTo("+") != 0) {

            separatorPos = order.indexOf("-");

            try {
                key = new Integer(order.substring(0, separatorPos));
                studentsAnswerHashtable.put(new Integer(newKey), corrcetAnswer.getText(key));
                newKey++;
            } catch (NumberFormatException e) { }

            order = order.substring(separatorPos + 1, order.length());
        }

        answer.setTokens(studentsAnswerHashtable);
    }

    /**
     * Returns 0 when every position matches and 1 otherwise, including when either list is empty
     * or the lengths differ. Both lists are built through getKeys, so positions follow each
     * answer's key order.
     */
    public int isRight() {

        String[] correctAnswers = this.getCorrectAnswerTexts();
        String[] studentsAnswers = this.getStudentsAnswerTexts();

        if (correctAnswers.length == 0 || studentsAnswers.length == 0
        || correctAnswers == null || studentsAnswers == null) {
            return 1;
        } else if (correctAnswers.length != studentsAnswers.length) {
            return 1;
        }

        for (int i = 0; i < correctAnswers.length; i++) {
            if (correctAnswers[i].compareTo(studentsAnswers[i]) != 0) {
                return 1;
            }
        }

        return 0;
    }


    /**
     * Works on the correct answer at index 0, for example to present its tokens in shuffled order.
     */
    public Integer[] getRandomKeys() {

        AnswerImpl[] answers = (AnswerImpl[])(getAnswers());

        return ((SequenceAnswerImpl)(answers[0])).getRandomKeys();
    }

    public String[] getTexts(Integer[] keys) {

        AnswerImpl[] answers = (AnswerImpl[])(getAnswers());

        return ((SequenceAnswerImpl)(answers[0])).getTexts(keys);
    }


    /**
     * Returns an empty array when no student answer is stored, which isRight treats as wrong.
     */
    public String [] getStudentsAnswerTexts() {

        String[] texts;

        AnswerImpl[] answers = (AnswerImpl[])(getAnswers());

        if (answers.length > 1) {
            SequenceAnswerImpl studentsAnswer = (SequenceAnswerImpl)(answers[1]);
            texts = studentsAnswer.getTexts(studentsAnswer.getKeys());
        } else {
            texts = new String[0];
        }

        return texts;

    }

    public String [] getCorrectAnswerTexts() {

        AnswerImpl[] answers = (AnswerImpl[])(getAnswers());

        SequenceAnswerImpl correctAnswer = (SequenceAnswerImpl)(answers[0]);

        return correctAnswer.getTexts(correctAnswer.getKeys());
    }

    /**
     * The score is all or nothing: the correct answer's score on an exact match, otherwise 0.
     */
    public int getScore()
    {
        if(isRight() != 1) {
            Answer[] answers = getAnswers();
            return answers[0].getScore();
        }
        else
            return 0;
    }
}
