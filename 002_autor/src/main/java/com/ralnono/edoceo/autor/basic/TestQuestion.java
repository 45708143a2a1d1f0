/*
 * Holds the data of one test question: its type code, text, scoring, optional image and multimedia
 * settings, and the Vector of TestResponse items under it. Constructors create an empty question,
 * a typed one, or a copy that can also carry a chapter title and order. check() validates the
 * question before it is accepted, and toString() builds its list label.
 */
package com.ralnono.edoceo.autor.basic;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.visual.WrongInputException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TestQuestion extends TestItem{

	/**
	 * Type codes stored in qtype. The int constructor accepts only the contiguous range from
	 * QUESTION_1OFN to QUESTION_PAIR, so a new code outside 0 to 7 needs that bound changed.
	 */
	public static final int QUESTION_1OFN=0;
	public static final int QUESTION_MOFN=1;
	public static final int QUESTION_FIB=2;
	public static final int QUESTION_MAP=3;
	public static final int QUESTION_TXT=4;
	public static final int QUESTION_INT=5;
public static final int QUESTION_SEQ=6;
    public static final int QUESTION_PAIR = 7;

public static final int MEDIA_FLASH = 0;
public static final int MEDIA_APPLET = 1;
public static final int QUALITY_HIGH = 0;
public static final int QUALITY_MEDIUM = 1;
public static final int QUALITY_LOW = 2;


	/**
	 * Holds one of the QUESTION_* codes. check() has extra rules only for QUESTION_TXT,
	 * QUESTION_MAP and QUESTION_SEQ.
	 */
	public int qtype;
	public String comment;
	public int txtscore;
	public String image;
	public boolean casesenzitive;
    public boolean answerasdropdownlist;
	public String response_ident;
	/**
	 * Holds TestResponse objects, because getResponse casts each element it returns; anything else
	 * stored here fails with a ClassCastException there.
	 */
	public Vector responses;
	public int maxscore;
    public boolean allowInputForTxt;
    public String chapterTitle;
    public int chapterOrder;

	/**
	 * check() requires at least two entries here for QUESTION_SEQ. The copy constructor reuses
	 * this same map, so an edit made through one question is seen by the other.
	 */
	public Map tokens;
    public boolean intoFinalTest;

    //MultiMedia
    public int mmType;
    public String mmColour;
	public int mmWidth;
	public int mmHeight;
    public int mmQuality;
    public String mmPluginSpace;
    public String multiMedia;



	/**
	 * Sets empty strings and empty collections, so toString() and check() can call methods on
	 * title and image without null checks. qtype keeps Java's default 0, which is QUESTION_1OFN.
	 */
	public TestQuestion(String ident) {
		super();
		title="";
		comment="";
		txtscore=0;
		image="";
		response_ident="";
		casesenzitive=false;
        answerasdropdownlist = false;
		responses=new Vector();
		position=0;
		maxscore=0;
		setIdent(ident);
		tokens=new HashMap();
        allowInputForTxt = false;

        mmType = MEDIA_FLASH;
        mmColour ="";
        mmPluginSpace="";
        multiMedia = "";
	}

	public TestQuestion(int type){
		this("");
		// Only 0 to 7 (QUESTION_PAIR) pass; other values throw IllegalArgumentException here.
		if ( (type<QUESTION_1OFN) || (type>QUESTION_PAIR)) {
			throw new IllegalArgumentException();
		}else{
			qtype=type;
		}
	}

	/**
	 * Copies the scalar and string fields, but starts with an empty responses Vector and shares
	 * the source's tokens map. position, chapterTitle and chapterOrder are not assigned here.
	 */
	public TestQuestion(TestQuestion tq){
		super();
		qtype=tq.qtype;
		title=tq.title;
		comment=tq.comment;
		txtscore=tq.txtscore;
		image=tq.image;
		response_ident=tq.response_ident;
		casesenzitive=tq.casesenzitive;
        answerasdropdownlist = tq.answerasdropdownlist;
		maxscore=tq.maxscore;
		responses=new Vector();
		tokens=tq.tokens;
		ident=tq.ident;
        allowInputForTxt = tq.allowInputForTxt;
        intoFinalTest = tq.intoFinalTest;

        mmType = tq.mmType;
        mmColour = tq.mmColour;
        mmQuality = tq.mmQuality;
        mmPluginSpace = tq.mmPluginSpace;
        mmWidth = tq.mmWidth;
        mmHeight = tq.mmHeight;
        multiMedia = tq.multiMedia;
	}

	public TestQuestion(TestQuestion tq, String chapterTitle, int chapterOrder){
		this(tq);
		this.chapterTitle = chapterTitle;
		this.chapterOrder = chapterOrder;
	}

	public TestResponse getResponse(int i) {
		return (TestResponse)responses.elementAt(i);
	}

	public String toString(){
		// An empty title gives the position followed directly by a localized placeholder, with no
		// ". ". A title of 50 or more characters is cut, so a 60-character title at position 3
		// yields "3. ", its first 50 characters, then "...".
		if (title.equals("")) {
			return position+Autor.getLocalize("....otazka.bez.textu..");
		}else{
			if (title.length()<50)
				return (position)+". "+title;
			else	//zkracuji na 50.
				return (position)+". "+title.substring(0, 50)+"...";
		}
	}

	/**
	 * Throws on the first rule that fails, in this order: missing text, then an image file that
	 * does not exist, then the type rules. Those rules are a negative txtscore for TXT and SEQ, no
	 * image for MAP, and fewer than two tokens for SEQ.
	 */
	public void check() throws WrongInputException{
		if (title.length()==0)
			throw new WrongInputException(Autor.getLocalize("kazda.otazka.musi.mit.nejaky.text."));
		if (!image.equals("")){
			// The path is built by plain string concatenation of Autor.workingDir and image, with
			// no separator added between them.
			File f=new File(Autor.workingDir+image);
			if (f.exists()==false) {
				throw new WrongInputException(Autor.getLocalize("obrazek.")+Autor.workingDir+image+Autor.getLocalize(".neexistuje..n.otazka..")+title+"').");
			}
		}
		if (qtype==QUESTION_TXT){
			if (txtscore<0) throw new WrongInputException(Autor.getLocalize("hodnoceni.otazky.nemuze.byt.zaporne.n.otazka..")+title+"').");
        }else if (qtype==QUESTION_MAP){
			if (image.equals("")) throw new WrongInputException(
					Autor.getLocalize("u.typu.otazky...")+Autor.getLocalize("vyber.oblasti.v.obrazku.")+
					Autor.getLocalize("...musi.byt.uveden.obrazek."));
		}else if (qtype==QUESTION_SEQ){
			if (tokens.size()<2) throw new WrongInputException(Autor.getLocalize("u.typu.otazky")+
					Autor.getLocalize("..poradi...musi.byt.definovane.alespon.2.polozky."));
			if (txtscore<0) throw new WrongInputException(Autor.getLocalize("hodnoceni.otazky.nemuze.byt.zaporne.n.otazka..")+title+"').");
		}
    }

}
