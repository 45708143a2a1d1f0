package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Answer;
import com.ralnono.edoceo.Point;
import com.ralnono.edoceo.Question;
import com.ralnono.edoceo.QuestionStatistics;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.util.Random;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Represents a question.
 * ID's start from 1 but the array-index starts from 0
 *
 */
public class QuestionImpl
        implements
        Question{

   /**
    * POST field names are built as prefix + getIdent(), so these prefixes must stay distinct or
    * the fields of one question collide.
    */
   public static final String NAME_PREFIX           = "QX_";
   public static final String NAME_PREFIX_SCORE     = "SC_";
   public static final String NAME_PREFIX_FEEDBACK  = "FB_";
   public static final String NAME_PREFIX_RIGHT     = "OK_";

   // methods can be applied to questions
   protected static final int CHANGE_SCORE    = 0;
   protected static final int CHANGE_FEEDBACK = 1;
   protected static final int CHANGE_RIGHT    = 2;

   public static final String NAME_SUFFIX_FLASH = "swf";
   public static final String NAME_SUFFIX_HOTMEDIA = "mvr";

   private int       _id;
   private String    _name;
   private String    _title;
   private String    _comment;
   /**
    * Stays exactly as read from XML, and build() writes it back unchanged; only _image_path gets
    * the course path prefix in init().
    */
   private String    _image; // as in XML of the test or server
   private String    _image_path; // complete path to image to show in browser
   private String    _multimedia_path;
   private Point     _multimedia_size;
   /**
    * Answer IDs start at 1 while array indices start at 0, so getAnswer(int) searches by ID rather
    * than indexing.
    */
   protected AnswerImpl[] _answers;
   private int       _type;
   private String    _pluginspage;
   private String    _colour;
   private String    _quality;

    private QuestionStatisticsImpl _stats; //Statistiken

   /**
    * Create a new, empty question object
    *
    */
   protected QuestionImpl(){
      // Fields start empty rather than null so the has* checks and build() work on a fresh object;
      // an ID of 0 makes isValid() false.
      _id       = 0;
      _type     = 0;
      _name     = "";
      _title    = "";
      _comment  = "";
      _image    = "";
      _image_path    = "";
      _multimedia_path    = "";
      _multimedia_size    = new Point(0,0);
      _answers  = new AnswerImpl[0];
      _stats    = null;

      _pluginspage = "";
      _colour = "";
      _quality = "";
   }

   protected QuestionImpl(int id, int type){
      this();
      _id = id;
      _type = type;
   }

   /**
    * Get ID of this question
    *
    * @return ID
    */
   public int getID(){
      return _id;
   }

   /**
    * Is this a valid question?
    * Questions with ID <= 0 are considered invalid
    *
    */
   public boolean isValid(){
      // The no-argument constructor leaves the ID at 0, so such an object stays invalid until it
      // gets an ID.
      if (getID() > 0){
         return true;
      }
      return false;
   }

   /**
    * Get name of this question
    *
    * @return name
    */
   public String getName(){
      return _name;
   }

   /**
    * Set name of this question
    *
    * @param name
    */
   public void setName(String name){
      _name = name;
   }

   /**
    * Get title of this question
    *
    * @return title
    */
   public String getTitle(){
      return _title;
   }

   /**
    * Set title of this question
    *
    * @param title
    */
   public void setTitle(String title){
      _title = title;
   }

   public void delAnswer(Answer answer){
     removeAnswer(answer);
   }

   public Answer addAnswer(String name, int score, boolean right, String ident) {
      // The new ID is the highest existing ID plus one, e.g. answers with IDs 1, 2 and 5 give ID 6.
      int maxId = 0;
      for (int i = 0; i < _answers.length; i++) {
         if (_answers[i].getID() > maxId) maxId = _answers[i].getID();
      }
      AnswerImpl a = createAnswer(maxId+1);
      if(ident != null){ a.setName(ident); }
      a.setTitle(name);
      a.setScore(score);
      a.setRight(right);
      addAnswer(a);

      return a;
   }

   /**
    * Get comment of this question
    *
    * @return comment
    */
   public String getComment(){
      return _comment;
   }

   /**
    * Set comment of this question
    *
    * @param comment
    */
   public void setComment(String comment){
      _comment = comment;
   }

   /**
    * Get path to image of this question
    *
    * @return image
    */
   public String getImage(){
      // Returns the prefixed path, which is empty after read() until init() runs; getClearImage()
      // gives the raw value.
      return _image_path;
   }

   /**
    * returns the path of the multimedia
    * @return
    */
   public String getMultimedia() {
      return _multimedia_path;
   }

   /**
    * returns the height and width of the multimedia
    * @return
    */
   public Point getMultimediaSize() {
      return _multimedia_size;
   }

   /**
    * Set image of this question
    *
    * @param image
    */
   public void setImage(String image){
      // Both fields get the same value, so no course path is prefixed until init() is called
      // again.
      _image_path = image;
      _image = image;
   }

   /**
    * set the path of the multimedia
    * @param multimedia_path
    */
   public void setMultimedia(String multimedia_path) {
      // Stored with forward slashes, so later suffix checks and the written XML see one separator
      // style.
      _multimedia_path = FileUtil.getNormalizePath(multimedia_path, new Character('/')); //always save it with / instead of \\
   }

   /**
    * set the height and width of the multimedia
    * @param x
    * @param y
    */
   public void setMultimediaSize(int x, int y) {
      _multimedia_size = new Point(x,y);
   }

   /**
    * Get clear image path as specified in test.xml
    *
    * @return string as specified in id="" property
    */
   public String getClearImage(){
      return _image;
   }

   /**
    * Does this question have an image
    *
    * @return boolean
    */
   public boolean hasImage(){
      if (_image != null && _image.length() > 0){
         return true;
      }
      return false;
   }

   /**
    * deletes the image
    */
   public void deleteImage() {
      _image = "";
      _image_path = "";
   }

   /**
    * deletes the multimedia
    */
   public void deleteMultimedia() {
      // The plugin, colour and quality settings are cleared together with the path.
      _multimedia_size = new Point(0,0);
      _multimedia_path = "";
      _pluginspage = "";
      _colour = "";
      _quality = "";
   }

   /**
    * returns if this question has a multimedia or not
    * @return
    */
   public boolean hasMultimedia() {
      if(_multimedia_path != null && _multimedia_path.length() > 0) return true;
      return false;
   }

   /**
    * returns if the multimedia is a flash or not
    * @return
    */
   public boolean isFlash() {
      if(hasMultimedia()) {
         // The suffix comparison ignores case, so "SWF" counts as flash.
         return FileUtil.getSuffix(_multimedia_path).equalsIgnoreCase(NAME_SUFFIX_FLASH);
      }
      return false;
   }

   /**
    * returns if the multimedia is a hotmedia or not
    * @return
    */
   public boolean isHotMedia() {
      if(hasMultimedia()) {
         return FileUtil.getSuffix(_multimedia_path).equalsIgnoreCase(NAME_SUFFIX_HOTMEDIA);
      }
      return false;
   }

   /**
    * Get URL for plugin
    * @return
    */
   public String getPluginspage() {
      return _pluginspage;
   }

   /**
    * Set URL for plugin
    * @param value
    */
   public void setPluginspage(String value) {
      _pluginspage = value;
   }

   /**
    * Get colour of the background
    * @return
    */
   public String getColour() {
      return _colour;
   }

   /**
    * Set colour of the background
    * @param value
    */
   public void setColour(String value) {
      _colour = value;
   }

   /**
    * Get quality of the movie
    * @return
    */
   public String getQuality() {
      return _quality;
   }

   /**
    * set quality of the movie
    * @param value
    */
   public void setQuality(String value) {
      _quality = value;
   }

   /**
    * Get maximum score for this question
    *
    * @return score
    */
   public int getMaxScore(){
      // Sums the scores of getRightAnswers(), which holds at most one answer here. A question with
      // no right answer has a maximum of 0.
      int score    = 0;
      Answer[] rights = getRightAnswers();

      for (int i=0;i<rights.length;i++){
         score += rights[i].getScore();
      }
      return score;
   }

   /**
    * how to assign marks for a question
    * @return score * has to be overwriden by every question-type
   */
   public int getScore() {
      // A wrong result scores 0 even when some selected answers are right. Otherwise only the
      // right selected answers add their scores.
      int score = 0;
      // 1 means a wrong answer
      if( isRight() == 1) {
         return score;
      } else {
         Answer[] answers = getSelectedAnswers();
         for (int i=0; i<answers.length; i++) {
            if(answers[i].isRight()) score += answers[i].getScore();
         }
      }

      return score;
   }

   /**
    * compare selected answers with right answers
    * @return 0: right, 1: wrong, 2: partially right * has to be overriden in other QuestionImpls
    */
   public int isRight() {
      // Result codes: 0 all right, 1 wrong, 2 partially right. Any selected answer outside the
      // right set makes the result 1. Selecting nothing also gives 1. With two right answers and
      // only one of them selected, the result is 2.
      boolean oneRight = false;
      boolean oneBad = false;
      Answer[] goods = getRightAnswers();
      Answer[] selected = getSelectedAnswers();
      
      for (int i=0; i < selected.length; i++) {
         boolean found = false;
         for (int j=0; j < goods.length; j++) {
            if (selected[i].getID() == goods[j].getID()) {
               found = true;
               break;
            }
         }
         if (found) {
            oneRight = true;   
         } else {
            oneBad = true;   
         }
      }
      
      if(oneRight) {
         return oneBad ? 1 :  
                    ( selected.length == goods.length ? 0 : 2 );        
      } else {
         return 1;
      }
   }

   /**
    * Get all answers for this question.
    *
    * @return array of Answer objects
    */
   public Answer[] getAnswers(){
      return _answers;
   }

   /**
    * Get all answers for this question in random order
    *
    * @return array of Answer objects
    */
   public Answer[] getRndAnswers(){
      return randomize(getAnswers());
   }

   /**
    * Shuffles in place and returns the same array. getAnswers() returns the internal array, so
    * getRndAnswers() also reorders the stored answers.
    */
   public Answer[] randomize(Answer[] objs) {
      Random rnd = new Random();
      for (int i = 0; i < objs.length; i++) {
         int j = rnd.nextInt(objs.length);
         Answer tmp = objs[i];
         objs[i] = objs[j];
         objs[j] = tmp;
      }
      return objs;
   }

   /**
    * Get right answers of this question.
    * 
    * !!!ATTENTION!!!: current impl. gets only the first right answer of this question
    *
    * @return array of Answer objects
    */
   public Answer[] getRightAnswers(){
      for(int i=0;i<_answers.length;i++) {
         if(_answers[i].isRight()) {
            Answer[] answers = new Answer[1];
            answers[0] = _answers[i];
            return answers;
         }
      }
      
   	return new Answer[0];   	
   }

   /**
    * Get selected answers of this question.
    *
    * @return array of Answer objects
    */
   public Answer[] getSelectedAnswers() {
      // Builds a new array on each call and keeps the stored answer order.
      Vector temp = new Vector();
      for(int i=0;i<_answers.length;i++) {
         if(_answers[i].isSelected()) temp.addElement(_answers[i]);
      }
      return (Answer[]) ArrayUtil.toArray(temp, new Answer[0]);
   }

   /**
    * Get a single answer of this question.
    *
    * @param  id  unique identifier
    * @return     Answer object
    */
   protected Answer getAnswer(int id){
      for(int i=0;i<_answers.length;i++) {
         if(_answers[i].getID() == id) return _answers[i];
      }
      return null;
   }

   /**
    * Get a single answer of this question.
    *
    * @param  name  name of Answer
    * @return     Answer object
    */
   protected Answer getAnswer(String name){
      for(int i=0;i<_answers.length;i++) {
         // Compares by name with equals(), so an answer with a null name throws here.
         if(_answers[i].getName().equals(name)) return _answers[i];
      }
      return null;
   }

   protected void addAnswer(AnswerImpl answer){
      // Copies into a new array one longer; callers holding the old array do not see the addition.
      AnswerImpl[] answers = new AnswerImpl[_answers.length+1];
      System.arraycopy(_answers, 0, answers, 0, _answers.length);
      answers[_answers.length] = answer;
      _answers = answers;
   }

   /**
    * removes an appropriate answer from _answers
    * @param answer
    */
   protected void removeAnswer(Answer answer){
      Vector temp = new Vector(_answers.length);
      for(int i=0; i<_answers.length;i++) {
         // Matches by reference, not by ID or name, so only that exact object is removed. The
         // remaining IDs are not renumbered.
         if(_answers[i] != answer) temp.addElement(_answers[i]);
      }
      _answers = (AnswerImpl[]) ArrayUtil.toArray(temp, new AnswerImpl[0]);
   }

   /**
    * Clear all information given so far.
    *
    */
   protected void clear(){
      // Only resets selection. Scores, rightness and titles remain.
      for(int i=0;i<_answers.length;i++) {
         _answers[i].select(false);
      }
   }

   /**
    * Get type of this question.
    *
    * @return type of question
    */
   public int getType(){
      return _type;
   }

   /**
    * Get id by textual representation
    *
    * @param value  textual representation of question type
    * @return       index of question type
    */
   protected static int getType(String value){
      if (value != null){
         // These codes must match getType(int) and create(); a code added in one place must be
         // added in all three.
         if (value.equals("1ofN")){
            return 1;
         }
         if (value.equals("MofN")){
            return 2;
         }
         if (value.equals("FIB")){
            return 3;
         }
         if (value.equals("MAP")){
            return 4;
         }
         if (value.equals("TXT")){
            return 5;
         }
         if (value.equals("INT")){
            return 6;
         }
         if (value.equals("SEQ")){
            return 7;
         }
      }

      // Null or unknown text falls back to type 1 (1ofN) instead of failing.
      return 1;
   }

   /**
    * Represent type as string
    *
    * @param  type index of question type
    * @return textual representation
    */
   protected String getType(int type){
      switch (type){
         case 1:
            return "1ofN";
         case 2:
            return "MofN";
         case 3:
            return "FIB";
         case 4:
            return "MAP";
         case 5:
            return "TXT";
         case 6:
            return "INT"; 
         case 7:
            return "SEQ";    
      }
      // An unknown type gives "", which build() writes out and read() turns back into type 1.
      return "";
   }

   /**
    * Create a new question object of the given type
    *
    * @return a new question object
    */
   protected static QuestionImpl create(int id, int type)
         throws AppException{
      QuestionImpl question;

      switch (type){
         case 1:
            question = new QuestionImpl(id,type);
            break;
         case 2:
            question = new MultiSelQuestionImpl(id);
            break;
         case 3:
            question = new FillInQuestionImpl(id);
            break;
         case 4:
            question = new ImageMapQuestionImpl(id);
            break;
         case 5:
            question = new StaticTextQuestionImpl(id);
            break;
         case 6:
            question = new IntervalQuestionImpl(id);
            break;
         case 7:
            question = new SequenceQuestionImpl(id);
            break;
         default:
            // Unlike getType(String), an unknown code here throws, so a bad type fails at
            // creation.
            throw new AppException(AppException.BAD_TYPE, "Question/create()");
      }

      return question;
   }

   // create a new answer object
   protected AnswerImpl createAnswer(int id){
      return new AnswerImpl(id);
   }

   /**
    * Read in question metadata from the document
    *
    * @param  question  subtree that represents question information
    * @exception        SAXException
    * @exception        AppException
    */
   protected void read(Element question)
         throws SAXException,AppException{
      read(question,false);
   }

   /**
    * @param forSequenceQuestion do we have a SeqenceQuestion or not?
    */
   protected void read(Element question, boolean forSequenceQuestion)
      throws SAXException,AppException{

      AnswerImpl  answer;
      Vector      temp = new Vector();
      NodeList    nodes;
      Node        node;

      // The type is re-read from the attribute and overrides the one passed to the constructor.
      _type = getType(question.getAttribute("type"));
      _name = question.getAttribute("ident");

      // title
      node = XmlUtil.selectSingleNode(question,"title");
      if(node != null) _title = XmlUtil.getElementValue(node);

      // comment
      node = XmlUtil.selectSingleNode(question,"comment");
      if(node != null) _comment = XmlUtil.getElementValue(node);       

      // image - important for image-map questions
      node = XmlUtil.selectSingleNode(question,"image");
      // Sets only the raw value; getImage() stays empty until init() builds the full path.
      if(node != null) _image = XmlUtil.getElementValue(node);
      
      // multimedia - important for multimedia questions
      node = XmlUtil.selectSingleNode(question,"multimedia");
      if(node != null) {
         setMultimedia(XmlUtil.getElementValue(node));
         int x = StringUtils.parseInt(XmlUtil.getAttributeValue(node,"width"));
         // read() and build() must use the same attribute names, or a size that was written is
         // lost on the next read.
         int y = StringUtils.parseInt(XmlUtil.getAttributeValue(node,"heigth"));
         setMultimediaSize(x,y);
         String plug = XmlUtil.getAttributeValue(node,"pluginspage");
         setPluginspage(plug);
         String colour = XmlUtil.getAttributeValue(node,"colour");
         setColour(colour);
         String quality = XmlUtil.getAttributeValue(node,"quality");
         setQuality(quality);
      }

      // create and read in answers
      if (!forSequenceQuestion) {
         // Answers get IDs 1..n in document order. A sequence question reads its answers itself
         // and keeps its current array.
         nodes = XmlUtil.selectNodeList(question,"response/response_item");
         for(int i=0;i<nodes.getLength();i++) {
            node = nodes.item(i);
            answer = createAnswer(i+1);
            answer.read((Element)node);
            temp.addElement(answer);
         }
         _answers = (AnswerImpl[]) ArrayUtil.toArray(temp, new AnswerImpl[0]);
      }
   }

   protected Element build(Node root) {
      return build(root, false);
   }

   /**
    * Build internal structur of the new question
    *
    * @param root     parent document
    * @param forSequenceQuestion do we have a SeqenceQuestion or not?
    */
   protected Element build(Node root, boolean forSequenceQuestion) {
      Document  doc;
      Element   question;
      Element   elem;
      Attr      attrib;

      // The new element is appended to root, so calling build twice adds two question elements.
      doc   = root.getOwnerDocument();
      question = doc.createElement("question");
      root.appendChild(question);

      // attributes of question
      attrib = doc.createAttribute("ident");
      attrib.setValue(getName());
      question.setAttributeNode(attrib);

      attrib = doc.createAttribute("type");
      // The stored type code is converted back to text, e.g. 2 becomes "MofN".
      attrib.setValue(getType(getType()));
      question.setAttributeNode(attrib);      
      
      // title of question
      elem = doc.createElement("title");
      XmlUtil.setElementValue(elem,getTitle());
      question.appendChild(elem);

      // comment of question
      elem = doc.createElement("comment");
      XmlUtil.setElementValue(elem,getComment());
      question.appendChild(elem);

      // score of question
      if (forSequenceQuestion) {
         elem = doc.createElement("score");
         // A sequence question needs an answer with ID 1 here; its score is written as the
         // question score.
         XmlUtil.setElementValue(elem,String.valueOf(getAnswer(1).getScore()));
         question.appendChild(elem);
      }

      // image of question
      if(hasImage()) {
         elem = doc.createElement("image");
         XmlUtil.setElementValue(elem,_image);
         question.appendChild(elem);
      }

      // multimedia of question
      if(hasMultimedia()) {
         elem = doc.createElement("multimedia");
         XmlUtil.setElementValue(elem,getMultimedia());
         XmlUtil.setAttribute(elem,"heigth",String.valueOf(getMultimediaSize().getY()));
         XmlUtil.setAttribute(elem,"width",String.valueOf(getMultimediaSize().getX()));
         XmlUtil.setAttribute(elem,"pluginspage",String.valueOf(getPluginspage()));
         XmlUtil.setAttribute(elem,"colour",String.valueOf(getColour()));
         XmlUtil.setAttribute(elem,"quality",String.valueOf(getQuality()));
         question.appendChild(elem);
      }

      // answers of question - with exeption of SequenceQuestion
      if (!forSequenceQuestion) {
         // Each answer appends its own element under the "response" element, in array order.
         Node node3 = doc.createElement("response");
         question.appendChild(node3);
         for(int i=0;i<_answers.length;i++) {
            _answers[i].build(node3);
         }
      } else {      
         ((SequenceAnswerImpl) getAnswer(1)).buildTokens(question);
         // Answer 2 is optional and holds the student's tokens. An empty "response" element is
         // still appended after the tokens.
         if ((SequenceAnswerImpl) getAnswer(2)!=null) {
            ((SequenceAnswerImpl) getAnswer(2)).buildStudentAnswerTokens(question);
         }            
         Node node3 = doc.createElement("response");
         question.appendChild(node3);
      }
      return question;
   }

   //====================================================================
   // Form Elements
   //====================================================================

   /**
    * Get POST-identifier for the answers to this question
    *
    */
   public String getIdent(){
      // For a question named "q7" this gives "QX_q7|"; the score field is then "SC_QX_q7|".
      return new StringBuffer(NAME_PREFIX).append(getName()).append('|').toString();
   }

   public String getIdent(int answer_id) {
      // All answers of this type share one POST field, so the answer ID is ignored.
      return getIdent();   
   }

   /**
    * Get POST-identifier for the scoring tag
    *
    */
   public final String getIdentScore(){
      return new StringBuffer(NAME_PREFIX_SCORE).append(getIdent()).toString();
   }

   public final String getIdentScore(int answer_id){
      return new StringBuffer(NAME_PREFIX_SCORE).append(getIdent(answer_id)).toString();
   }

   /**
    * Get POST-identifier for the feedback tag
    *
    */
   public final String getIdentFeedback(){
      return new StringBuffer(NAME_PREFIX_FEEDBACK).append(getIdent()).toString();
   }

   /**
    * Get POST-identifier for the feedback tag
    *
    */
   public final String getIdentFeedback(int answer_id){
      return new StringBuffer(NAME_PREFIX_FEEDBACK).append(getIdent(answer_id)).toString();
   }

   /**
    * get POST-identifier for the right answer of this question
    *
    * @return identifier string
    */
   public final String getIdentRight(){
      return new StringBuffer(NAME_PREFIX_RIGHT).append(getIdent()).toString();
   }

   public final String getIdentRight(int answer_id){
      return new StringBuffer(NAME_PREFIX_RIGHT).append(getIdent(answer_id)).toString();
   }

   /**
    * Select one given answer
    *
    * @param name   name of POST-field
    * @param value  value of POST-field
    */
   protected void select(String name, String value){
      // The POST value is taken as the answer name; a value matching no answer is ignored, and
      // other selections are left as they are.
      AnswerImpl answer = (AnswerImpl) this.getAnswer(value);
      if(answer != null) answer.select(true);
   }

   /**
    * Change score of one or more answers
    *
    * @param name   name of POST-field
    * @param value  value of POST-field
    * @param what   want ot change score, feedback or the solution
    *
    */
   protected void changeAnswer(String name, String value, int what){
   }

   /**
    * Make a title from the given subject
    *
    * @return array of objects
    */
   public Object[] getTitleElements(){
      String[] fields = {getTitle()};
      return fields;
   }

   /**
    * make an absolute path by prefixing the coursepath to the image-path
    * @param coursePath
    */
   public void init(String coursePath) {
      // Builds coursePath + image with backslashes turned into slashes; the raw _image is
      // untouched, so calling init again starts from the raw value.
      if(hasImage()) {
         StringBuffer path = new StringBuffer();

         FileUtil.appendPath(path,coursePath);
         FileUtil.appendPath(path,_image);

         _image_path = path.toString().replace('\\','/');

      }

      Answer[] answers = getAnswers();
      for(int i = 0; i < answers.length;i++) {
         ((AnswerImpl) answers[i]).init(coursePath);
      }

   }

    /**
     * Null until setStatistics() is called.
     */
    public QuestionStatistics getStatistics(){
        return _stats;
    }
    
    public void setStatistics(QuestionStatisticsImpl stats){
        _stats = stats;
    }

}
