/*
 * Holds one answer option of a question: its type code, whether it is right, its score and
 * feedback, and fields used by particular answer types such as word_position, area points and
 * tolerances. The copy constructor duplicates it with new Point objects. toString() builds a list
 * label, and check() only demands a non-empty title.
 */
package com.ralnono.edoceo.autor.basic;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.visual.WrongInputException;

import java.awt.Point;

public class TestResponse extends TestItem{
	public static final int RESPONSE_1OFN=0;
	public static final int RESPONSE_MOFN=1;
	public static final int RESPONSE_FIB=2;
	public static final int RESPONSE_MAP=3;
	public static final int RESPONSE_TXT=4;
	public static final int RESPONSE_INT=5;
public static final int RESPONSE_SEQ=6;
    public static final int RESPONSE_PAIR = 7;

	public int type;
	public boolean right;
	public String feedback;
	public int score;

	public int word_position;	//jen pro Response_FIB - poradi slova
	/**
	 * Never null after either constructor: the first sets an empty array. The copy constructor
	 * creates new Point objects, so moving a copy's points leaves the source unchanged.
	 */
	public Point[] points;
	public String questionText;

    public String imageFile;
    public String tolerancePlus;
    public String toleranceMinus;

	public TestResponse(String ident) {
		super();
		type=RESPONSE_1OFN;
		right=false;
		title="";
		feedback="";
		score=0;
		word_position=-1;
		questionText = "";
        imageFile = "";
        // The tolerances are stored as strings and start as "0", not as numbers.
        toleranceMinus = "0";
        tolerancePlus = "0";
		points=new Point[0];
		setIdent(ident);
	}

	public TestResponse(TestResponse tr){
		super();
		type=tr.type;
		right=tr.right;
		title=tr.title;
		feedback=tr.feedback;
		score=tr.score;
		word_position=tr.word_position;
		questionText = tr.questionText;
		imageFile = tr.imageFile;
		toleranceMinus = tr.toleranceMinus;
		tolerancePlus = tr.tolerancePlus;
		points=new Point[tr.points.length];
		for (int i=0;i<tr.points.length;i++){
			points[i]=new Point(tr.points[i]);
		}
		ident=tr.ident;
	}

	public String toString(){
		String str="";
		str+=position+". ";
		// word_position counts from 0, and -1 means it is not set. A value of 2 is shown as "[3]
		// ", while -1 adds nothing because -1+1 is not above 0.
		if ((type==RESPONSE_FIB) && (word_position+1>0)) str+="["+(word_position+1)+"] ";	//poradi slova zobrazene od 1
		if (title.equals("")) {
			return str+Autor.getLocalize("..odpoved.bez.textu..");
		}else{
			if (title.length()<50)
				return str+title;
			else	//zkracuji na 50.
				return str+title.substring(0, 50)+"...";
		}
	}

	public void check() throws WrongInputException{
		if (title.length()==0)
			throw new WrongInputException(Autor.getLocalize("kazda.odpoved.musi.mit.nejaky.text."));
	}
}
