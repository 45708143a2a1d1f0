/*
 * Gives a profile access to its SystemDomain. Each method forwards to the wrapped domain:
 * logged-user tracking, login enabling, storage maps and paths, chat and order mail addresses, and
 * the data factories. connectUser and disconnectUser also call LoggedUsersComparator.stateChanged
 * after changing the domain's profile registry, so anything that sorts logged users sees the
 * change. Nothing is cached here; every call asks the domain again.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.User;
import com.ralnono.edoceo.comparators.LoggedUsersComparator;
import com.ralnono.edoceo.domain.AgentConfigFactory;
import com.ralnono.edoceo.domain.CMIFactory;
import com.ralnono.edoceo.domain.ConditionFactory;
import com.ralnono.edoceo.domain.CourseAssignFactory;
import com.ralnono.edoceo.domain.CourseFactory;
import com.ralnono.edoceo.domain.CourseGroupFactory;
import com.ralnono.edoceo.domain.CourseResultFactory;
import com.ralnono.edoceo.domain.CreditFactory;
import com.ralnono.edoceo.domain.FaqMsgFactory;
import com.ralnono.edoceo.domain.FeedbackFactory;
import com.ralnono.edoceo.domain.HierarchyChatMsgFactory;
import com.ralnono.edoceo.domain.InfoHtmlMsgFactory;
import com.ralnono.edoceo.domain.InfoMsgFactory;
import com.ralnono.edoceo.domain.NominationFactory;
import com.ralnono.edoceo.domain.QualificationAssignFactory;
import com.ralnono.edoceo.domain.QualificationFactory;
import com.ralnono.edoceo.domain.RoleFactory;
import com.ralnono.edoceo.domain.TermFactory;
import com.ralnono.edoceo.domain.TermRequestFactory;
import com.ralnono.edoceo.domain.TestFactory;
import com.ralnono.edoceo.domain.UserFactory;
import com.ralnono.edoceo.domain.UserGroupFactory;
import com.ralnono.edoceo.security.SystemDomain;

import javax.mail.internet.InternetAddress;

public class ProfileDomain {
  	/**
  	 * Set once in the constructor and never checked for null, so a null domain makes every
  	 * forwarding call throw NullPointerException.
  	 */
  	private SystemDomain _domain;

  	public ProfileDomain(SystemDomain domain) {
  		_domain = domain;
  	}

  	/**
  	 * Does nothing; calling it leaves the wrapped domain and its registry untouched.
  	 */
  	public void close() {
  	}

  	protected String getName() {
  		return _domain.getName();
  	}

  	public User[] getLoggedUsers() {
  		return _domain.getLoggedUsers();
  	}

  	public boolean isUserLogged(String username) {
  		return _domain.isUserLogged(username);
  	}

  	/**
  	 * The domain registry is keyed by user name, so removal uses getUserName rather than the user
  	 * object. The comparator is notified after the removal.
  	 */
  	public void disconnectUser(User user) {
		_domain.removeUserProfile(user.getUserName());
		LoggedUsersComparator.stateChanged();
	}

	/**
	 * Registers the profile object itself with the domain, then notifies the comparator; the order
	 * mirrors disconnectUser.
	 */
	public void connectUser(ProfileImpl profile) {
		_domain.addUserProfile(profile);
		LoggedUsersComparator.stateChanged();
	}

	/**
	 * Passes the flag and the user id straight through; their effect is decided by SystemDomain.
	 */
	public void enableLogIn(boolean enable, int id_user) {
		_domain.enableLogIn(enable, id_user);
  	}

	public boolean isLoginEnabled() {
		return _domain.isLoginEnabled();
  	}

	/**
	 * Returned unchanged from the domain.
	 */
	public int getUIDLoginAlwaysEnabled() {
		return _domain.getUIDLoginAlwaysEnabled();
	}

	/**
	 * All factory getters from here on return whatever instance the domain holds, so callers share
	 * the domain's factories.
	 */
	public UserFactory getUserFactory() {
		return _domain.getUserFactory();
    }

	public UserGroupFactory getUserGroupFactory() {
		return _domain.getUserGroupFactory();
	}

	public InfoMsgFactory getInfoMessageFactory() {
		return _domain.getInfoMessageFactory();
	}

	public InfoHtmlMsgFactory getInfoHtmlMessageFactory() {
		return _domain.getInfoHtmlMessageFactory();
	}

	public FaqMsgFactory getFaqMessageFactory() {
		return _domain.getFaqMessageFactory();
	}

	public CourseGroupFactory getCourseGroupFactory() {
		return _domain.getCourseGroupFactory();
	}

	public HierarchyChatMsgFactory getChatMessageFactory() {
		return _domain.getChatMessageFactory();
	}

	public CourseAssignFactory getCourseAssignFactory() {
		return _domain.getCourseAssignFactory();
	}

	public ConditionFactory getConditionFactory() {
		return _domain.getConditionFactory();
	}

	public TestFactory getTestFactory() {
		return _domain.getTestFactory();
	}

	public CourseResultFactory getCourseResultFactory() {
		return _domain.getCourseResultFactory();
	}

	public CourseFactory getCourseFactory() {
		return _domain.getCourseFactory();
	}

	public CreditFactory getCreditFactory() {
		return _domain.getCreditFactory();
	}

	public FeedbackFactory getFeedbackFactory() {
		return _domain.getFeedbackFactory();
	}

	public RoleFactory getRoleFactory() {
		return _domain.getRoleFactory();
	}

	public CMIFactory getCMIFactory() {
  		return _domain.getCMIFactory();
  	}

	/**
	 * The core and temp maps and paths are passed through as strings without change.
	 */
	public String getCoreMap() {
		return _domain.getCoreMap();
	}

	public String getCorePath() {
		return _domain.getCorePath();
	}

	public String getTempMap() {
		return _domain.getTempMap();
	}

	public String getTempPath() {
		return _domain.getTempPath();
	}

	/**
	 * The chat and order mail getters return the domain's arrays and addresses directly.
	 */
	public InternetAddress[] getChatMessageEmailTo() {
		return _domain.getChatMessageEmailTo();
	}

	public InternetAddress getChatMessageEmailFrom() {
		return _domain.getChatMessageEmailFrom();
	}

	public InternetAddress[] getOrderMessageEmailTo() {
		return _domain.getOrderMessageEmailTo();
	}

	public InternetAddress getOrderMessageEmailFrom() {
		return _domain.getOrderMessageEmailFrom();
	}

	public TermFactory getTermFactory() {
		return _domain.getTermFactory();
	}

	public NominationFactory getNominationFactory() {
		return _domain.getNominationFactory();
	}

	public TermRequestFactory getTermRequestFactory() {
		return _domain.getTermRequestFactory();
	}

	public AgentConfigFactory getAgentConfigFactory() {
		return _domain.getAgentConfigFactory();
	}

	public QualificationFactory getQualificationFactory() {
		return _domain.getQualificationFactory();
	}

	public QualificationAssignFactory getQualificationAssignFactory() {
		return _domain.getQualificationAssignFactory();
	}
}
