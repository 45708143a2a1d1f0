/*
 * Lets each attempt of a test draw its questions at random from ranges of the full question pool.
 * Each RandomParameter part holds a 1-based index range, a count to draw and a minimum percentage.
 * read parses the parts from the test's XML section and then either restores the saved selection
 * (once absolved) or draws a new one. build writes the parts back, and repeat redraws for a new
 * attempt. getQuestions returns only the drawn questions, stored part after part, so isRight and
 * the per-part score getters walk them as consecutive slices sized by each part's count, while the
 * inherited getQuestions still gives the whole pool.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Question;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.XmlUtil;

import java.util.Random;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RandomTestImpl extends TestImpl {
    /**
     * Shared by every instance, so all draws come from this one generator.
     */
    private static final Random _rnd = new Random();

    /**
     * Parts in document order; this order fixes where each part's slice starts in _selected.
     */
    private RandomParameter[] _params = new RandomParameter[0];
    /**
     * Drawn questions, grouped by part in the order of _params; replaced on each successful call
     * to selectQuestions.
     */
    private Question[] _selected = new Question[0];
    /**
     * When true, isRight compares one percentage over all parts with _globalValueMinScore instead
     * of checking each part's own _score_min.
     */
    private boolean _globalMinScore = false;
    private int _globalValueMinScore = 0;
    /**
     * One-shot flag set by removeAllRndPart: the next build leaves out the random and
     * selected_questions elements and clears the flag.
     */
    private boolean _removeTestRandomPart = false;

    /**
     * One random part: _from and _to are 1-based inclusive pool indexes, _number is how many
     * distinct questions to draw, and _score_min is the pass percentage for the part.
     */
    private class RandomParameter {
        public int _from;
        public int _to;
        public int _number;
        public int _score_min;
        public int _score;
    }

    protected RandomTestImpl(TestObject test_object, ProfileImpl profile) {
        super(test_object, profile);
    }

    /**
     * Scales the absolute value of a random int by the span size over Integer.MAX_VALUE, in long
     * so that val * max cannot overflow. Example: min 0, max 9 and val 1073741823 give 10737418230
     * / 2147483647 = 4, so 4 is returned.
     */
    private static final int getRndValue(int min_value, int max_value) {
        long val = _rnd.nextInt();
        if (val < 0) {
            val = -val;
        }
        long size = 2147483647L;

        long max = max_value - min_value + 1;
        long num = (val * max) / size;

        return (int) num + min_value;
    }

    /**
     * Fills values with distinct numbers from min_value..max_value inclusive by drawing and
     * rejecting repeats. Throws BAD_PARAMS when the span holds fewer numbers than requested, e.g.
     * 3 values from 5..6.
     */
    private static final void getRndValues(int[] values, int min_value, int max_value) throws AppException {
        boolean found;
        int num = 0;
        if (max_value - min_value + 1 < values.length) {
            throw new AppException(AppException.BAD_PARAMS, "getRndValues() - bad params");
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = min_value - 1;
        }
        while (num < values.length) {
            int val = getRndValue(min_value, max_value);
            found = false;
            // Only the filled prefix is searched, so a repeated draw just costs another try.
            for (int i = 0; i < num; i++) {
                if (values[i] == val) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                values[num] = val;
                num++;
            }
        }
    }

    /**
     * Draws each part's _number questions from its range, turning the 1-based bounds into 0-based
     * pool indexes, and appends them part by part. An index at or past the pool size is skipped,
     * so a part can contribute fewer than _number questions. Example: _from 3, _to 7, _number 2
     * may pick indexes 2 and 5, the third and sixth pool questions.
     */
    private Question[] selectQuestions(RandomParameter[] params) throws AppException {
        Vector temp = new Vector();
        Question[] questions = super.getQuestions();

        for (int i = 0; i < params.length; i++) {
            int[] qids = new int[params[i]._number];
            getRndValues(qids, params[i]._from - 1, params[i]._to - 1);
            for (int j = 0; j < qids.length; j++) {
                if (qids[j] < questions.length) {
                    temp.addElement(questions[qids[j]]);
                }
            }
        }
        return (Question[]) ArrayUtil.toArray(temp, new Question[0]);
    }

    /**
     * Resets the attempt through the superclass, then redraws and recomputes the maximum score
     * from the new selection. A drawing error is only logged and leaves the previous selection in
     * place.
     */
    public void repeat() {
        super.repeat();
        try {
            _selected = selectQuestions(_params);
            setMaxScore(computeMaxScore());
        } catch (AppException ex) {
            Edoceo.getApp().logError(1, ex.toString(), null);
        }
    }

    protected void read(Element section) throws SAXException, AppException {
        super.read(section);
        String value = null;

        // value stays null when there is no random element, so the "true" test below also skips
        // the global minimum.
        Node node = XmlUtil.selectSingleNode(section, "random");
        if (node != null) {
            value = XmlUtil.getAttributeValue(node, "useglobalminscore");
            _globalMinScore = Boolean.valueOf(value);
        }
        
        // The global minimum value is read only when useglobalminscore is exactly "true".
        if ("true".equals(value)) {
            node = XmlUtil.selectSingleNode(section, "minscore");
            if (node != null) {
                _globalValueMinScore = Integer.parseInt(XmlUtil.getElementValue(node));
            }
        }
        
        // An empty highindex or lowindex attribute leaves that bound at 0, and a missing child
        // element leaves the count or score at 0.
        NodeList list = XmlUtil.selectNodeList(section, "random/part");
        _params = new RandomParameter[list.getLength()];
        for (int i = 0; i < list.getLength(); i++) {
            _params[i] = new RandomParameter();
            value = ((Element) list.item(i)).getAttribute("highindex");
            if (value.length() > 0) {
                _params[i]._to = Integer.parseInt(value);
            }

            // highindex is checked against the full pool before lowindex is read; a value above
            // the pool size rejects the whole section.
            Question[] questions = super.getQuestions();
            if (_params[i]._to > questions.length) {
                throw new AppException(AppException.BAD_PARAMS, "Test - highindex is too large");
            }
            
            value = ((Element) list.item(i)).getAttribute("lowindex");
            if (value.length() > 0) {
                _params[i]._from = Integer.parseInt(value);
            }
            node = XmlUtil.selectSingleNode(list.item(i), "questions");
            if (node != null) {
                _params[i]._number = Integer.parseInt(XmlUtil.getElementValue(node));
            }
            node = XmlUtil.selectSingleNode(list.item(i), "score");
            if (node != null) {
                _params[i]._score = Integer.parseInt(XmlUtil.getElementValue(node));
            }
            node = XmlUtil.selectSingleNode(list.item(i), "minscore");
            if (node != null) {
                _params[i]._score_min = Integer.parseInt(XmlUtil.getElementValue(node));
            }
        }

        // An absolved test keeps the questions it was taken with, looked up by name; any name that
        // no longer gives a valid question is a format error. Otherwise a fresh draw is made.
        if (absolved()) {
            list = XmlUtil.selectNodeList(section, "selected_questions/question");
            _selected = new Question[list.getLength()];
            for (int i = 0; i < list.getLength(); i++) {
                value = XmlUtil.getElementValue(list.item(i));
                Question question = getQuestion(value);
                if (!question.isValid()) {
                    throw new AppException(AppException.BAD_FILE_FORMAT, "bad test file format - selected_questions");
                }
                _selected[i] = question;
            }
        } else {
            _selected = selectQuestions(_params);
        }
    }

    protected void init() throws AppException {
        super.init();
    }

    /**
     * Writes the superclass section, then the random parts and the names of the drawn questions,
     * in the shape that read parses.
     */
    protected Element build(Document doc) {
        Element section = super.build(doc);

        if (_removeTestRandomPart) {
            _removeTestRandomPart = false;
            return section;
        }

        Element root = doc.createElement("random");
        section.appendChild(root);

        Attr attrib = doc.createAttribute("useglobalminscore");
        attrib.setValue(String.valueOf(_globalMinScore));
        root.setAttributeNode(attrib);
        
        for (int i = 0; i < _params.length; i++) {
            Element part = doc.createElement("part");
            root.appendChild(part);

            attrib = doc.createAttribute("highindex");
            attrib.setValue(String.valueOf(_params[i]._to));
            part.setAttributeNode(attrib);
            attrib = doc.createAttribute("lowindex");
            attrib.setValue(String.valueOf(_params[i]._from));
            part.setAttributeNode(attrib);
            Element temp = doc.createElement("questions");
            XmlUtil.setElementValue(temp, String.valueOf(_params[i]._number));
            part.appendChild(temp);
            temp = doc.createElement("score");
            XmlUtil.setElementValue(temp, String.valueOf(_params[i]._score));
            part.appendChild(temp);
            temp = doc.createElement("minscore");
            XmlUtil.setElementValue(temp, String.valueOf(_params[i]._score_min));
            part.appendChild(temp);
        }

        // selected randomly questions
        root = doc.createElement("selected_questions");
        section.appendChild(root);
        for (int i = 0; i < _selected.length; i++) {
            Element question = doc.createElement("question");
            XmlUtil.setElementValue(question, _selected[i].getName());
            root.appendChild(question);
        }

        return section;
    }

    /**
     * Overrides the inherited list so callers see only the drawn questions; getAllQuestions still
     * reaches the full pool.
     */
    public Question[] getQuestions() {
        return _selected;
    }

    /**
     * Initialises every pool question with the course path, not just the drawn ones.
     */
    public void init(String coursePath) {
        Question[] questions = super.getQuestions();
        for (int i = 0; i < questions.length; i++) {
            ((QuestionImpl) questions[i]).init(coursePath);
        }
    }

    /**
     * Sums over the whole selection as the inclusive range 0 to length - 1.
     */
    protected int computeMaxScore() {
        return computeMaxScore(_selected, 0, _selected.length - 1);
    }

    /**
     * Integer average of the parts' minimum percentages, 0 when there are no parts. Example: 60,
     * 70 and 80 give 210 / 3 = 70.
     */
    private int computeMinScore() {
        int score = 0;
        for (int i = 0; i < _params.length; i++) {
            score += _params[i]._score_min;
        }
        if (_params.length > 0) {
            score /= _params.length;
        }
        return score;
    }

    /**
     * Walks the selection in part order, each part taking the next _number questions; parts with
     * _number 0 are skipped and use up nothing. Any part whose maximum is 0 fails the test. In
     * per-part mode the test fails as soon as a part's integer percentage is below its _score_min,
     * e.g. 6 of 10 gives 60 against 70. In global mode all parts are summed, e.g. 6/10 and 9/10
     * give 15 * 100 / 20 = 75, which is then compared with the global minimum.
     */
    public boolean isRight() {
        int results = 0;
        int maxResults = 0;

        Question[] questions = getQuestions();

        int from = 0;
        for (int i = 0; i < _params.length; i++) {
            if (_params[i]._number != 0) {
                int to = from + _params[i]._number - 1;
                // to < from only when _number is negative, and the slice is then clamped to one
                // question.
                if (to < from) {
                    to = from;
                }
                int score = computeScore(questions, from, to);
                int max = computeMaxScore(questions, from, to);
                if (max == 0) {
                    return false;
                }
                
                if (hasGlobalMinScore()) {
                    results += score;
                    maxResults += max;
                } else if (((score * 100) / max) < _params[i]._score_min) {
                    return false;
                }
                from = to + 1;
            }
        }

        // maxResults > 0 guards the division; with no counted parts the test passes.
        if (hasGlobalMinScore() && maxResults > 0 && ((results * 100) / maxResults) < getGlobalMinScore()) {
            return false;
        }
        
        return true;
    }

    public boolean isRandom() {
        return true;
    }

// Edit functions ///////////////////////////
    public int[] getMinScoresRnd() {
        int[] minScores = new int[_params.length];

        for (int i = 0; i < minScores.length; i++) {
            minScores[i] = _params[i]._score_min;
        }
        return minScores;
    }

    /**
     * This setter and the other array setters below ignore input whose length differs from the
     * number of parts, leaving every part unchanged.
     */
    public void setMinScoresRnd(int[] minScore) {
        if (minScore.length != _params.length) {
            return;
        }
        for (int i = 0; i < _params.length; i++) {
            _params[i]._score_min = minScore[i];
        }
    }

    /**
     * Uses the same slicing as isRight; a part with _number 0 keeps a maximum of 0 and takes no
     * questions.
     */
    public int[] getMaxScoresRnd() {
        int[] maxScores = new int[_params.length];
        Question[] questions = getQuestions();

        int from = 0;

        for (int i = 0; i < _params.length; i++) {
            if (_params[i]._number != 0) {
                int to = from + _params[i]._number - 1;
                if (to < from) {
                    to = from;
                }
                maxScores[i] = computeMaxScore(questions, from, to);

                from = to + 1;
            }
        }

        return maxScores;
    }

    /**
     * Same slicing again, giving each part's achieved score.
     */
    public int[] getScoresRnd() {
        int[] scores = new int[_params.length];
        Question[] questions = getQuestions();

        int from = 0;
        for (int i = 0; i < _params.length; i++) {
            if (_params[i]._number != 0) {
                int to = from + _params[i]._number - 1;
                if (to < from) {
                    to = from;
                }
                scores[i] = computeScore(questions, from, to);
                from = to + 1;
            }
        }
        return scores;
    }

    public int[] getNumQuestionsRnd() {
        int[] numQuest = new int[_params.length];
        for (int i = 0; i < numQuest.length; i++) {
            numQuest[i] = _params[i]._number;
        }
        return numQuest;
    }

    /**
     * Changes only the counts; the current selection is not redrawn here.
     */
    public void setNumQuestionsRnd(int[] numQuest) {
        if (numQuest.length != _params.length) {
            return;
        }
        for (int i = 0; i < _params.length; i++) {
            _params[i]._number = numQuest[i];
        }
    }

    public int[] getHighIndex() {
        int[] highIndex = new int[_params.length];
        for (int i = 0; i < highIndex.length; i++) {
            highIndex[i] = _params[i]._to;
        }
        return highIndex;
    }

    public int[] getLowIndex() {
        int[] lowIndex = new int[_params.length];
        for (int i = 0; i < lowIndex.length; i++) {
            lowIndex[i] = _params[i]._from;
        }
        return lowIndex;
    }

    /**
     * Bounds set here are not checked against the pool size, unlike those read from XML.
     */
    public void setHighIndex(int[] highIndex) {
        if (highIndex.length != _params.length) {
            return;
        }
        for (int i = 0; i < _params.length; i++) {
            _params[i]._to = highIndex[i];
        }
    }

    public void setLowIndex(int[] lowIndex) {
        if (lowIndex.length != _params.length) {
            return;
        }
        for (int i = 0; i < _params.length; i++) {
            _params[i]._from = lowIndex[i];
        }
    }
    
    public boolean hasGlobalMinScore() {
        return _globalMinScore;
    }
    
    public void useGlobalMinScore(boolean value) {
        _globalMinScore = value;
    }
    
    public int getGlobalMinScore() {
        return _globalValueMinScore;
    }

    /**
     * The full pool, bypassing the override of getQuestions.
     */
    public Question[] getAllQuestions() {
        return super.getQuestions();
    }

    /**
     * A true flag removes that part. The remaining parts are kept in order and redrawn. When every
     * flag is true, the random data is instead marked for removal at the next build, and _params
     * and the selection stay as they are.
     */
    public void removeRndPart(boolean[] indexPart) {
        if (indexPart.length != _params.length) {
            return;
        }
        Vector vect = new Vector();
        for (int i = 0; i < indexPart.length; i++) {
            if (!indexPart[i]) {
                vect.addElement(_params[i]);
            }
        }
        if (vect.size() == 0) {
            removeAllRndPart();
            return;
        }
        _params = (RandomParameter[]) ArrayUtil.toArray(vect, new RandomParameter[vect.size()]);
        repeat();
    }

    public void removeAllRndPart() {
        _removeTestRandomPart = true;
    }

    /**
     * The high index comes before the low index in the arguments. The new part is appended after
     * the existing ones, the selection is emptied, and all parts are redrawn, so earlier parts
     * also get new questions.
     */
    public void addRndPart(int highIdx, int lowIdx, int numQuest, int minSc) {
        RandomParameter rp = new RandomParameter();
        rp._from = lowIdx;
        rp._to = highIdx;
        rp._number = numQuest;
        rp._score_min = minSc;
        rp._score = 0;

        Vector tmp = new Vector();
        for (int i = 0; i < _params.length; i++) {
            tmp.addElement(_params[i]);
        }
        tmp.addElement(rp);
        _params = (RandomParameter[]) ArrayUtil.toArray(tmp, new RandomParameter[tmp.size()]);
        _selected = new Question[0];
        repeat();
    }

// debug
    public static void main(String[] params) {
        // Prints 100 draws of 5 distinct values from 1..10, one line each, to exercise
        // getRndValues.
        try {
            int[] values = new int[5];

            int min_value = 1, max_value = 10;

            for (int i = 0; i < 100; i++) {
                getRndValues(values, min_value, max_value);

                for (int j = 0; j < values.length; j++) {
                    System.out.print(values[j]);
                    System.out.print(',');
                }
                System.out.println("");
            }
        } catch (Throwable ex) {
            System.out.println(ex.toString());
        }
    }
}
