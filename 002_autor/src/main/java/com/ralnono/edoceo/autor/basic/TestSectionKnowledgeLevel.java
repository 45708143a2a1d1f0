/*
 * Holds one knowledge-level band of a section, a low and a high index with a comment. clone()
 * copies all three fields into a new instance.
 */
package com.ralnono.edoceo.autor.basic;

public class TestSectionKnowledgeLevel implements Cloneable{
	public int lowindex;
	public int highindex;
	public String comment;

	public TestSectionKnowledgeLevel(){
		lowindex=0;
		highindex=0;
		comment="";
	}

	public Object clone(){
		TestSectionKnowledgeLevel tskl=new TestSectionKnowledgeLevel();
		tskl.lowindex=lowindex;
		tskl.highindex=highindex;
		tskl.comment=comment;
		return tskl;
	}
}
