/*
 * Holds one test section: its text, score limits, attempts, time limit, and the Vectors of
 * random-selection parts and knowledge levels. The copy constructor clones each part and each
 * level but starts with no questions. check() relies on setNumOfQuestions having been called with
 * the current question count. It sizes its coverage array from that count and tests each random
 * part's range against it, then asks the user through a dialog what to do with uncovered
 * questions.
 */
package com.ralnono.edoceo.autor.basic;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.visual.WrongInputException;

import java.util.Vector;

import javax.swing.JOptionPane;

public class TestSection extends TestItem{
	public String comment;
	public int minscore;
	public int maxscore;
	public int maxattempts;
	public boolean showrightanswers;
	public boolean randomorder;
	public boolean defineLevels;
	public boolean useGlobalMinscore;
	public int timelimit;
	public Vector randomparts;		//Vector<TestSectionRandomPart>
	public Vector knowledgeLevels;	//Vector<TestSectionKnowledgeLevel>
	public Vector questions;
	/**
	 * Set only through setNumOfQuestions and read only by check(). The copy constructor does not
	 * copy it, so a copy stays at 0 until it is set.
	 */
	private int numOfQuestions;


	public TestSection(String ident) {
		super();
		title="";
		comment="";
		minscore=0;
		maxscore=0;
		questions=new Vector();
		maxattempts=1;
		showrightanswers=true;
		timelimit=0;
		randomorder=false;
		defineLevels = false;
		useGlobalMinscore = false;
		randomparts=new Vector();
		knowledgeLevels=new Vector();
		setIdent(ident);
	}

	public TestSection(TestSection ts){
		super();
		title=ts.title;
		comment=ts.comment;
		minscore=ts.minscore;
		maxscore=ts.maxscore;
		maxattempts=ts.maxattempts;
		showrightanswers=ts.showrightanswers;
		useGlobalMinscore = ts.useGlobalMinscore;
		timelimit=ts.timelimit;
		randomorder=ts.randomorder;
		defineLevels = ts.defineLevels;
		questions=new Vector();
		randomparts=new Vector();
		knowledgeLevels=new Vector();
		for (int i=0;i<ts.randomparts.size();i++){
			randomparts.add(((TestSectionRandomPart)ts.randomparts.get(i)).clone());
		}
		for (int i=0;i<ts.knowledgeLevels.size();i++){
			knowledgeLevels.add(((TestSectionKnowledgeLevel)ts.knowledgeLevels.get(i)).clone());
		}
		ident=ts.ident;
	}

	public TestQuestion getQuestion(int i) {
		return (TestQuestion)questions.elementAt(i);
	}

	public String toString(){
		return (title.equals("") ? Autor.getLocalize("..nepojmenovana.sekce..") : title);
	}

	public void setNumOfQuestions(int nnumOfQuestions){
		numOfQuestions = nnumOfQuestions;
	}

	public void check() throws WrongInputException{
		if (title.length()==0)
			throw new WrongInputException(Autor.getLocalize("kazda.sekce.se.musi.nejak.jmenovat."));
		// Marks each question that some random part covers, using its 1-based lowindex..highindex
		// range. For example, a part from 2 to 4 sets isSelected[1] through isSelected[3].
		if (randomorder){
			int choiceValue = -1;
			boolean[] isSelected = new boolean[numOfQuestions];

			TestSectionRandomPart tsrp;

			for (int i = randomparts.size() - 1; i >= 0; i--){
				tsrp = (TestSectionRandomPart) randomparts.get(i);
				if (tsrp.highindex > numOfQuestions) throw new WrongInputException(Autor.getLocalize("nahodny.vyber.se.odkazuje.na.jiz.neexistujici.otaz"));
				for (int j = tsrp.lowindex - 1; j <= tsrp.highindex - 1; j++){
					isSelected[j] = true;
				}
			}
			for (int i = 0; i < numOfQuestions; i++){
				if (isSelected[i] == false)
				{
					// Answer 0 skips this question and keeps checking. Answer 1 ends the loop and
					// accepts all remaining questions. Any other result, including closing the
					// dialog, aborts with WrongInputException.
					choiceValue = JOptionPane.showOptionDialog(
							Autor.frame, //parent
							Autor.getLocalize("otazka.c.") + (i + 1) + Autor.getLocalize(".neni.obsazena.v.zadnem.nahodnem.vyberu..nchcete.p"),     //msg
							Autor.getLocalize("dotaz"),   //title
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,            //icon
						Autor.AnoAnovsemNeOptions,  //values
						Autor.AnoAnovsemNeOptions[2]);      //default
					if (choiceValue == 0) continue;
					if (choiceValue == 1) break;
					throw new WrongInputException(Autor.getLocalize("ukladani.preruseno.uzivatelem."));
				}
			}
		}
	}

	public String getIdent(){
		return ident;
	}
}
