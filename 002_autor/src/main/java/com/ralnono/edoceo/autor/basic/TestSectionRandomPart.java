/*
 * Describes one random-selection part of a section: a 1-based question range, a questions count
 * and a minscore. TestSection.check() validates the range, and clone() gives section copies their
 * own instance.
 */
package com.ralnono.edoceo.autor.basic;

public class TestSectionRandomPart implements Cloneable{
	public int lowindex;	//pocitano od 1
	public int highindex;   //pocitano od 1
	public int questions;
	public int minscore;

	public TestSectionRandomPart(){
		lowindex=0;
		highindex=0;
		questions=0;
		minscore=0;
	}

	public Object clone(){
		TestSectionRandomPart tsrp=new TestSectionRandomPart();
		tsrp.lowindex=lowindex;
		tsrp.highindex=highindex;
		tsrp.questions=questions;
		tsrp.minscore=minscore;
		return tsrp;
	}
}
