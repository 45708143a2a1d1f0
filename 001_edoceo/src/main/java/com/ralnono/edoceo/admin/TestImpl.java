/*
 * Admin-side test object whose setters, update and setCourseID do nothing and whose getTestName
 * returns null. Calls made through this type leave the test object handed to the constructor
 * unchanged.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.TestObject;

public class TestImpl extends com.ralnono.edoceo.course.TestImpl {

	protected TestImpl(TestObject test, AdminProfileImpl courseProfileImpl) {
		super(test, courseProfileImpl);
	}

	@Override
	public void setCourseID(int i) {
	}

	public void setDate(String date) {
	}

	public void setBinaryData(String data) {
	}

	@Override
	public void setName(String name) {
	}

	@Override
	public void setDescription(String desc) {
	}

	public String getTestName() {
		return null;
	}

	protected void update() throws AppException {
	}

}
