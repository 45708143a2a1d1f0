/*
 * Models a free-text question scored by hand, working on the answer at index 0 of the answers
 * list. The maximum score and the allow-input flag are read from and written to the txtscore and
 * allowtxtinput elements. changeAnswer edits that answer's score, feedback or right flag, and
 * isRight maps its state to a result code.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Answer;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class StaticTextQuestionImpl extends QuestionImpl
{
    /**
     * Feedback longer than this many characters is cut to this length in changeAnswer.
     */
    private static final int FEEDBACK_LEN = 1500;

    private int _max_score = 0;
    private boolean _allow_input = false;

    protected StaticTextQuestionImpl(int id) {
        super(id, 5);
    }

  /**
     * Get list of right ansewers.
     */
  public Answer[] getRightAnswers()
  {
      return getAnswers();
  }

  /**
     *Get list of students selected answers
     */
  public Answer[] getSelectedAnswers()
  {
      return getAnswers();
  }

  protected void select(String name, String value)
  {
      AnswerImpl answer = new AnswerImpl(1);

      answer.setName(name);
      answer.setTitle(value);
      answer.select(true);
      answer.setScore(0);
      answer.setRight(false);

      addAnswer(answer);
  }


    /**
     * Creates the first answer if none exists, then what selects the field to set: 0 for score, 1
     * for feedback, 2 for the right flag. Any other value only makes sure the answer exists.
     */
    protected void changeAnswer(String name, String value, int what)
  {
        Answer[] answers = getAnswers();
        AnswerImpl answer = null;

        if (answers.length > 0)
            answer = (AnswerImpl)answers[0];

        if (answer == null) {
            answer = new AnswerImpl(1);

            answer.setName(name);
            answer.select(true);

            addAnswer(answer);
        }

        switch (what) {
        case 0 :
            int score = 0;

            // A value that does not parse scores 0. The result is then clamped to the range 0 to
            // _max_score; with a maximum of 10, "15" gives 10 and "-3" gives 0.
            try {
                score = Integer.parseInt(value);
            } catch (Throwable th) {
            }

            if (score > _max_score)
                score = _max_score;

            if (score < 0)
                score = 0;

            answer.setScore(score);

            break;

        case 1 :
            if (value != null && value.length() > FEEDBACK_LEN)
                value = value.substring(0, FEEDBACK_LEN);

            answer.setFeedback(value);

            break;
        case 2 :
            // Only the exact string "yes" marks the answer right.
            answer.setRight(value.equals("yes"));

            break;
        default :
            break;
        }
  }

    public int getMaxScore() {
        return _max_score;
    }

    /**
     * Codes: 0 means right with full score, 1 right with zero score, 2 right with a partial score,
     * and 3 not marked right or no answer. With a maximum of 0, a right answer scoring 0 returns 0
     * because the full-score check comes first.
     */
    public int isRight()
  {
        Answer[] answers = getAnswers();

        if (answers.length > 0) {
            if (answers[0].isRight()) {
                return answers[0].getScore() == _max_score
                    ? 0
                    : (answers[0].getScore() == 0 ? 1 : 2);
            }

            return 3;
        }

        return 3;
  }

    protected void read(Element question) throws SAXException, AppException {
        super.read(question);

        Node node = XmlUtil.selectSingleNode(question, "txtscore");

        if (node != null) {
            String value = XmlUtil.getElementValue(node);

            // An empty txtscore leaves the maximum at 0.
            if (value != null && value.length() > 0) {
                _max_score = Integer.parseInt(value);
            }
        }

        node = XmlUtil.selectSingleNode(question, "allowtxtinput");

        if (node != null) {
            String value = XmlUtil.getElementValue(node);

            // Uses false as the default passed to parseBool.
            _allow_input = StringUtils.parseBool(value, false);
        }
    }

    protected Element build(Node root)
  {
        Element question = super.build(root);
        Document doc = root.getOwnerDocument();

        Element score = doc.createElement("txtscore");

        XmlUtil.setElementValue(score, String.valueOf(_max_score));

        question.appendChild(score);

        score = doc.createElement("allowtxtinput");
        XmlUtil.setElementValue(score, String.valueOf(_allow_input));

        question.appendChild(score);

        return question;
    }

    public boolean showInputText() {
        return _allow_input;
    }

    public void setMaxScore(int score)
    {
        _max_score = score;
  }

}
