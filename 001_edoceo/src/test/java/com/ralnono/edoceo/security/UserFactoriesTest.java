/*
 * Each test builds its rows through the factories of a SystemDomain from TestDomain, names them
 * with the RUN suffix, checks what the finders and updates return, and deletes what it inserted
 * before it ends. The tests share one domain built once for the class, except the licence test,
 * which builds its own on a LimitedSystem so that it can set the user limit. The order of
 * deletions matters: members and roles are removed first, then the users, and the groups last,
 * because a group that still has users or members is refused.
 */
package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseGroupFactory;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CreditFactory;
import com.ralnono.edoceo.domain.CreditObject;
import com.ralnono.edoceo.domain.QualificationAssignFactory;
import com.ralnono.edoceo.domain.QualificationAssignObject;
import com.ralnono.edoceo.domain.QualificationObject;
import com.ralnono.edoceo.domain.RoleFactory;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.UserFactory;
import com.ralnono.edoceo.domain.UserGroupFactory;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL factories of users, user and course groups, roles, credits and qualifications, as
 * SystemDomain builds and wraps them on the test database. Names are unique per run.
 */
public class UserFactoriesTest
{
	/**
	 * The current time in base 36 (46656 ms would give "1000"), appended to every name so that
	 * rows from earlier runs cannot clash with the unique user names.
	 */
	private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

	/**
	 * Shared by all tests except usersAndLoginByName, and set once in init.
	 */
	private static SystemDomain domain;

	/** A security system whose licence allows as many users as a test sets. */
	private static class LimitedSystem extends SecuritySystem
	{
		/**
		 * Stays 0 until the test sets it after counting the existing users.
		 */
		int limit;

		/**
		 * Overriding the getter means it returns limit instead of the licence field that
		 * TestDomain.create sets by reflection.
		 */
		public int getMaxLicences()
		{
			return limit;
		}
	}

	/**
	 * Runs once before any test; if the domain fails to initialise, TestDomain.create throws and
	 * every test of the class fails.
	 */
	@BeforeClass
	public static void init() throws Exception
	{
		domain = TestDomain.create();
	}

	/**
	 * Returns the user already inserted, so its ID is set; tests pass 0 as groupID for users that
	 * should belong to no user group.
	 */
	private static UserObject user(String name, int groupID) throws Exception
	{
		UserObject user = domain.getUserFactory().createUser();
		user.setUserName(name + RUN);
		user.setGroupID(groupID);
		user.insert();
		return user;
	}

	private static CourseGroupObject courseGroup(String name) throws Exception
	{
		CourseGroupObject group = domain.getCourseGroupFactory().createCourseGroup();
		group.setName(name + RUN);
		group.insert();
		return group;
	}

	/**
	 * Lengths are compared first so that a missing or extra row fails on the count; after that,
	 * IDs are compared in order, so the finders' result order is part of the check.
	 */
	private static void assertIDs(Ident[] objects, int... ids)
	{
		assertEquals(ids.length, objects.length);
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], objects[i].getID());
	}

	/** A whole second without milliseconds, as a DATETIME column keeps it. */
	private static Date now()
	{
		// Integer division drops the milliseconds (for example 12,345,678 ms becomes 12,345,000),
		// so the value read back from the column can equal the one written.
		return new Date(System.currentTimeMillis() / 1000 * 1000);
	}

	/** a user stored and found by its lower-case login name; the licence limit; duplicate names. */
	@Test
	public void usersAndLoginByName() throws Exception
	{
		LimitedSystem system = new LimitedSystem();
		// This test has its own domain, so changing the limit does not affect the shared domain
		// the other tests use.
		SystemDomain limited = TestDomain.create(system);
		UserFactory users = limited.getUserFactory();
		int count = limited.getNumOfUsers();
		// This allows exactly two more users: with 5 existing users the limit is 7, so user and
		// other fit and third is refused.
		system.limit = count + 2;

		Date logon = now();
		UserObject user = users.createUser();
		// Mixed case on purpose: at 339 the user is looked up by the lower-case name.
		user.setUserName("Login" + RUN);
		user.setPassword("secret");
		// The non-ASCII name checks that the characters survive the round trip through the user
		// table.
		user.setLastName("Novák");
		user.setLastLogon(logon);
		user.getSettings().setItemsPerPage(17);
		user.insert();
		UserObject other = users.createUser();
		other.setUserName("other" + RUN);
		other.insert();
		assertEquals(count + 2, limited.getNumOfUsers());
		UserObject third = users.createUser();
		third.setUserName("third" + RUN);
		// third is kept after the refusal and inserted at 349, once deleting other has freed a
		// place.
		try
		{
			third.insert();
			fail("a user past the licence limit was inserted");
		}
		catch (AppException ex)
		{
			assertEquals(AppException.LICENCE_EXCEEDED, ex.getReason());
		}

		// A copy of other that carries user's name; the update must be refused with the duplicate
		// reason, even though it is an update and not an insert.
		UserObject copy = other.duplicate();
		copy.setUserName(user.getUserName());
		try
		{
			copy.update();
			fail("a second user got the same name");
		}
		catch (AppException ex)
		{
			assertEquals(AppException.INSERT_USER_DUPLICATE, ex.getReason());
		}
		user.setFirstName("Jan");
		user.update();

		// A newly initialised domain does the read, so the values are not taken from the factory
		// that inserted the user.
		UserObject read = TestDomain.create().getUserFactory().getUser(("Login" + RUN).toLowerCase());
		assertEquals(user.getID(), read.getID());
		assertEquals("secret", read.getPassword());
		assertEquals("Jan", read.getFirstName());
		assertEquals("Novák", read.getLastName());
		assertEquals(logon, read.getLastLogon());
		assertNotNull(read.getInsertionDate());
		assertEquals(17, read.getSettings().getItemsPerPage());

		// Deleting other brings the count back to count + 1, so third now fits under the limit.
		other.delete();
		third.insert();
		user.delete();
		third.delete();
		assertEquals(count, limited.getNumOfUsers());
		assertNull(users.getUser(user.getID()));
	}

	/** a cached user renamed through rewrite is found by the new name as the cached object: deleting it empties the cache */
	@Test
	public void renamedUserStaysCached() throws Exception
	{
		UserFactory users = domain.getUserFactory();
		UserObject user = user("rename", 0);
		UserObject renamed = user.duplicate();
		renamed.setUserName("renamed" + RUN);
		renamed.update();
		// rewrite copies the renamed state into the original object; the lookup by the new name
		// must then return an object whose delete also clears the entry kept under the ID.
		user.rewrite(renamed);
		users.getUser("renamed" + RUN).delete();
		assertNull(users.getUser(user.getID()));
	}

	/** after a refresh of the cache, a user deleted from the list of all users is gone from the cache too */
	@Test
	public void usersAfterRefreshAreCached() throws Exception
	{
		UserFactory users = domain.getUserFactory();
		UserObject user = user("refresh", 0);
		// Iterates over the refreshed list and deletes only the object with the test user's ID;
		// the lookup by ID then shows that the cache entry went too.
		users.refreshUsersCache();
		for (UserObject each : users.getUsers())
			if (each.getID() == user.getID())
				each.delete();
		assertNull(users.getUser(user.getID()));
	}

	/** course group members, both users and the users of a user group. */
	@Test
	public void userAndCourseGroupsWithMembers() throws Exception
	{
		UserGroupFactory ugroups = domain.getUserGroupFactory();
		CourseGroupFactory cgroups = domain.getCourseGroupFactory();
		UserGroupObject ugroup = ugroups.createUserGroup();
		ugroup.setName("ug" + RUN);
		// Stored with the group's settings and read back at 408 through the lookup by name.
		ugroup.getSettings().setAuthorizationMetod(Constants.AUTHORIZE_NT_DOMAIN);
		ugroup.insert();
		CourseGroupObject cgroup = courseGroup("cg");
		// member joins the course group only through ugroup, while single is added to it directly
		// at 398.
		UserObject member = user("member", ugroup.getID());
		UserObject single = user("single", 0);

		cgroup.add(ugroup);
		cgroup.add(single);
		// The course group's users combine the users of the added user group with the users added
		// directly.
		assertIDs(domain.getUserFactory().getUsers(cgroup), member.getID(), single.getID());
		assertIDs(cgroups.getCourseGroups(member), cgroup.getID());
		assertIDs(cgroups.getCourseGroups(single), cgroup.getID());
		// hasUser is true only for a direct member, so member, reached through the user group,
		// gives false.
		assertTrue(cgroup.hasUser(single));
		assertFalse(cgroup.hasUser(member));
		assertIDs(ugroups.getUserGroupAssignCourseGroup(cgroup), ugroup.getID());
		assertIDs(cgroups.getCourseGroupsForUserGroup(ugroup.getID()), cgroup.getID());
		assertIDs(domain.getUserFactory().getUsers(ugroup), member.getID());
		assertEquals(ugroup.getID(), ugroups.getUserGroup(member).getID());
		assertEquals(Constants.AUTHORIZE_NT_DOMAIN, ugroups.getUserGroup("ug" + RUN).getSettings().getAuthorizationMetod());
		RoleObject pedagog = domain.getRoleFactory().createRole();
		pedagog.setRoleType(Role.ROLE_TYPE_PEDAGOG);
		pedagog.setObjectType(Role.OBJECT_TYPE_COURSEGROUP);
		pedagog.setObjectID(cgroup.getID());
		pedagog.setUserID(single.getID());
		pedagog.insert();
		// The expected 2 matches the two users of the course group that single is pedagog of:
		// member through ugroup and single directly.
		assertEquals(2, domain.getUserFactory().getPedagogUsers(single.getID()).length);
		pedagog.delete();

		// Both deletions are refused while members remain: ugroup still holds member, and cgroup
		// still holds single and ugroup.
		try
		{
			ugroup.delete();
			fail("a user group with users was deleted");
		}
		catch (AppException ex)
		{
			assertEquals(AppException.SQL_ERROR_UGROUP_NOT_EMPTY, ex.getReason());
		}
		try
		{
			cgroup.delete();
			fail("a course group with members was deleted");
		}
		catch (AppException ex)
		{
			assertEquals(AppException.SQL_ERROR_CGROUP_NOT_EMPTY, ex.getReason());
		}
		// Members are removed before the course group is deleted, and member is deleted before
		// ugroup, which then has no users left.
		cgroup.remove(single);
		cgroup.remove(ugroup);
		assertEquals(0, domain.getUserFactory().getUsers(cgroup).length);
		cgroup.delete();
		member.delete();
		single.delete();
		ugroup.delete();
		assertNull(cgroups.getCourseGroup(cgroup.getID()));
		assertNull(ugroups.getUserGroup(ugroup.getID()));
	}

	/** roles found by type and object, by user, and the system roles. */
	@Test
	public void rolesByTypeAndObject() throws Exception
	{
		RoleFactory roles = domain.getRoleFactory();
		CourseGroupObject cgroup = courseGroup("roles");
		UserObject lector = user("lector", 0);
		RoleObject role = roles.createRole();
		role.setRoleType(Role.ROLE_TYPE_LECTOR);
		role.setObjectType(Role.OBJECT_TYPE_COURSEGROUP);
		role.setObjectID(cgroup.getID());
		role.setUserID(lector.getID());
		// Checked before the insert, while the role has no ID yet, so roleExist must find the role
		// by its fields.
		assertFalse(roles.roleExist(role));
		role.insert();
		assertTrue(roles.roleExist(role));
		// cgroup and lector are new in this run, so each of these finder overloads must return
		// exactly this one role.
		assertIDs(roles.getRoles(Role.ROLE_TYPE_LECTOR, cgroup), role.getID());
		assertIDs(roles.getRoles(Role.ROLE_TYPE_LECTOR, null, cgroup), role.getID());
		assertIDs(roles.getRoles(Role.ROLE_TYPE_LECTOR, Role.OBJECT_TYPE_COURSEGROUP, cgroup.getID()), role.getID());
		assertIDs(roles.getRoles(lector.getID(), Role.ROLE_TYPE_LECTOR), role.getID());
		assertIDs(roles.getRoles(lector, Role.ROLE_TYPE_LECTOR, Role.OBJECT_TYPE_COURSEGROUP), role.getID());
		assertIDs(roles.getRoles(lector.getID()), role.getID());

		RoleObject admin = roles.createRole();
		admin.setRoleType(Role.ROLE_TYPE_ADMIN);
		admin.setObjectType(Role.OBJECT_TYPE_DEFAULT);
		admin.setUserID(lector.getID());
		admin.insert();
		// Any admin may be the system admin, so only the type is checked; the list of all admins
		// must end with the one just inserted.
		assertNotNull(roles.getSystemAdmin());
		assertEquals(Role.ROLE_TYPE_ADMIN, roles.getSystemAdmin().getRoleType());
		RoleObject[] admins = roles.getRoles(Role.ROLE_TYPE_ADMIN, null, null);
		assertEquals(admin.getID(), admins[admins.length - 1].getID());

		// Changing the type moves the role from the lector queries to the pedagog ones.
		role.setRoleType(Role.ROLE_TYPE_PEDAGOG);
		role.update();
		assertIDs(roles.getRoles(Role.ROLE_TYPE_PEDAGOG, cgroup), role.getID());
		assertEquals(0, roles.getRoles(Role.ROLE_TYPE_LECTOR, cgroup).length);
		role.delete();
		admin.delete();
		assertNull(roles.getRole(role.getID()));
		lector.delete();
		cgroup.delete();
	}

	/** a user's credit records. */
	@Test
	public void credits() throws Exception
	{
		CreditFactory credits = domain.getCreditFactory();
		UserObject user = user("credit", 0);
		// Whole seconds, so the date compared at 507 matches what the column returns.
		Date date = now();
		CreditObject credit = credits.createObject();
		credit.setUserID(user.getID());
		credit.setCreditValue(50);
		credit.setCreateDate(date);
		credit.setDescription("Start kredit");
		credit.insert();
		CreditObject[] read = credits.getCredits(user);
		assertEquals(1, read.length);
		assertEquals(credit.getID(), read[0].getID());
		assertEquals(50, read[0].getCreditValue());
		assertEquals(date, read[0].getCreateDate());
		assertEquals("Start kredit", read[0].getDescription());
		// The update is made through the object read back, and it is checked through a fresh
		// lookup by ID.
		read[0].setCreditValue(70);
		read[0].update();
		assertEquals(70, credits.getCredit(credit.getID()).getCreditValue());
		credit.delete();
		assertEquals(0, credits.getCredits(user).length);
		user.delete();
	}

	/** qualifications and their assignment to users. */
	@Test
	public void qualificationsAndAssignment() throws Exception
	{
		QualificationObject qualification = domain.getQualificationFactory().createObject();
		// The description is inserted and then updated; only the updated one must be read back.
		qualification.setDescription("Svářeč " + RUN);
		qualification.insert();
		qualification.setDescription("Jeřábník " + RUN);
		qualification.update();
		assertEquals("Jeřábník " + RUN, domain.getQualificationFactory().getQualification(qualification.getID()).getDescription());

		UserObject user = user("qualified", 0);
		QualificationAssignFactory assigns = domain.getQualificationAssignFactory();
		// Before the assignment, the lookup by user and qualification gives null, not an empty
		// object.
		assertNull(assigns.getQualificationAssign(user.getID(), qualification.getID()));
		QualificationAssignObject assign = assigns.createObject();
		assign.setUserID(user.getID());
		assign.setQualificationID(qualification.getID());
		assign.insert();
		assertNotNull(assigns.getQualificationAssign(user.getID(), qualification.getID()));
		assertEquals(qualification.getID(), assigns.getQualificationAssign(user.getID())[0].getQualificationID());
		assertIDs(domain.getQualificationFactory().getQualificationsByUser(user.getID()), qualification.getID());

		// The assignment goes first; the qualification and the user are deleted after it.
		assign.delete();
		assertEquals(0, assigns.getQualificationAssign(user.getID()).length);
		qualification.delete();
		assertNull(domain.getQualificationFactory().getQualification(qualification.getID()));
		user.delete();
	}
}
