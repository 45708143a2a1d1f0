/*
 * Admin view of a user group that passes name and description changes and the insert, update and
 * delete calls straight to the data object from getDataObject.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.UserGroupObject;

public class UserGroupImpl extends com.ralnono.edoceo.user.extend.UserGroupImpl {

	protected UserGroupImpl(AdminProfileImpl profile, UserGroupObject ugroup) {
		super(profile, ugroup);
	}

	/**
	 * The setters only change the data object in memory; the change is kept only once update runs.
	 */
	public void setName(String name) {
		getDataObject().setName(name);
	}

	public void setDescription(String description) {
		getDataObject().setDescription(description);
	}

	protected void update() throws AppException {
		getDataObject().update();
	}

	protected void delete() throws AppException {
		getDataObject().delete();
	}

	protected void insert() throws AppException {
		getDataObject().insert();
	}

}
