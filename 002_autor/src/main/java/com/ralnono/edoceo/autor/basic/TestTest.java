/*
 * Holds a test's title. toString() shows a localized placeholder when the title is empty.
 */
package com.ralnono.edoceo.autor.basic;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.visual.WrongInputException;

public class TestTest extends TestItem{

	public TestTest(String testName) {
		super();
		title=testName;
	}

	public TestTest(TestTest tt){
		super();
		title=tt.title;
	}

	public String toString(){
		return (title.equals("") ? Autor.getLocalize("..nepojmenovany.test..") : title);
	}

	/**
	 * Never throws, unlike the other items' checks. An empty title is replaced with a localized
	 * default, so this validation changes the object.
	 */
	public void check() throws WrongInputException{
		if (title.length()==0) title=Autor.getLocalize("test");
	}
}
