/*
 * Handles the pedagog role's web actions. Each public method takes the request and the pedagog
 * profile, reads request parameters, changes state kept on the profile, and returns an int result
 * code, either its own or the one sendError, sendQuestion or sendInfo gives back. The profile
 * carries working objects from one request to the next: the current user, course, course group,
 * assign, role and test, plus one comparator per list. Many actions therefore only work after an
 * earlier action has set those objects. Destructive or bulk actions take two calls. The first
 * builds a confirmation question whose yes URL re-enters with a confirm flag or relies on the
 * stored current object, and the second makes the change.
 */
package com.ralnono.edoceo.pedagog;

import com.ralnono.edoceo.Application;
import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.ConditionItem;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.PedagogProfile;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.admin.AdminRoleImpl;
import com.ralnono.edoceo.admin.CourseAssignImpl;
import com.ralnono.edoceo.admin.CourseGroupImpl;
import com.ralnono.edoceo.admin.UserImpl;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.comparators.DiscussionHierarchyComparator;
import com.ralnono.edoceo.comparators.UGroupComparator;
import com.ralnono.edoceo.comparators.UserComparator;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.CourseGroupNotificationHandler;
import com.ralnono.edoceo.course.NominationImpl;
import com.ralnono.edoceo.course.TermImpl;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.domain.ChatMsgNodeObject;
import com.ralnono.edoceo.domain.ChatMsgObject;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.DataSingleField;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.InternetAddress;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Title: Edoceo Class: PedagogHandler Description: Administration Handler
 * pro roli Pedagog.
 */
public class PedagogHandler
		extends Handler {

	// CourseGroupNotificationHandler
	private CourseGroupNotificationHandler notificationHandler = null;

	// --- Konrukce --------------------------------------------------------
	/**
	 * public void PedagogHandler()<BR/>
	 * <code>Ctor.</code>
	 * 
	 * @param notificationHandler
	 *            CourseGroupNotificationHandler
	 */
	public PedagogHandler(CourseGroupNotificationHandler notificationHandler) {
		// Used only by addNewCourse. It passes this handler the collected course assigns and
		// returns whatever sendAssignInfo returns.
		this.notificationHandler = notificationHandler;
	}

	// --- Metody handleru -------------------------------------------------

	public int listUsers(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		((AdvancedProfileImpl) profile).setCurrentUser(null);
		// paramutry
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1059);
		// Resorting happens only when the list's comparator exists and an orderby parameter
		// arrived; otherwise the stored sort is kept. The current user is cleared just before, so
		// the list opens with nobody selected.
		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne),
			// ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice
			// datasetu (atributy objektu). To je vyuzito v
			// celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			// Unlike the other lists, the second sort slot always moves to orderby. Its direction
			// flips only when switchOrder is set and the column was already the sort column; a new
			// column keeps the old direction. Example: cols[1]=2, order[1]=1, orderby=2 with
			// switchOrder gives order[1]=-1; orderby=4 gives cols[1]=4 with order[1] still 1.
			if (switchOrder) {
				if (cols[1] == orderby)
					order[1] = (order[1] == 1) ? -1 : 1;
			} else {
				// Without switchOrder the filter goes into a fresh two-element array, so
				// filters[0] is kept and any slots after index 1 are not carried over.
				filters = new String[] { filters[0], filter };
			}
			cols[1] = orderby;

			// nastavim komparator
			comp.set(order, cols, filters);
		}
		return 244;
	} // listUsers

	/**
	 * Opens one user's course package. Both uid and cpid are resolved through the permission
	 * profile, and the package is looked up for that user. An invalid user or a missing package
	 * logs and returns 245 without touching profile state. Otherwise the user and package become
	 * current, and an external package returns 251 instead of 247.
	 */
	public int detail(HttpServletRequest request, HttpServletResponse response,
			PedagogProfileImpl profile) {
		// read parameters
		int cpid = StringUtils.parseInt(request.getParameter("cpid"));
		int uid = StringUtils.parseInt(request.getParameter("uid"));

		// get objects
		User user = ((PermissionProfileImpl) profile).getUser(uid);
		CoursePackage cp = ((PermissionProfileImpl) profile).getPackage(user,
				cpid);
		// check
		if (!user.isValid() || (cp == null)) {
			// error
			Edoceo.getApp().logError(1,
					"PedagogHandler.detail() - bad params", profile);
			return 245;
		}

		((AdvancedProfileImpl) profile).setCurrentUser(user);
		((AdvancedProfileImpl) profile).setCurrentCourse(cp);

		// final dispatch
		return cp.isExternal() ? 251 : 247;
	} // detail

	public int courseUserTree(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		return 248;
	} // courseUserTree

	/**
	 * Clears the current user, applies the shared two-slot sort rule to comparator 1062, and then
	 * picks the result code from cpid and back.
	 */
	public int courseUsers(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		String back = request.getParameter("back");
		((AdvancedProfileImpl) profile).setCurrentUser(null);
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1062);
		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne),
			// ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice
			// datasetu
			// (atributy objektu). To je vyuzito v celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			// Worked case of the rule most lists here use. Take cols[1]=3 and order[1]=-1. With
			// orderby=3 and switchOrder true, order[1] becomes 1 and the filter is left alone.
			// With switchOrder false, order[1] stays -1 and the new filter is stored. With
			// orderby=5, cols[1]=5, order[1]=1 and filters[1]=filter.
			if (cols[1] == orderby) {
				if (switchOrder)
					order[1] = (order[1] == 1) ? -1 : 1;
				else
					filters[1] = filter;
			} else {
				cols[1] = orderby;
				order[1] = 1;
				filters[1] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}

		// check cpid
		String cpid = request.getParameter("cpid");
		// A cpid that is present and not "0" is forwarded, together with back, as request
		// attributes, and the method returns 249. Without it, back alone decides: "toc" gives 248
		// and anything else gives 255. Example: cpid "0" and back "toc" give 248.
		if ((cpid != null) && (!cpid.equals("0"))) {
			// set request attributes
			request.setAttribute("cpid", cpid);
			request.setAttribute("back", back);
			return 249;
		}
		return ("toc".equals(back)) ? 248 : 255;
	} // courseUsers

	/**
	 * Finds attempt number at among the results of test tid for user uid. The loop does not stop
	 * early, so if several results share that attempt number the last one wins. If none match,
	 * null is stored both as the request attribute and as the current test that userTestUpdate
	 * later reads.
	 */
	public int test(HttpServletRequest request, HttpServletResponse response,
			PedagogProfileImpl profile) {
		Test test = null;
		// read parameters
		int uid = StringUtils.parseInt(request.getParameter("uid"));
		int tid = StringUtils.parseInt(request.getParameter("tid"));
		int at = StringUtils.parseInt(request.getParameter("at"));

		Test[] temp = profile.getTestResults(((PermissionProfileImpl) profile)
				.getUser(uid), tid);
		for (int i = 0; i < temp.length; i++)
			if (temp[i].getAttempt() == at)
				test = temp[i];

		request.setAttribute("test", test);
		((AdvancedProfileImpl) profile).setCurrentTest(test);
		return 250;
	} // test

	// Sprava kategorii kurzu
	public int cat(HttpServletRequest request, HttpServletResponse response,
			PedagogProfileImpl profile) {
		// paramutry
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1066);
		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne),
			// ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice
			// datasetu
			// (atributy objektu). To je vyuzito v celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			// This list sorts and filters on slot 0 of the comparator instead of slot 1; the flip,
			// filter and reset rule is otherwise the same.
			if (cols[0] == orderby) {
				if (switchOrder)
					order[0] = (order[0] == 1) ? -1 : 1;
				else
					filters[0] = filter;
			} else {
				cols[0] = orderby;
				order[0] = 1;
				filters[0] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}
		return 255;
	} // cat

	// ============== zalozky pro Kurzy ====================================

	// ====== manage kurzy ====================================================

	// Sprava testu na danem kurzu
	public int courseTest(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		return 258;
	} // courseTest

	// Sprava otazek a odpovedi na danem kurzu
	public int courseTestQuest(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		return 259;
	} // courseTestQuest

	// Sprava dotaznik / hodnoceni na danem kurzu
	public int courseFeedback(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// cpid is not checked here. Whatever getCourse returns for it becomes the current course
		// before 260 is returned.
		int cpid = StringUtils.parseInt(request.getParameter("cpid"));
		Course course = ((PermissionProfileImpl) profile).getCourse(cpid);
		((AdvancedProfileImpl) profile).setCurrentCourse(course);
		return 260;
	} // courseFeedback

	// ====== manageCourses ===================================================
	// Sprava kurzu.
	public int manageCourses(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1067);
		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne),
			// ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice
			// datasetu
			// (atributy objektu). To je vyuzito v celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			// Course management keeps its sort in slot 1 of comparator 1067, with the same
			// flip-or-filter rule as the user lists.
			if (cols[1] == orderby) {
				if (switchOrder)
					order[1] = (order[1] == 1) ? -1 : 1;
				else
					filters[1] = filter;
			} else {
				cols[1] = orderby;
				order[1] = 1;
				filters[1] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}
		return 263;
	} // manageCourses

	// Editace kurzu (GET)
	public int editCourse(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// Two separate guards, one for a cpid of 0 or less and one for no course found, both send
		// the bad-params message with the URL of command 263. Only a found course becomes current.
		int cpid = StringUtils.parseInt(request.getParameter("cpid"));
		if (cpid <= 0) {
			// chybi parametr
			String message = ((ProfileImpl) profile)
					.getMessage("msg.bad.params");
			return sendError(request, profile.getCommand(263),
					message);
		}
		Course course = ((PermissionProfileImpl) profile).getCourse(cpid);
		if (course == null) {
			// chyba dat
			String message = ((ProfileImpl) profile)
					.getMessage("msg.bad.params");
			return sendError(request, profile.getCommand(263),
					message);
		}
		((AdvancedProfileImpl) profile).setCurrentCourse(course);

		// rozeznam, odkud jsem volan
		request.setAttribute("from", profile.getCommand(423));

		// The from attribute set above holds the URL of command 423 for the page that follows
		// result 262.
		return 262;
	} // editCourse

	// Smazani kurzu (GET)
	public int deleteCourse(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// Only asks for confirmation; nothing is removed here. The course is stored as current
		// because deleteConfirmed works on the current course, not on a request parameter. Any
		// throwable, such as the null dereference on getTitle when no course matches cpid, is
		// logged and falls through to the cannot-delete error below.
		try {
			int cpid = StringUtils.parseInt(request.getParameter("cpid"));
			Course course = ((PermissionProfileImpl) profile).getCourse(cpid);
			((AdvancedProfileImpl) profile).setCurrentCourse(course);

			// posilam confirmation
			String[] params = { course.getTitle() };
			String message = ((ProfileImpl) profile).getMessage(
					"msg.course.delete.confiramtion", params);
			// The question embeds the course title. Yes leads to command 426 and no to command
			// 423.
			return sendQuestion(request, profile
					.getCommand(426), profile
					.getCommand(423), message);
		} catch (Throwable e) {
			Edoceo.getApp().logException(
					"CourseHandler.deleteCourse(...) - ", e, profile);
		}
		String message = ((ProfileImpl) profile)
				.getMessage("msg.cant.delete.course");
		return sendError(request, profile.getCommand(423),
				message);
	} // deleteCourse

	// Potvrzene smazani (POST)
	public int deleteConfirmed(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// Deletes the course stored by deleteCourse. Any AppException, including the SQL_ERROR
		// thrown when a nomination's term requests cannot be removed, and any other throwable end
		// in the cannot-delete message pointing at command 423. Steps completed before the failure
		// are not reversed here.
		try {
			CourseImpl course = (CourseImpl) ((AdvancedProfileImpl) profile)
					.getCurrentCourse();
			// zkontroluju vazbu course-cgroup (nema-li "all")
			if (request.getParameter("all") == null) {
				// kontroluju jen, kdyz neni "ALL"
				CourseAssign[] assigns = profile.getCourseAssigns(course);
				// If the course still has course assigns and the request has no all parameter, the
				// user is asked again. The yes URL is command 426 with ?all=true appended, so the
				// second pass skips this check and deletes despite the links.
				if (assigns.length > 0) {
					// hlasim (jine jsou pouzite)
					String message = ((ProfileImpl) profile)
							.getMessage("msg.del.course.linked");
					return sendQuestion(request, new StringBuffer(String.valueOf(profile
							.getCommand(426))).append(
							"?all=true").toString(), // GET
							profile.getCommand(423), message);
				}
			}

			// --------------------------------
			if (course.getID() > 0) {
				// kurz nelze smazat, pokud na nej odkazuje nektera podminka
				Condition[] cond = profile.getConditions();

				// Conditions that have their own course (getCourseID() > 0) are skipped. Only
				// free-standing conditions are scanned, item by item, for a reference to this
				// course or to one of its tests. The first reference found stops the delete with a
				// message that names the condition.
				if (cond.length > 0) {
					for (int i = 0; i < cond.length; i++) {
						// podminky s vlastnim kurzem se neprozkoumavaji
						if (cond[i].getCourseID() > 0) {
							continue;
						}

						ConditionItem[] c_i = cond[i].getItems();
						// zkontroluju jednotlive Condition items
						for (int k = 0; k < c_i.length; k++) {
							switch (c_i[k].getType()) {
							// Type 1 items hold a test id after the first "D" in the value; a
							// value "xD42" yields 42. With no "D", indexOf gives -1 and the whole
							// value is parsed. A non-numeric tail throws NumberFormatException,
							// which the outer Throwable handler turns into the cannot-delete
							// error. A test id with no test behind it is ignored.
							case 1: {
								// ID testu je v hodnote za znakem "D"
								int ID = Integer.parseInt(c_i[k].getValue()
										.substring(
												c_i[k].getValue().indexOf("D") + 1));

								if (profile.getTest(ID) != null) {

									if (course.getID() == profile.getTest(ID)
											.getCourseID()) {
										// test tohoto kurzu je pouzit v podmince
										return sendError(
												request,
												profile
														.getCommand(423),
												((ProfileImpl) profile)
														.getMessage("msg.cant.delete.course.condT")
														+ " " + cond[i].getName());
									}
								}
								break;
							}
							// Type 5 items carry the course id itself after the "D", so it is
							// compared directly with this course's id. Items of any other type are
							// not examined.
							case 5: {
								// ID kurzu je v hodnote za znakem "D"
								int ID = Integer.parseInt(c_i[k].getValue()
										.substring(
												c_i[k].getValue().indexOf("D") + 1));

								if (course.getID() == ID) {
									return sendError(
											request,
											profile
													.getCommand(423),
											((ProfileImpl) profile)
													.getMessage("msg.cant.delete.course.condC")
													+ " " + cond[i].getName());
								}
								break;
							}
							}
						}
					}
				}
				
				// smazu nominace ke kurzu
				Nomination[] nominations = ((ProfileImpl) profile).getNominations(course);
				// Nominations go first. For each one, its term requests are deleted before the
				// nomination row itself, and a false result stops the whole delete with an
				// AppException.
				for (int i = 0; i < nominations.length; i++) {
					if (!((AdvancedProfileImpl) profile).deleteAllTermRequest(nominations[i]))
						throw new AppException(AppException.SQL_ERROR);
					((NominationImpl) nominations[i]).getDataObject().delete();
				}
				
				// smazu terminy pro dany kurz
				Term[] term = ((ProfileImpl) profile).getTerms(course);
				// Terms for the course are deleted only after all its nominations are gone.
				for (int i = 0; i < term.length; i++) {
					((TermImpl) term[i]).delete();
				}		

				// The course leaves the profile and the users are refreshed before the files are
				// touched. A failure in the file or role steps that follow therefore still leaves
				// the course removed.
				profile.remove(course);
				profile.refreshUsers(); // reset users

				// delete physical files
				StringBuffer buffer = new StringBuffer();
				// The directory tree deleted is the application path for the profile's core path,
				// joined through FileUtil.appendPath with the course's base directory.
				FileUtil.appendPath(buffer, Edoceo.getApp().getPath(
						((ProfileImpl) profile).getCorePath()));
				FileUtil.appendPath(buffer, course.getBaseDir());
				FileUtil.delTree(buffer.toString());

				// smazu admin role tutoru
				Role[] tutors = profile.getRoles(course, Role.ROLE_TYPE_LECTOR);
				// Admin roles bound to the course are removed for six role types: lector, admin,
				// manager, HR manager, odbor and pedagog. Each role is deleted from storage and
				// then dropped from the profile, in that order.
				for (int i = 0; i < tutors.length; i++) {
					((AdminRoleImpl) tutors[i]).delete();
					profile.remove(tutors[i]);
				}

				// smazu admin role administratoru
				Role[] admins = profile.getRoles(course, Role.ROLE_TYPE_ADMIN);
				for (int i = 0; i < admins.length; i++) {
					((AdminRoleImpl) admins[i]).delete();
					profile.remove(admins[i]);
				}

				// smazu admin role manazeru
				Role[] mans = profile.getRoles(course, Role.ROLE_TYPE_MANAGER);
				for (int i = 0; i < mans.length; i++) {
					((AdminRoleImpl) mans[i]).delete();
					profile.remove(mans[i]);
				}

				// smazu admin role hrmanazeru
				Role[] mansHR = profile.getRoles(course, Role.ROLE_TYPE_MANAGER_HR);
				for (int i = 0; i < mansHR.length; i++) {
					((AdminRoleImpl) mansHR[i]).delete();
					profile.remove(mansHR[i]);
				}

				// smazu admin role opravnenych odboru
				Role[] odbors = profile.getRoles(course, Role.ROLE_TYPE_ODBOR);
				for (int i = 0; i < odbors.length; i++) {
					((AdminRoleImpl) odbors[i]).delete();
					profile.remove(odbors[i]);
				}

				// smazu admin role pedagogu
				Role[] pedagogs = profile.getRoles(course, Role.ROLE_TYPE_PEDAGOG);
				for (int i = 0; i < pedagogs.length; i++) {
					((AdminRoleImpl) pedagogs[i]).delete();
					profile.remove(pedagogs[i]);
				}

			}
		} catch (AppException e) {
			// nemohu smazat
			Edoceo.getApp().logError(
					1,
					ExceptionUtil.formatError("CourseHandler.delConfirmed()",
							e), profile);
			// hlasim chybu
			String message = ((ProfileImpl) profile)
					.getMessage("msg.cant.delete.course");
			return sendError(request, profile
					.getCommand(423), message);
		} catch (Throwable e) {
			Edoceo.getApp().logException(
					"CourseHandler.delConfirmed() - Unpredictable exception", e,
					profile);
			// hlasim chybu
			String message = ((ProfileImpl) profile)
					.getMessage("msg.cant.delete.course");
			return sendError(request, profile
					.getCommand(423), message);
		}
		// Reached after a successful delete, and also when the current course has an id of 0 or
		// less, in which case nothing is deleted.
		return 263;

	} // deleteConfirmed

	// View coursegroups
	public int listCGroups(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {

		// paramutry
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(2005);
		// Course group listing sorts on slot 0 of comparator 2005, not slot 1.
		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne), ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice datasetu
			// (atributy objektu). To je vyuzito v celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			if (cols[0] == orderby) {
				if (switchOrder)
					order[0] = (order[0] == 1) ? -1 : 1;
				else
					filters[0] = filter;
			} else {
				cols[0] = orderby;
				order[0] = 1;
				filters[0] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}

		return 264;
	} // listCGroups

	// zobrazeni struktury uzivatelu
	public int members(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		((AdvancedProfileImpl) profile).setCurrentUser(null);
		// ugid and gid are passed back unchanged as request attributes. Whether gid is present
		// alone chooses comparator 1068 over 1069, so the two member views keep separate sort
		// states.
		String ugid = request.getParameter("ugid");
		String gid = request.getParameter("gid");

		request.setAttribute("gid", gid);
		request.setAttribute("ugid", ugid);

		int compID = (gid == null) ? 1069
				: 1068;
		EdoceoComparator comp = ((ProfileImpl) profile).getComparator(compID);
		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne),
			// ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice
			// datasetu
			// (atributy objektu). To je vyuzito v celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			// Both member views use slot 1 of their comparator with the shared flip-or-filter
			// rule.
			if (cols[1] == orderby) {
				if (switchOrder)
					order[1] = (order[1] == 1) ? -1 : 1;
				else
					filters[1] = filter;
			} else {
				cols[1] = orderby;
				order[1] = 1;
				filters[1] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}

		return 265;
	} // members

	// zobrazeni struktury Kurzu
	public int courses(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// paramutry
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1070);
		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne), ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice
			// datasetu
			// (atributy objektu). To je vyuzito v celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			// The course structure view keeps its sort in slot 1 of comparator 1070.
			if (cols[1] == orderby) {
				if (switchOrder)
					order[1] = (order[1] == 1) ? -1 : 1;
				else
					filters[1] = filter;
			} else {
				cols[1] = orderby;
				order[1] = 1;
				filters[1] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}
		return 266;
	} // courses

	// ============== zalozky pro CGroups ===================================

	// pridani nove CGroup
	public int newCGroup(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// vynuluju currentCGroup
		profile.setCurrentCourseGroup(null);
		// Clearing the current course group leaves no group selected for whatever runs after
		// result 268.
		return 268;
	} // newCGroup

	// prijeti nove CGroupy
	public int addCGroup(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// read parameters
		String groupName = request.getParameter("name");
		String groupDescription = request.getParameter("description");
		// CourseGroup Notification properties
		String notify = request.getParameter("notify");
		// Any non-blank notify value turns assignment notification on; the value itself is not
		// inspected.
		boolean assignNotification = false;
		if (!StringUtils.isBlank(notify)) {
			assignNotification = true;
		}

		CourseGroup[] cg = ((PermissionProfileImpl) profile).getCourseGroups();
		// Names must be unique ignoring case, so "Math" clashes with an existing "MATH". On a
		// clash the error URL for command 431 carries the entered name and description back,
		// URL-encoded.
		for (int i = 0; i < cg.length; i++) {
			if (cg[i].getName().equalsIgnoreCase(groupName)) {

				// posilam chybovou hlasku o existenci course groupy
				Edoceo.getApp().logError(
						1,
						new StringBuffer(
								"creation of a new coursegroup (").append(
								groupName)
								.append(") failed - DUPLICIT NAME").toString(),
						profile);
				// generate error message
				String message = ((ProfileImpl) profile).getMessage(
						"msg.canot.create.course.group.exist.same",
						new String[] { groupName });
				UrlParameter url = new UrlParameter();
				url.addEncode("name", groupName);
				url.addEncode("description", groupDescription);
				return sendError(request,
						url.appendURL(profile
								.getCommand(431)),
						message);
			}
		}

		// vynuluju potencialni doposud otevrenou CGroupu
		profile.setCurrentCourseGroup(null);
		// The group is created through the profile, filled in, and then stored with profile.add. A
		// false result logs and returns an error pointing at command 433, before any pedagog role
		// is set.
		CourseGroupImpl cgroup = (CourseGroupImpl) ((ProfileImpl) profile)
				.createCourseGroup();

		cgroup.setName(groupName);
		cgroup.setDescription(groupDescription);
		cgroup.setAssignNotification(assignNotification);

		if (profile.add(cgroup)) {
			// creation succesfull
			Edoceo.getApp().logInfo(
					5,
					new StringBuffer("new course group ").append(
							cgroup.getID()).append(" has been created")
							.toString(), profile);
		} else {
			// creation failed
			Edoceo.getApp().logError(
					1,
					new StringBuffer(
							"creation of a new coursegroup (").append(
							groupName).append(") failed")
							.toString(), profile);
			// generate error message
			String message = ((ProfileImpl) profile).getMessage(
					"msg.canot.create.course.group",
					new String[] { groupName });
			// sending error
			return sendError(request,
					profile.getCommand(433), message);
		}
		// adding Pedagog role
		try {
			// The pedagog role is set only after the group has been stored. If this step fails,
			// the new group remains and the error points at command 427.
			profile.setPedagogRole(cgroup);
		} catch (AppException ex) {
			Edoceo
					.getApp()
					.logError(
							1,
							new StringBuffer(
									"assigning pedagog role to the course group ")
									.append(cgroup.getID()).append(
											" failed - ").append(ex.getMessage())
									.toString(), profile);
			// generate error message
			String message = ((ProfileImpl) profile)
					.getMessage("msg.canot.set.pedagog.role.course.group");
			// sending error
			return sendError(request, profile
					.getCommand(427), message);
		}
		// Course groups are re-read (argument true) only after both the group and its pedagog role
		// have been saved, and then 269 is returned.
		profile.readCourseGroups(true); // reset course groups
		return 269;
	} // addCGroup

	// sprava cgroup na urovni TOC
	public int manageCGroup(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// paramutry
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1071);
		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne),
			// ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice
			// datasetu
			// (atributy objektu). To je vyuzito v celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			// Course group management at TOC level sorts on slot 1 of comparator 1071.
			if (cols[1] == orderby) {
				if (switchOrder)
					order[1] = (order[1] == 1) ? -1 : 1;
				else
					filters[1] = filter;
			} else {
				cols[1] = orderby;
				order[1] = 1;
				filters[1] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}

		return 269;
	} // manageCGroup

	// sprava uzivatelu jedne cgroup
	public int manageCGroupUsers(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// vynuluju CurrentUser
		((AdvancedProfileImpl) profile).setCurrentUser(null);

		// paramutry
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1072);
		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne),
			// ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice
			// datasetu
			// (atributy objektu). To je vyuzito v celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			// Users of a course group are sorted through slot 1 of comparator 1072.
			if (cols[1] == orderby) {
				if (switchOrder)
					order[1] = (order[1] == 1) ? -1 : 1;
				else
					filters[1] = filter;
			} else {
				cols[1] = orderby;
				order[1] = 1;
				filters[1] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}

		// parametry
		int gid = StringUtils.parseInt(request.getParameter("gid"));

		// A positive gid switches the current course group; otherwise the earlier one stays.
		// addUser, delUser and delUGroup then work on that group.
		if (gid > 0)
			profile.setCurrentCourseGroup(((PermissionProfileImpl) profile)
					.getCourseGroup(gid));

		return 270;
	} // manageCGroupUsers

	// Vyber noveho uzivatele k pridani/odebrani
	public int chooseNewUser(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		((AdvancedProfileImpl) profile).setCurrentUser(null);

		// paramutry
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1073);
		// Here a blank orderby is ignored as well as a missing one. comp.set runs only when
		// something changed: a flipped direction, a different filter, or a new column.
		if (comp != null) {
			String or = request.getParameter("orderby");
			if (!StringUtils.isBlank(or)) {
				int orderby = StringUtils.parseInt(or);
				boolean switchOrder = StringUtils.parseBool(request
						.getParameter("switchOrder"), true);
				String filter = request.getParameter("filter");

				// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
				// musim pouzix dve a to kvuli udrzeni informace o smeru
				// (vzestupne/sestupne),
				// ktere muze byt kladne nebo zaporne
				int[] order = comp.getOrder();
				// orderby "sloupce" - to je vyuzito v celkove komparatoru
				int[] cols = comp.getCols();

				String[] filters = comp.getFilters();

				boolean change = false;
				// cols[1] je "orderby sloupec" komparatoru pro druhy filter
				if (cols[1] == orderby) {
					if (switchOrder) {
						order[1] = (order[1] == 1) ? -1 : 1;
						change = true;
					} else if (!filters[1].equals(filter)) {
						change = true;
						filters[1] = filter;
					}
				} else {
					change = true;
					cols[1] = orderby;
					order[1] = 1;
					filters[1] = filter;
				}

				if (change) {
					// nastavim komparator
					comp.set(order, cols, filters);
				}
			}
		}

		// q & d pro dosazeni parametru
		request.setAttribute("selected", formInputsAsString(request, request
				.getParameter("selected"), // prejate
				request.getParameter("boxonpage"), // viditelne
				"xnu", ";"));

		// The selected attribute merges the carried selection with this page's xnu checkboxes
		// through formInputsAsString, so ticks made on other pages are kept.
		return 271;
	} // chooseNewUser

	// Pridani uzivatele (y)
	/*
	 * 1. selected 2. boxonpage 3. xnu* parametr -- konstantni
	 * + separator
	 */
	public int addUser(HttpServletRequest request, HttpServletResponse response,
			PedagogProfileImpl profile) {
		// values of checkboxes (if selected)
		boolean addConfirm = StringUtils.parseBool(request
				.getParameter("addconfirm"));
		// hack pro doplneni uzivatelu dle checkboxu
		String selected;
		// The first call merges the checkbox inputs into the selection. The confirmed call takes
		// selected as it is, because both question URLs carry the already merged list.
		if (!addConfirm)
			selected = formInputsAsString(request,
					request.getParameter("selected"),
					request.getParameter("boxonpage"), "xnu", ";");
		else
			selected = request.getParameter("selected");

		// Ids are split on ";" and empty tokens are skipped. Ids whose user is not valid are
		// dropped without notice. selected must be present, because StringTokenizer does not
		// accept null.
		StringTokenizer tok = new StringTokenizer(selected, ";", false);

		// nascitam user objekty, ktere mam pridat
		List addUserList = new ArrayList();
		List assigns = new ArrayList();
		while (tok.hasMoreTokens()) {
			int uid = StringUtils.parseInt(tok.nextToken());
			User user = ((PermissionProfileImpl) profile).getUser(uid);
			if (user.isValid())
				addUserList.add(user);
		}
		
		// The target is the current course group set by manageCGroupUsers. Its name appears in the
		// question, and its id goes into every assign built below.
		CourseGroupImpl cg = (CourseGroupImpl) ((AdvancedProfileImpl) profile)
				.getCurrentCourseGroup();

		// uzivatele, ktere se nepodarilo priradit
		ArrayList noAssign = new ArrayList();

		// First pass: the valid users are sorted (keys 2, 3 and 1, all ascending) and listed as
		// HTML lines in the confirmation. Yes goes to command 436 and no to command 435; both
		// carry the same selected list and addconfirm=true.
		if (!addConfirm) {
			// potvrzeni
			Object[] addUser = addUserList.toArray();

			UserComparator.sortArray(addUser,
					new int[] { 1, 1, 1 }, new int[] { 2, 3, 1 },
					((ProfileImpl) profile).getLocale(), profile);

			StringBuffer namesUsers = new StringBuffer();
			for (int i = 0; i < addUser.length; i++) {
				User user = (User) addUser[i];
				// idealni v HTML
				namesUsers.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				namesUsers.append(user.getFirstName());
				namesUsers.append(' ');
				namesUsers.append(user.getLastName());
				namesUsers.append(" (");
				namesUsers.append(user.getUserName());
				namesUsers.append(')');
			}
			String message = ((ProfileImpl) profile).getMessage(
					"msg.confirm.add.users.2.cgroup", new String[] {
							cg.getName(), namesUsers.toString() });
			UrlParameter url = new UrlParameter();
			url.add("selected", selected); // parametry pro potvrzeni
			url.add("addconfirm", "true"); // recall
			String url_yes = url.appendURL(profile
					.getCommand(436));
			String url_no = url.appendURL(profile
					.getCommand(435));
			return sendQuestion(request, url_yes, url_no, message);
		}

		// a ja prirazuji
		for (int i = 0; i < addUserList.size(); i++) {
			User user = (User) addUserList.get(i);
			try {
				// Each user is handled separately. A false result or any exception puts the user
				// on the failure list, and the loop goes on. Each success gets a
				// CourseAssignObject holding only the group and user ids, wrapped for later
				// notification.
				if (addUserToGroup(profile, cg, user)) {

					// add succesfull
					Edoceo.getApp().logInfo(
							5,
							new StringBuffer("member ").append(user.getID())
									.append(" was assigned to the coursegroup ")
									.append(cg.getID()).toString(), profile);

					// vytvarim assign, ktery se odesila
					CourseAssignObject cao = ((AdvancedProfileImpl) profile)
							.createCourseAssignObject();
					cao.setGroupID(cg.getID());
					cao.setUserID(user.getID());
					// entity course assign
					CourseAssignImpl cai = new CourseAssignImpl(cao, profile);
					assigns.add(cai); // add to assigns
				} else
					noAssign.add(user);
			} catch (Exception ex) {
				noAssign.add(user);
				Edoceo
						.getApp()
						.logError(
								1,
								new StringBuffer("assigning of member ")
										.append(user.getID()).append(
												" the coursegroup ").append(
												cg.getID())
										.append(" failed ")
										.append(ex.toString()).toString(),
								profile);
			}
		}

		// On failures, the failed ids are joined as "4, 9, " and the trailing ", " is cut, leaving
		// "4, 9". The successful assigns are still stored on the profile. The error goes through
		// command 658 with pageID 269 instead of the 270 used on full success.
		if (noAssign.size() > 0) {
			// existuji nezpracovani uzivatele
			StringBuffer id_str = new StringBuffer();
			for (int n = 0; n < noAssign.size(); n++) {
				User user = (User) noAssign.get(n);
				id_str.append(user.getID());
				id_str.append(", ");
			}
			// odeberu posledni koncovku
			if (id_str.length() > 0)
				id_str.replace(id_str.length() - 2, id_str.length(), "");

			String msg = ((ProfileImpl) profile).getMessage(
					"msg.no.assign.user.to.cgroup", new String[] {
							id_str.toString(), cg.getName() });

			// seznam course assignu uchovam v profilu
			CourseAssign[] ass = new CourseAssign[assigns.size()];
			assigns.toArray(ass);
			((AdvancedProfileImpl) profile).setAssigns(ass);
			return sendError(request, new StringBuffer(String.valueOf(profile
					.getCommand(658))).append("?pageID=")
					.append(269).toString(), msg);
		}

		// seznam course assignu uchovam v profilu
		CourseAssign[] ass = new CourseAssign[assigns.size()];
		assigns.toArray(ass);
		((AdvancedProfileImpl) profile).setAssigns(ass);
		
		String message = ((ProfileImpl) profile).getMessage(
			"msg.assign.user.to.cgroup.ok");
		// Full success stores the assigns with setAssigns and sends the OK message through command
		// 658 with pageID 270.
		return sendInfo(request, new StringBuffer(String.valueOf(profile
				.getCommand(658))).append("?pageID=")
				.append(270).toString(), message);

	} // addUser

	// Prirazeni uzivatele do CGroupy
	private boolean addUserToGroup(PedagogProfileImpl profile, CourseGroup group,
			User user) {
		// Returns true only when user and group are both valid and the user was not already a
		// member. Membership is checked against the user's own course group list. A match throws
		// an AppException that the catch below logs, so a duplicate simply yields false.
		// Exceptions other than AppException are not caught here and reach addUser's catch.
		try {
			// no assigment in case that
			// user is already in group
			if (user.isValid() && group.isValid()) {
				CourseGroup[] uz_sk = user.getCourseGroups();
				for (int i = 0; i < uz_sk.length; i++) {
					if (uz_sk[i].getID() == group.getID()) {
						throw new AppException(
								AppException.USER_ASSIGN_THIS_CGROUP,
								new StringBuffer("CGID: ").append(
										group.getID()).append(" UID: ").append(
										user.getID()).toString());
					}
				}
				((CourseGroupImpl) group).add(user, profile);
				// After joining the group the user is also passed to profile.add.
				profile.add(user);
				
				return true;
			}
		}
		catch (AppException ex) {
			Edoceo.getApp().logError(
					1,
					new StringBuffer("assigning of the user to a coursegroup failed")
					.append(ex.toString()).toString(),
					profile);
		}
		return false;
	} // addUserToGroup

	// Vyber noveho usergroup k pridani do cgroup
	public int chooseNewUGroup(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// paramutry
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1074);
		// The user group picker uses the same change-only update as the user picker, on slot 1 of
		// comparator 1074.
		if (comp != null) {
			String or = request.getParameter("orderby");
			if (!StringUtils.isBlank(or)) {
				int orderby = StringUtils.parseInt(or);
				boolean switchOrder = StringUtils.parseBool(request
						.getParameter("switchOrder"), true);
				String filter = request.getParameter("filter");

				// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
				// musim pouzix dve a to kvuli udrzeni informace o smeru
				// (vzestupne/sestupne),
				// ktere muze byt kladne nebo zaporne
				int[] order = comp.getOrder();
				// orderby "sloupce" - komparator se pouziva pro vice
				// datasetu
				// (atributy objektu). To je vyuzito v celkove komparatoru
				int[] cols = comp.getCols();

				String[] filters = comp.getFilters();

				boolean change = false;

				if (cols[1] == orderby) {
					if (switchOrder) {
						order[1] = (order[1] == 1) ? -1 : 1;
						change = true;
					} else if (!filters[1].equals(filter)) {
						change = true;
						filters[1] = filter;
					}
				} else {
					change = true;
					cols[1] = orderby;
					order[1] = 1;
					filters[1] = filter;
				}
				if (change) {
					// nastavim komparator
					comp.set(order, cols, filters);
				}
			}
		}

		// q & d pro dosazeni parametru
		request.setAttribute("selected", formInputsAsString(request, request
				.getParameter("selected"), // prejate
				request.getParameter("boxonpage"), // viditelne
				"xng", ";"));

		// Checkbox ids here use the xng prefix, so user group selections are kept apart from xnu
		// user selections.
		return 272;
	} // chooseNewUGroup

	// Pridani vybranych usergroup do cgroup
	/*
	 * 1. selected 2. boxonpage 3. xng* parametr -- konstantni
	 * + separator
	 */
	public int addUGroup(HttpServletRequest request, HttpServletResponse response,
			PedagogProfileImpl profile) {
		// values of checkboxes (if selected)
		boolean addConfirm = StringUtils.parseBool(request
				.getParameter("addconfirm"));
		// hack pro doplneni skupin dle checkboxu
		String selected;
		// As in addUser, only the first call merges checkboxes; the confirmed call trusts the
		// selected list carried in the URL.
		if (!addConfirm)
			selected = formInputsAsString(request,
					request.getParameter("selected"),
					request.getParameter("boxonpage"), "xng", ";");
		else
			selected = request.getParameter("selected");

		StringTokenizer tok = new StringTokenizer(selected, ";", false);

		// nascitam user group objekty, ktere mam pridat
		ArrayList addUserGroupList = new ArrayList();
		List assigns = new ArrayList();
		while (tok.hasMoreTokens()) {
			int ugid = StringUtils.parseInt(tok.nextToken());
			// Ids of 0 or less are skipped. A positive id is added as whatever getUserGroup
			// returns, without a validity check.
			if (ugid > 0) {
				addUserGroupList.add(((PermissionProfileImpl) profile)
						.getUserGroup(ugid));
			}
		}

		CourseGroupImpl cg = (CourseGroupImpl) ((AdvancedProfileImpl) profile)
				.getCurrentCourseGroup();

		// The confirmation lists the groups sorted by keys 52 and 53, with name and description.
		// Yes goes to command 438 and no to command 437.
		if (!addConfirm) {
			// potvrzeni
			Object[] addUserGroup = addUserGroupList.toArray();
			UGroupComparator.sortArray(addUserGroup, new int[] { 1, 1 },
					new int[] { 52, 53 },
					((ProfileImpl) profile).getLocale(), profile);

			StringBuffer namesUGroups = new StringBuffer();
			for (int i = 0; i < addUserGroup.length; i++) {
				UserGroup ug = (UserGroup) addUserGroup[i];
				// idealni v HTML
				namesUGroups
						.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				namesUGroups.append(ug.getName());
				namesUGroups.append(" (");
				namesUGroups.append(ug.getDescription());
				namesUGroups.append(')');
			}
			String message = ((ProfileImpl) profile).getMessage(
					"msg.confirm.add.ugroups.2.cgroup", new String[] {
							cg.getName(), namesUGroups.toString() });
			UrlParameter url = new UrlParameter();
			url.add("selected", selected); // parametry pro potvrzeni
			url.add("addconfirm", "true"); // recall
			String url_yes = url.appendURL(profile
					.getCommand(438));
			String url_no = url.appendURL(profile
					.getCommand(437));
			return sendQuestion(request, url_yes, url_no, message);
		}

		// a ja prirazuji
		try {
			for (int i = 0; i < addUserGroupList.size(); i++) {
				cg.add(((UserGroup) addUserGroupList.get(i)), profile);
				Application
						.getInstance()
						.logInfo(
								3,
								new StringBuffer("UserGroup(")
										.append(
												((UserGroup) addUserGroupList
														.get(i)).getID()).append(
												") was assigned to CourseGroup(")
										.append(cg.getID()).append(')')
										.toString(), profile);

				// rozpad UserGroup na jednotlive uzivatele
				User[] users = ((UserGroup) addUserGroupList.get(i))
						.getUsers();
				for (int j = 0; j < users.length; j++) {
					CourseAssignObject cao = ((AdvancedProfileImpl) profile)
							.createCourseAssignObject();
					cao.setGroupID(cg.getID());
					cao.setUserID(users[j].getID());
					// entity course assign
					CourseAssignImpl cai = new CourseAssignImpl(cao, profile);
					assigns.add(cai); // add to assigns
				}
			}

		} catch (Exception ex) {
			Application
					.getInstance()
					.logError(
							3,
							new StringBuffer("CourseGroupHandler.addUgroup : ")
									.append(ex.toString()).toString(), profile);
			// generuj chybovou hlasku
			String message = ((ProfileImpl) profile).getMessage(
					"msg.canot.assign.user.group.to.cgroup");
			return sendError(request, profile
					.getCommand(434), message);
		}
		// On success the assigns are stored on the profile, and the info message goes through
		// command 658 with pageID 270.
		String message = ((ProfileImpl) profile).getMessage(
				"msg.assign.user.group.to.cgroup.ok" );
		// seznam course assignu uchovam v profilu
		CourseAssign[] ass = new CourseAssign[assigns.size()];
		assigns.toArray(ass);
		((AdvancedProfileImpl) profile).setAssigns(ass);
		return sendInfo(request, new StringBuffer(String.valueOf(profile
				.getCommand(658))).append("?pageID=")
				.append(270).toString(), message);
	} // addUGroup

	// Vymazani usergroup z cgroup
	public int removeUGroup(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1075);
		if (comp != null) {
			String or = request.getParameter("orderby");
			if (!StringUtils.isBlank(or)) {
				int orderby = StringUtils.parseInt(or);
				boolean switchOrder = StringUtils.parseBool(request
						.getParameter("switchOrder"), true);
				String filter = request.getParameter("filter");

				// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
				// musim pouzix dve a to kvuli udrzeni informace o smeru
				// (vzestupne/sestupne),
				// ktere muze byt kladne nebo zaporne
				int[] order = comp.getOrder();
				// orderby "sloupce" - komparator se pouziva pro vice
				// datasetu
				// (atributy objektu). To je vyuzito v celkove komparatoru
				int[] cols = comp.getCols();

				String[] filters = comp.getFilters();

				boolean change = false;

				// Listing the assigned user groups for removal uses slot 1 of comparator 1075 and
				// calls set only when something changed.
				if (cols[1] == orderby) {
					if (switchOrder) {
						order[1] = (order[1] == 1) ? -1 : 1;
						change = true;
					} else if (!filters[1].equals(filter)) {
						change = true;
						filters[1] = filter;
					}
				} else {
					change = true;
					cols[1] = orderby;
					order[1] = 1;
					filters[1] = filter;
				}
				if (change) {
					// nastavim komparator
					comp.set(order, cols, filters);
				}
			}
		}

		// q & d pro dosazeni parametru
		request.setAttribute("selected", formInputsAsString(request, request
				.getParameter("selected"), // prejate
				request.getParameter("boxonpage"), // viditelne
				"xng", ";"));

		return 273;
	} // removeUGroup

	// Odebere vybrane UserGroup z cgroup
	/*
	 * 1. selected 2. boxonpage 3. xng* parametr -- konstantni
	 * + separator
	 */
	public int delUGroup(HttpServletRequest request, HttpServletResponse response,
			PedagogProfileImpl profile) {
		// values of checkboxes (if selected)
		boolean delConfirm = StringUtils.parseBool(request
				.getParameter("delconfirm"));

		String selected;
		// Only the first call merges checkboxes; the confirmed call takes selected as passed in
		// the URL.
		if (!delConfirm)
			selected = formInputsAsString(request,
					request.getParameter("selected"),
					request.getParameter("boxonpage"), "xng", ";");
		else
			selected = request.getParameter("selected");

		CourseGroupImpl cg = (CourseGroupImpl) ((AdvancedProfileImpl) profile)
				.getCurrentCourseGroup();

		// nascitam user group objekty, ktere mam odebrat
		ArrayList delUserGroupList = new ArrayList();
		// user groupy prirazene k cgroup
		UserGroup[] u_group = cg.getAssignUserGroups();

		// Only groups already assigned to the current course group can be removed, so unknown ids
		// in selected are ignored. A match needs the id framed by ";" on both sides: in ";5;12;"
		// both 5 and 12 match, while 2 does not match inside 12. An id at the very start or end
		// matches only if the string has a separator there too.
		for (int i = 0; i < u_group.length; i++) {
			if (selected.indexOf(';' + String.valueOf(u_group[i].getID())
					+ ';') > -1) {
				delUserGroupList.add(u_group[i]);
			}
		}
		// The confirmation uses the same sorted HTML list as the add action. Yes goes to command
		// 440 and no to command 439.
		if (!delConfirm) {
			// zeptam se jestli opravdu mam odebrat
			Object[] addUserGroup = delUserGroupList.toArray();
			UGroupComparator.sortArray(addUserGroup, new int[] { 1, 1 },
					new int[] { 52, 53 },
					((ProfileImpl) profile).getLocale(), profile);

			StringBuffer namesUGroups = new StringBuffer();
			for (int i = 0; i < addUserGroup.length; i++) {
				UserGroup ug = (UserGroup) addUserGroup[i];
				// idealni v HTML
				namesUGroups
						.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				namesUGroups.append(ug.getName());
				namesUGroups.append(" (");
				namesUGroups.append(ug.getDescription());
				namesUGroups.append(')');
			}
			String message = ((ProfileImpl) profile).getMessage(
					"msg.confirm.del.ugroups.2.cgroup", new String[] {
							cg.getName(), namesUGroups.toString() });
			UrlParameter url = new UrlParameter();
			url.add("selected", selected); // parametry pro potvrzeni
			url.add("delconfirm", "true"); // recall
			String url_yes = url.appendURL(profile
					.getCommand(440));
			String url_no = url.appendURL(profile
					.getCommand(439));
			return sendQuestion(request, url_yes, url_no, message);
		}
		// a ja odebiram
		try {
			// Removal stops at the first exception, and groups removed before it stay removed.
			// Both the error and the success message point at command 434.
			for (int i = 0; i < delUserGroupList.size(); i++) {
				cg.remove(((UserGroup) delUserGroupList.get(i)));
				Application.getInstance().logInfo(
						3,
						new StringBuffer("UserGroup (")
								.append(
										((UserGroup) delUserGroupList.get(i))
												.getID()).append(
										") was removed from CourseGroup (")
								.append(cg.getID()).append(')').toString(),
						profile);
			}
		} catch (Exception ex) {
			Application.getInstance().logError(
					3,
					new StringBuffer("PedagogHandler.delUgroup() : ").append(
							ex.toString()).toString(), profile);
			// hlasim chybu
			String message = ((ProfileImpl) profile).getMessage(
					"msg.canot.delete.assign.user.group.to.cgroup");
			return sendError(request, profile
					.getCommand(434), message);
		}
		String message = ((ProfileImpl) profile).getMessage(
				"msg.delete.assign.user.group.to.cgroup.ok");
		return sendInfo(request, profile.getCommand(434),
				message);
	} // delUGroup

	// Odebrani uzivatele z cgroup
	public int delUser(HttpServletRequest request, HttpServletResponse response,
			PedagogProfileImpl profile) {
		// Removes the user given by uid from the current course group and then from the profile.
		// Any exception is only logged, with the current group's id read again for the message,
		// and 270 is returned either way.
		try {
			int uid = StringUtils.parseInt(request.getParameter("uid"));
			CourseGroup cg = ((AdvancedProfileImpl) profile)
					.getCurrentCourseGroup();

			User user = ((PermissionProfileImpl) profile).getUser(uid);
			((CourseGroupImpl) cg).remove(user);
			profile.remove(user);
			// remove succesfull
			Edoceo.getApp().logInfo(
					5,
					new StringBuffer("member ").append(user.getID()).append(
							" was deleted from coursegroup ").append(cg.getID())
							.toString(), profile);
		} catch (Exception ex) {
			Edoceo.getApp().logError(
					1,
					new StringBuffer("removing of member from the coursegroup ")
							.append(
									((AdvancedProfileImpl) profile)
											.getCurrentCourseGroup().getID())
							.append(" failed - ").append(ex.toString())
							.toString(), profile);
		}
		return 270;
	} // delUser

	// Sprava prirazenych kurzu
	public int manageCGroupCourses(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {

		// zkusim zmenit currentCourseGroup
		profile.setCurrentAssign(null);
		// The current assign is cleared. The course group switches only if gid resolves to a valid
		// group; an unusable gid keeps the previous group. Switching also clears the current user,
		// so addNewCourse then assigns to the group and not to a single user.
		String gid = request.getParameter("gid");
		CourseGroup group = ((PermissionProfileImpl) profile)
				.getCourseGroup(StringUtils.parseInt(gid));
		if (group.isValid()) {
			profile.setCurrentCourseGroup(group);
			((AdvancedProfileImpl) profile).setCurrentUser(null);
		}

		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1076);

		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne),
			// ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice
			// datasetu
			// (atributy objektu). To je vyuzito v celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();
			// Assigned courses are sorted on slot 1 of comparator 1076.
			if (cols[1] == orderby) {
				if (switchOrder)
					order[1] = (order[1] == 1) ? -1 : 1;
				else
					filters[1] = filter;
			} else {
				cols[1] = orderby;
				order[1] = 1;
				filters[1] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}

		return 274;
	} // manageCGroupCourses

	// Editace prirazeni kurzu
	public int editCourseAssign(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		int id = StringUtils.parseInt(request.getParameter("gu2id"));
		// An id of 0 or less, or an assign that the current course group reports as invalid, logs
		// a bad GU2ID error and returns 274. On success the assign from the current group's list
		// becomes current for updateCourseAssign.
		if (id > 0) {
			CourseAssign assign = profile.getCourseAssign(id);
			CourseGroup group = ((AdvancedProfileImpl) profile)
					.getCurrentCourseGroup();
			assign = ((CourseGroupImpl) group).getCourseAssign(id);
			profile.setCurrentAssign(assign);
			if (assign.isValid()) {
				return 275;
			}
		}
		Edoceo.getApp().logError(1,
				"PedagogHandler.editCourseAssign(...) - bad GU2ID", profile);
		return 274;
	} // editCourseAssign

	// Ulozeni zmen prirazeni kurzu
	public int updateCourseAssign(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// Works on the assign stored by editCourseAssign and always clears it at the end. The
		// nomination and mandatory flags from the request are compared with the assign's stored
		// values before setAssignAttributes overwrites them near the end.
		CourseAssignImpl assign = (CourseAssignImpl) profile
				.getCurrentAssign();

		if (assign.isValid()) {
			boolean actualNominate = StringUtils.parseBool(request.getParameter("nomination"));
			boolean actualMandatory = StringUtils.parseBool(request.getParameter("mandatory"));
			Course course = ((PermissionProfileImpl) profile).getCourse(assign.getCourseID());
			User[] usersWithNomination = null;
			// The users to nominate are the assign's own user when that user is valid; otherwise
			// they are every user of the assign's course group.
			if (((PermissionProfileImpl) profile).getUser(assign.getUserID()).isValid()) {
				usersWithNomination = new User[] {
						((PermissionProfileImpl) profile).getUser(assign.getUserID())};
			}
			else if (((PermissionProfileImpl) profile).getCourseGroup(assign.getGroupID()).isValid()) {
				usersWithNomination = ((PermissionProfileImpl) profile).getCourseGroup(assign.getGroupID()).getUsers();
			}
			
			try {
				// parsovani
				String validFrom = request.getParameter("validfrom");
				String validTo = request.getParameter("validto");

				// acquire dates
				if ((validFrom != null) && !validFrom.equals("")
						&& (validTo != null) && !validTo.equals("")) {
					Date fromDate, toDate;
					try {
						// parsovani ze stringu
						DateUtils du = DateUtils
								.getDateInstance(((ProfileImpl) profile)
										.getLocale());
						fromDate = du.parse(validFrom);
						toDate = du.parse(validTo);
					} catch (ParseException ex) {
						String message = ((ProfileImpl) profile)
								.getMessage("msg.bad.date.format");
						throw new ParseException(message, 0);
					}
					// kontrola prohozeni datumu
					if (fromDate.getTime() > toDate.getTime()) {
						String message = ((ProfileImpl) profile)
								.getMessage("msg.bad.date.format.cross");
						throw new ParseException(message, 0);
					}
					// updating assign objekt
					assign.setValidFrom(fromDate);
					assign.setValidTo(toDate);
				}
			} catch (ParseException e) {
				UrlParameter url = new UrlParameter(request);
				url.add("gu2id", assign.getID());
				Edoceo.getApp().logWarning(
						5,
						new StringBuffer("pedagog.PedagogHandler.updateCourseAssign() failed: ")
								.append(e.toString()).toString(), profile);
				return sendError(request,url.appendURL(profile.getCommand(444)),
					   e.getMessage());
			}
			
			// pridani nominace pro nove povinny kurz
			Hashtable mailParamsPerUser = new Hashtable();
			// Nominations are created only when the assign becomes mandatory in this request,
			// meaning stored as not mandatory and requested as mandatory. Even then, a user is
			// nominated only for a course with COURSE_INTERACT_ROOL interaction and with the
			// nomination box set.
			if (!assign.mandatory() & actualMandatory) {
				// nominace
				for (int i = 0; i < usersWithNomination.length; i++) {
					if ((course.getInteraction() == Course.COURSE_INTERACT_ROOL)
							&& (actualNominate)) {
						// musi byt definovan manazer, ktery schvaluje
						User[] anyManagerLM = 
							((AdvancedProfileImpl) profile).getManagerUserGroupRoles(
									usersWithNomination[i].getUserGroup());
						// A user whose user group has no line manager ends the whole update with
						// an error at command 444. Nominations already saved for earlier users in
						// the loop remain, and no mail is sent and no assign update is made.
						if (anyManagerLM.length == 0) {
							String message = ((ProfileImpl) profile)
									.getMessage(
											"msg.cannot.assign.course.without.lmmanager",
											new String[] { course.getTitle() });
							UrlParameter url = new UrlParameter();
							url.add("gu2id", assign.getID());
							return sendError(
									request,
									url
										.appendURL(profile.getCommand(444)),
									message);
						}
						// The line manager is the first one found, unless one matches the user's
						// last manager id. Example: managers 8 and 5 with last manager 5 pick 5;
						// with last manager 3 they pick 8.
						User selectManagerLM = anyManagerLM[0];
						// prednost ma posledni manazer uzivatele
						for (int g = 0; g < anyManagerLM.length; g++) {
							if (anyManagerLM[g].getID() == usersWithNomination[i]
									.getLastManagerID()) {
								selectManagerLM = anyManagerLM[g];
								break;
							}
						}
						// Level-2 assent also needs at least one HR manager role for the course;
						// otherwise the update ends the same way.
						if (course.getAssentLevel() == Course.ASSENT_LEVEL2) {
							// musi byt definovan HR manager
							if (((ProfileImpl) profile)
									.getHRManagerRoles(
											((CourseImpl) course)
													.getDataObject()).length == 0) {
								String message = ((ProfileImpl) profile)
										.getMessage(
												"msg.cannot.assign.course.without.hrmanager",
												new String[] { course.getTitle() });
								UrlParameter url = new UrlParameter();
								url.add("gu2id", assign.getID());
								return sendError(
												request,
												url.appendURL(profile.getCommand(444)),
												message);
							}
						}
						// The HR manager starts as the user looked up with id 0 and is replaced by
						// the first HR manager only under level-2 assent.
						User selectManagerHR = ((PermissionProfileImpl) profile)
								.getUser(0);

						if (course.getAssentLevel() == Course.ASSENT_LEVEL2) {
							User[] mans = ((ProfileImpl) profile)
									.getHRManagerRoles(((CourseImpl) course)
											.getDataObject());
							// vybere prvniho z nich
							selectManagerHR = mans[0];
						}

						// zakladam nominaci
						try {
							// Each nomination is saved directly in the accepted state. If one
							// cannot be created, the error is logged and the loop continues with
							// the next user.
							NominationImpl nom = (NominationImpl) ((AdvancedProfileImpl) profile)
									.createNomination(
											((CourseImpl) course)
													.getDataObject(),
											usersWithNomination[i],
											selectManagerLM, selectManagerHR);
							// Nominace je navrzena
							nom.setState(Nomination.STATE_ACCEPT);
							nom.save();
							Edoceo
									.getApp()
									.logInfo(
											3,
											new StringBuffer("Nominace (").append(
															nom.getID()).append(
															") ke kurzu ( ")
													.append(course.getID())
													.append(
															" ) byla vytvorena { uzivatel - ")
													.append(
															nom.getUser()
																	.getID())
													.append(" }.").toString(),
											profile);
							// pridani informaci do hashtable pro mailing
							String key = usersWithNomination[i].getUserName();
							// Course titles are collected per user name as HTML lines, so each
							// user gets a single mail. In this method one course is handled, so
							// each entry normally holds one line.
							if (!mailParamsPerUser.containsKey(key)) {
								StringBuffer sb = 
									new StringBuffer("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
								sb.append(course.getTitle());
								mailParamsPerUser.put(key, sb);
							} else {
								StringBuffer sb = (StringBuffer) mailParamsPerUser.get(key);
								sb.append(
									"<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
								sb.append(course.getTitle());
								mailParamsPerUser.put(key, sb);
							}
						} catch (AppException ex) {
							Edoceo.getApp()
									.logError(
											3,
											new StringBuffer("Creating nomination on course ( ")
													.append(course.getID())
													.append(" ), user - ")
													.append(usersWithNomination[i].getID())
													.append(": ")
													.append(ex.toString())
													.toString(),
											profile);
						}
					}
				}
			}
			// odstraneni nominaci
			else if (assign.isMustNominate() & !actualNominate && course.getInteraction() == Course.COURSE_INTERACT_ROOL) {
				// When the assign stops requiring nomination for a ROOL course, each user's
				// nomination for that course is deleted if one exists. Failures are logged per
				// user and the loop goes on. This branch is tried only when the mandatory branch
				// above did not apply.
				for (int i = 0; i < usersWithNomination.length; i++) {
					NominationImpl nom = (NominationImpl) ((ProfileImpl) profile)
						.getNomination(usersWithNomination[i], course);
					if (nom != null)
						try {
							nom.delete();
							Edoceo.getApp().logError(5,
								new StringBuffer("Nomination (").append(nom.getID())
								.append(") on course (").append(nom.getCourseID())
								.append(") of user (").append(nom.getUser().getID())
								.append(") was removed!").toString(), profile);
						} 
						catch (AppException ex) {
							Edoceo.getApp().logError(5,
								new StringBuffer(getClass().getName())
										.append(
												".update() error during removal of nomination (")
								.append(nom.getID()).append("): ").append(ex.toString()).toString(),
								profile);
						}
				}
			}
			
			// Send Email!
			InternetAddress sysEmail = ((ProfileImpl) profile).getSysAdmin().getEmailAddress();
			// One mail goes to each collected user name. It is sent from the system admin's
			// address, with subject and body templates in the user's locale; the body gets the
			// collected HTML lines as its parameter. If looking up one name fails, that is logged
			// and the other mails are still sent.
			Enumeration enumeration = mailParamsPerUser.keys();
			
			while (enumeration.hasMoreElements()) {
				try {
					UserObject mailUser = profile.getUser((String) enumeration.nextElement());
					StringBuffer sb = (StringBuffer) mailParamsPerUser.get(mailUser.getUserName());
					
						if (sb != null) {
							String message = Edoceo
								.getApp()
								.getEmailTemplate(
										"email.template.automatic.assent.nomination.message",
										mailUser.getLocale(),
										new String[] {
												sb.toString() });
							String subject = Edoceo
							.getApp()
							.getEmailTemplate(
									"email.template.automatic.assent.nomination.subject",
									mailUser.getLocale(),
									null);
					
							EdoceoMailer.sendHtmlMail(sysEmail, mailUser.getEmailAddress(), message, subject);
					}	
				} catch (AppException ex) {
					Edoceo.getApp()
							.logError(
									5,
									new StringBuffer(
											getClass().getName())
											.append(
													".insert()#mailTransfer> Bad user name. getUser() failed: ")
											.append(ex.toString()).toString(),
									profile);
				}
			}
			
			// update
			setAssignAttributes(request, assign, profile);
			// setAssignAttributes has already copied course, condition, dates, mandatory, enabled,
			// credit and nomination from the request onto the assign. It runs after the nomination
			// logic so the comparisons above saw the old values. A failed update is only logged.
			try {
				assign.update();
				Edoceo.getApp().logInfo(5,
						new StringBuffer("course assign ").append(assign.getID())
									.append(" has been updated").toString(), profile);
			} catch (AppException ex) {
				Edoceo.getApp().logError(1,
						ExceptionUtil.formatError("pedagog.PedagogHandler.updateCourseAssign() - update course assign failed", ex), profile);
			}
		}
		profile.setCurrentAssign(null);
		return 274;
	} // updateCourseAssign

	// Pomocna metoda pro nastaveni atributu assignu
	private void setAssignAttributes(HttpServletRequest request,
			CourseAssignImpl assign, PedagogProfileImpl profile) {
		 
		// cpid and pid change the assign only when present. Dates are set one at a time: each
		// non-empty value that parses is applied, and a bad one is only logged. There is no check
		// that from is not after to.
		String value = request.getParameter("cpid");
		if (value != null) {
			assign.setCourseID(StringUtils.parseInt(value));
		}
		
		value = request.getParameter("pid");
		if (value != null) {
			assign.setConditionID(StringUtils.parseInt(value));
		}

		value = request.getParameter("validfrom");
		if (value != null && value.length() > 0) {
			// parsovani
			try {
				DateUtils formater = DateUtils.getDateInstance(((ProfileImpl) profile).getLocale());
				Date date = formater.parse(value);
				assign.setValidFrom(date);
			} catch (ParseException ex) {
				Edoceo.getApp().logWarning(3, "setAssignAttributes() - bad validfrom", null);
			}
		}

		value = request.getParameter("validto");
		if (value != null && value.length() > 0) {
			// parsovani
			try {
				DateUtils formater = DateUtils.getDateInstance(((ProfileImpl) profile).getLocale());
				Date date = formater.parse(value);
				assign.setValidTo(date);
			} catch (ParseException ex) {
				Edoceo.getApp().logWarning(3, "setAssignAttributes() - bad validto", null);
			}
		}

		value = request.getParameter("mandatory");
		// mandatory and enabled work like checkboxes: the parameter being present, with any value,
		// means true, and absence means false.
		assign.setMandatory(value != null);

		value = request.getParameter("enabled");
		assign.setEnabled(value != null);

		value = request.getParameter("credit");
		assign.setCredit(StringUtils.parseInt(value)); // je nepovinne

		value = request.getParameter("nomination");
		// The nomination value is also what updateCourseAssign compared as actualNominate, so the
		// stored flag matches the branch taken above.
		assign.setMustNominate(StringUtils.parseBool(value)); // je nepovinne
	} // setAssignAttributes

	// Pridani kurzu k cgroup - vybrane z listu
	public int chooseNewCourse(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1077);
		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils
					.parseInt(request.getParameter("orderby"));
			// This dialog's slot changes only if the comparator is already sorted. Then the column
			// and filter are always overwritten, and the direction flips only with switchOrder. On
			// an unsorted comparator, set is called with unchanged arrays.
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), false);
			String filter = request.getParameter("filter");

			/*
			 * jelikoz v jedine promene dokazu uchovat jen primitivni typ, musim
			 * pouzix dve a to kvuli udrzeni informace o smeru
			 * (vzestupne/sestupne), ktere muze byt kladne nebo zaporne
			 */
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			/*
			 * data v dialogu filtruje treti sloupec komparatoru (index 2)
			 */
			if (comp.isSorted()) {
				if (switchOrder)
					order[2] = (order[2] == 1) ? -1 : 1;
				cols[2] = orderby;
				filters[2] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}
		return 276;
	} // chooseNewCourse

	// Pridani vybranych kurzu uzivateli nebo cgroup
	public int addNewCourse(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// nacteni id Kurzu ve stringu (SEPARATOR = ';')
		StringTokenizer tok = new StringTokenizer(request.getParameter("cpid"),
				";", false);
		// cpid holds course ids separated by ";". For example "4;11" assigns course 4 and then
		// course 11. Settings for each course come from parameters suffixed with its id, such as
		// mandatory_4 or validfrom_11.
		Vector cpidInt = new Vector();
		List assigns = new ArrayList();
		while (tok.hasMoreTokens())
			cpidInt.addElement(tok.nextToken());

		// prirazeni jednotlivych kurzu k Uzivateli/CGroup
		Hashtable mailParamsPerUser = new Hashtable();
		
		// The current assign is cleared each round. The target is the current user when valid;
		// otherwise it is the current course group, which must then be set because later checks
		// call methods on it.
		for (int n = 0; n < cpidInt.size(); n++) {
			// mazu Current Assign!
			profile.setCurrentAssign(null);
			int cpid = StringUtils.parseInt((String) cpidInt.elementAt(n));

			CourseAssignImpl assign = null;
			User user = null;
			CourseGroup group = null;
			NominationImpl nom = null; 
			try {
				// nacteni uzivatele/course grupy
				user = ((AdvancedProfileImpl) profile).getCurrentUser();
				if (!user.isValid())
					group = ((AdvancedProfileImpl) profile).getCurrentCourseGroup();
				assign = (CourseAssignImpl) profile.createCourseAssign();
				// create & read params!
				setAssignAttributes(request, cpid, assign, profile);
				
				// A course is nominated only when its nomination_<id> box is set. Then each target
				// user, either the single user or every user of the group, is nominated when the
				// course has ROOL interaction and mandatory_<id> is set.
				if (StringUtils.parseBool(request.getParameter(
						new StringBuffer("nomination_").append(cpid).toString()))) 
				{
					CourseObject courseObject = ((ProfileImpl) profile).getCourseInDomain(cpid); 
					// projdu vsechny uzivatele
					User[] usersWithNomination = { user };
					if (group != null) {
						usersWithNomination = group.getUsers();
					}
					for (int i = 0; i < usersWithNomination.length; i++) {
						// pokud je kurz na elearningu a je povinny, tak nominuju
						if ((courseObject.getInteraction() == Course.COURSE_INTERACT_ROOL)
							&& (StringUtils.parseBool(request.getParameter(
									new StringBuffer("mandatory_").append(cpid).toString())))) 
						{
							// musi byt definovan manazer, ktery schvaluje
							User[] anyManagerLM = 
								((AdvancedProfileImpl) profile).getManagerUserGroupRoles(
										usersWithNomination[i].getUserGroup());
							// A missing line manager, or a missing HR manager under level-2
							// assent, ends the whole request with an error at command 442, with
							// uid or gid added. Courses handled earlier in this request stay
							// assigned and nominated, and no mail or notification is sent for
							// them.
							if (anyManagerLM.length == 0) {
								String message = ((ProfileImpl) profile)
								.getMessage(
										"msg.cannot.assign.course.without.lmmanager",
										new String[] { courseObject.getTitle() });
								UrlParameter url = new UrlParameter();
								if (user.isValid()) {
									url.add("uid", user.getID());
								} else if (group.isValid()) {
									url.add("gid", group.getID());
								}
								return sendError(request, url
										.appendURL(profile
												.getCommand(442)), message);
							}

							// Line manager choice follows the same rule as updateCourseAssign: the
							// first manager, unless one matches the user's last manager id.
							User selectManagerLM = anyManagerLM[0];
							// prednost ma posledni manazer uzivatele
							for (int g = 0; g < anyManagerLM.length; g++) {
								if (anyManagerLM[g].getID() == usersWithNomination[i]
										.getLastManagerID()) {
									selectManagerLM = anyManagerLM[g];
									break;
								}
							}
							if (courseObject.getAssentLevel() == Course.ASSENT_LEVEL2) {
								// musi byt definovan HR manager
								if (((ProfileImpl) profile).getHRManagerRoles(
										courseObject).length == 0) {
									String message = ((ProfileImpl) profile)
									.getMessage("msg.cannot.assign.course.without.hrmanager",
											new String[] { courseObject.getTitle()});
									UrlParameter url = new UrlParameter();
									if (user.isValid()) {
										url.add("uid", user.getID());
									} else if (group.isValid()) {
										url.add("gid", group.getID());
									}
									return sendError(request, url
											.appendURL(
													profile.getCommand(442)), 
													message);
								}
							}
							User selectManagerHR = ((PermissionProfileImpl) profile)
									.getUser(0);

							if (courseObject.getAssentLevel() == Course.ASSENT_LEVEL2) {
								User[] mans = ((ProfileImpl) profile)
										.getHRManagerRoles(courseObject);
								// vybere prvniho z nich
								selectManagerHR = mans[0];
							}

							// zakladam nominaci
							try {
								// nom holds only the most recent nomination, so the AppException
								// handler below can delete at most that one.
								nom = (NominationImpl) 
									((AdvancedProfileImpl) profile).createNomination(
									courseObject, 
									usersWithNomination[i],
									selectManagerLM, 
									selectManagerHR);
								// Nominace je navrzena
								nom.setState(Nomination.STATE_ACCEPT);
								
								nom.save();
								Edoceo
								.getApp()
								.logInfo(
										3,
										new StringBuffer(
												"Nominace (")
												.append(
														nom.getID())
												.append(
														") ke kurzu ( ")
												.append(
														courseObject.getID())
												.append(
														" ) byla vytvorena { uzivatel - ")
												.append(
														nom.getUser()
																.getID()).append(" }.")
												.toString(), profile);

								// pridani informaci do hashtable pro mailing
								String key = usersWithNomination[i].getUserName();
								// Titles build up per user name across all course ids in the
								// request. A user nominated for courses 4 and 11 gets one mail
								// with two HTML lines.
								if (!mailParamsPerUser.containsKey(key)) {
									StringBuffer sb = 
										new StringBuffer("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
									sb.append(courseObject.getTitle());
									mailParamsPerUser.put(key, sb);
								} else {
									StringBuffer sb = (StringBuffer) mailParamsPerUser.get(key);
									sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
									sb.append(courseObject.getTitle());
									mailParamsPerUser.put(key, sb);
								}
							} catch (AppException ex) {
								Edoceo
								.getApp()
								.logError(
										3,
										new StringBuffer(
												"Vytvareni nominace ke kurzu ( ")
												.append(
														courseObject.getID())
												.append(" ), uzivatel - ")
												.append(
														usersWithNomination[i].getID()) 
												.append(": ") 
												.append(ex.toString())
												.toString(), profile);
							}
						}
					}
				}

				// An individual assign goes straight into the notification list. For a group
				// assign, one entry per member (course and user id) is added, and only when the
				// group has assignment notification on; the group assign itself is not added.
				if (user.isValid()) {
					((UserImpl) user).add(assign); 
					Edoceo.getApp().logInfo(5,
						new StringBuffer("new course ").append(assign.getCourseID())
							.append(" has been individually assigned (course: ")
							.append(assign.getCourseID()).append(", user: ")
							.append(assign.getUserID()).append(").").toString(), profile);
					assigns.add(assign);
				} 
				else {
					if (group.isValid()) {
						((CourseGroupImpl) group).add(assign);
						Edoceo.getApp()
						.logInfo(
								5,
								new StringBuffer("new course ").append(
										assign.getCourseID()).append(
										" has been assigned (course: ").append(
										assign.getCourseID()).append(
										", coursegroup: ").append(
										assign.getGroupID()).append(").")
										.toString(), profile);
						// projdu vsechny uzivatele prirazene ke group
						CourseGroup cg = ((PermissionProfileImpl) profile)
								.getCourseGroup(assign.getGroupID());
						if (cg.isAssignNotification()) {
							// The group is looked up again by the assign's group id, and its user
							// list is read again in each iteration.
							for (int i = 0; i < cg.getUsers().length; i++) {
								CourseAssignObject cao = ((AdvancedProfileImpl) profile)
								.createCourseAssignObject();
								cao.setCourseID(assign.getCourseID());
								cao.setUserID(cg.getUsers()[i].getID());
							
								// entity course assign
								CourseAssignImpl cai = new CourseAssignImpl(cao,profile);
								assigns.add(cai); // add to assigns
							}
						}
					}
				}
			} catch (AppException ex) {
				// An AppException for one course deletes its last nomination, detaches the assign
				// from the user or group, logs the error, and moves on to the next course id.
				if (nom != null) {
					try {
						nom.getDataObject().delete();
					} catch (AppException appEx) {
						Edoceo
								.getApp()
								.logError(
										3,
										new StringBuffer(
												"delete nomination failed: ")
												.append(appEx.toString())
												.toString());
					}
				}
				if (assign != null) {
					if (user != null && user.isValid())
						((UserImpl) user).remove(assign);
					if (group != null && group.isValid())
						((CourseGroupImpl) group).remove(assign);
				}
				Edoceo.getApp().logError(
						1,
						ExceptionUtil.formatError("assign new course failed",
								ex), profile);
			} catch (ParseException e) {
				// Bad or crossed dates from the per-course helper stop the whole request and are
				// reported at command 477's URL, built from the request's parameters. Courses
				// handled earlier stay assigned.
				UrlParameter url = new UrlParameter(request);
				Edoceo
						.getApp()
						.logWarning(
								5,
								new StringBuffer(
										"pedagog.PedagogHandler.addNewCourse() failed: ")
										.append(e.toString()).toString(),
								profile);
				return sendError(request, url.appendURL(profile
						.getCommand(477)), e
						.getMessage());
			}
		}
		// Send Email!
		InternetAddress sysEmail = ((ProfileImpl) profile).getSysAdmin().getEmailAddress();
		// Mails are sent after all courses have been handled, one per user name, with the same
		// templates and sender as in updateCourseAssign.
		Enumeration enumeration = mailParamsPerUser.keys();
		while (enumeration.hasMoreElements()) {
			try {
				UserObject mailUser = profile.getUser((String) enumeration.nextElement());
				StringBuffer sb = (StringBuffer) mailParamsPerUser.get(mailUser.getUserName());
				if (sb != null) {
					String message = Edoceo
					.getApp()
					.getEmailTemplate(
							"email.template.automatic.assent.nomination.message",
							mailUser.getLocale(),
							new String[] {
								sb.toString() });
					String subject = Edoceo
						.getApp()
						.getEmailTemplate(
								"email.template.automatic.assent.nomination.subject",
								mailUser.getLocale(),
								null);
			
					EdoceoMailer.sendHtmlMail(sysEmail, mailUser.getEmailAddress(), message, subject);
				}	
				} 
				catch (AppException ex) {
					Edoceo
					.getApp()
					.logError(
							5,
							new StringBuffer(
									getClass().getName())
									.append(".insert()#mailTransfer> Bad user name. getUser() failed: ")
								.append(ex.toString()).toString(),
								profile);
				}
		}		

		// Send Email! - konec
		// odeslani informaci o prirazenych kurzech
		CourseAssign[] ass = new CourseAssign[assigns.size()];
		assigns.toArray(ass);
		// The collected assigns go to the notification handler with 274, and its return value
		// becomes this action's result.
		return notificationHandler.sendAssignInfo(request, profile, 274, ass);
	} // addNewCourse

	private void setAssignAttributes(HttpServletRequest request, int cpid,
			CourseAssignImpl assign, PedagogProfileImpl profile)
			throws ParseException {
		// Unlike the other overload, the course id comes from the caller, and every other value is
		// read from parameters suffixed with that id, such as pid_4 for course 4. Bad or crossed
		// dates throw ParseException with the localized message instead of being logged. The dates
		// are set only when both are present.
		assign.setCourseID(cpid);
		String value = request.getParameter("pid_" + cpid);
		if (value != null) {
			assign.setConditionID(StringUtils.parseInt(value));
		}
		String validFrom = request.getParameter("validfrom_" + cpid);
		String validTo = request.getParameter("validto_" + cpid);

		// acquire dates
		if ((validFrom != null) && !validFrom.equals("") && (validTo != null)
				&& !validTo.equals("")) {
			Date fromDate, toDate;
			try {
				// parsovani ze stringu
				DateUtils du = DateUtils.getDateInstance(((ProfileImpl) profile)
						.getLocale());
				fromDate = du.parse(validFrom);
				toDate = du.parse(validTo);
			} catch (ParseException ex) {
				String message = ((ProfileImpl) profile)
						.getMessage("msg.bad.date.format");
				throw new ParseException(message, 0);
			}
			// kontrola prohozeni datumu
			if (fromDate.getTime() > toDate.getTime()) {
				String message = ((ProfileImpl) profile)
						.getMessage("msg.bad.date.format.cross");
				throw new ParseException(message, 0);
			}
			// updating assign objekt
			assign.setValidFrom(fromDate);
			assign.setValidTo(toDate);
		}

		value = request.getParameter("mandatory_" + cpid);

		// The suffixed mandatory and enabled parameters count as true whenever they are present,
		// whatever their value.
		assign.setMandatory(value != null);

		value = request.getParameter("enabled_" + cpid);
		assign.setEnabled(value != null);

		value = request.getParameter("credit_" + cpid);
		assign.setCredit(StringUtils.parseInt(value)); // je nepovinne

		value = request.getParameter("nomination_" + cpid);
		assign.setMustNominate(StringUtils.parseBool(value)); // je nepovinne
	} // setAssignAttributes

	// Vymaz course z cgroup
	public int removeCourseFromCGroup(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		int id = StringUtils.parseInt(request.getParameter("gu2id"));

		// The assign is fetched and stored as current before the id is checked. For a positive id,
		// the question names the course title; yes leads to command 448 and no to command 442.
		CourseAssign assign = profile.getCourseAssign(id);
		profile.setCurrentAssign(assign);

		if (id > 0) {
			StringBuffer message = new StringBuffer();
			message.append(((ProfileImpl) profile)
					.getMessage("msg.can.delete.group.assign"));
			message.append(' ');
			message.append(((PermissionProfileImpl) profile).getCourse(
					assign.getCourseID()).getTitle());
			message.append('?');

			return sendQuestion(request, profile
					.getCommand(448), profile
					.getCommand(442), message.toString());
		}
		Edoceo.getApp().logError(1,
				"PedagogHandler.removeCourseFromCGroup - bad GU2ID", profile);
		return 274;
	} // removeCourseFromCGroup

	// Potvrzeny delete
	public int deleteCourseFromCGroup(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		boolean ok = false;

		CourseAssign assign = profile.getCurrentAssign();
		// Course and group ids are read before the delete so the log lines below can still report
		// them. Success needs a valid assign, a successful delete, and a current course group
		// whose id matches the assign's group. Anything else is logged as a failure, even if the
		// stored assign was deleted.
		int courseID = assign.getCourseID();
		int courseGroupID = assign.getGroupID();
		if (assign.isValid()) {
			try {
				((CourseAssignImpl) assign).delete();
				// obnova uzivatelu profilu a aktualni cgroup
				profile.refreshUsers();
				CourseGroup group = ((AdvancedProfileImpl) profile)
						.getCurrentCourseGroup();
				if (group.isValid()) {
					if (assign.getGroupID() == group.getID()) {
						((CourseGroupImpl) group).remove(assign);
						ok = true;
					}
				}
			} catch (AppException ex) {
				Edoceo.getApp().logError(
						1,
						ExceptionUtil.formatError(
								"course assign failed", ex), profile); 
			}
		}
		else
			Edoceo.getApp().logWarning(
					1,
					"could't delete empty assign", profile);

		// The current assign is cleared on every path, so a repeated confirm has no assign to act
		// on.
		profile.setCurrentAssign(null);

		if (ok) {
			Edoceo
					.getApp()
					.logInfo(
							5,
							new StringBuffer(
									"course assign ").append(
									assign.getID()).append(
									" has been deleted (course: ").append(
									courseID).append(", coursegroup: ").append(
									courseGroupID).append(").").toString(),
							profile);
		} else // je-li chyba
			Edoceo
					.getApp()
					.logError(
							1,
							new StringBuffer(
									"delete course assign ").append(
									assign.getID()).append(
									" has been deleted (course: ").append(
									courseID).append(", coursegroup: ").append(
									courseGroupID).append(") failed")
									.toString(), profile);
		return 274;
	} // deleteCourseFromCGroup

	// Editace cgroup
	public int editCGroup(HttpServletRequest request, HttpServletResponse response,
			PedagogProfileImpl profile) {
		int gid = StringUtils.parseInt(request.getParameter("gid"));

		CourseGroup group;
		// A positive gid selects the group; otherwise the current one is reused. A valid group
		// opens result 278. Anything else clears the current group and returns 269.
		if (gid > 0)
			group = ((PermissionProfileImpl) profile).getCourseGroup(gid);
		else
			group = ((AdvancedProfileImpl) profile)
					.getCurrentCourseGroup(); // backup

		if (group.isValid()) {
			profile.setCurrentCourseGroup(group);
			// edit
			return 278;
		}
		profile.setCurrentCourseGroup(null);
		return 269;
	} // editCGroup

	// Ulozeni zmen cgroup
	public int updateCGroup(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		CourseGroupImpl group = (CourseGroupImpl) ((AdvancedProfileImpl) profile)
				.getCurrentCourseGroup();

		try {
			String groupDescription = request.getParameter("description");
			String groupName = request.getParameter("name");

			// CourseGroup Notification properties
			String notify = request.getParameter("notify");
			boolean assignNotification = false;
			if (!StringUtils.isBlank(notify)) {
				assignNotification = true;
			}

			CourseGroup[] cg = ((PermissionProfileImpl) profile)
					.getCourseGroups();
			// The duplicate check skips the group itself, so keeping its name or only changing its
			// case passes. On a clash, the URL for command 449 carries the entered name,
			// description and gid.
			for (int i = 0; i < cg.length; i++) {
				if (cg[i].getID() != group.getID()
						&& cg[i].getName().equalsIgnoreCase(groupName)) {

					// posilam chybovou hlasku o existenci course groupy
					Edoceo
							.getApp()
							.logError(
									1,
									new StringBuffer(
											"creation of a new coursegroup (").append(
											groupName)
											.append(") failed - DUPLICIT NAME")
											.toString(),
									profile);
					// generate error message
					String message = ((ProfileImpl) profile).getMessage(
							"msg.canot.create.course.group.exist.same",
							new String[] { groupName });
					UrlParameter url = new UrlParameter();
					url.addEncode("name", groupName);
					url.addEncode("description", groupDescription);
					url.add("gid", group.getID());
					return sendError(request, url.appendURL(profile
							.getCommand(449)), message);
				}
			}

			// The new values are set on the current group object before update. If update throws,
			// the error is only logged, and the object, still current, keeps the new values.
			group.setDescription(groupDescription);
			group.setName(groupName);
			group.setAssignNotification(assignNotification);
			group.update();
			Edoceo.getApp().logInfo(5,
					new StringBuffer("coursegroup ").append(group.getID())
							.append(" updated ").toString(),
					profile);
		} catch (AppException ex) {
			Edoceo.getApp().logError(
					1,
					new StringBuffer("updating of the coursegroup ").append(
							group.getID()).append(" failed - ").append(
							ex.toString()).toString(), profile);
		}
		profile.setCurrentCourseGroup(group);
		return 269;
	} // updateCGroup

	// Dotaz na smazani cgroup
	public int removeCGroup(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		
		int gid = StringUtils.parseInt(request.getParameter("gid"));

		CourseGroup cgroup = ((PermissionProfileImpl) profile)
				.getCourseGroup(gid);
		
		// Only a valid group becomes current and is questioned by name. Yes goes to command 452
		// and no to command 433; an invalid gid logs and returns 269.
		if (cgroup.isValid()) {
			profile.setCurrentCourseGroup(cgroup);

			StringBuffer message = new StringBuffer();
			message.append(((ProfileImpl) profile)
					.getMessage("msg.can.delete.coursegroup"));
			message.append(' ');
			message.append(cgroup.getName());
			message.append('?');

			return sendQuestion(request, profile.getCommand(452),
					profile.getCommand(433), message.toString());
		}
		Edoceo.getApp().logError(1,
				"CourseGroupsHandler/remove - bad GID", profile);
		return 269;
	} // removeCGroup

	// Smazani cgroup
	public int deleteCGroup(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		CourseGroup cgroup = ((AdvancedProfileImpl) profile)
				.getCurrentCourseGroup();
		// Deletes the group stored by removeCGroup. The profile removal and user refresh come
		// first. Roles bound to the group, five types (lector, admin, manager, odbor and pedagog),
		// are removed only after that succeeds.
		if (cgroup.isValid()) {
			try {
				profile.remove(cgroup);
				profile.refreshUsers();
				
				Edoceo.getApp().logInfo(5,
						new StringBuffer("course group ").append(
								cgroup.getID()).append(" has been deleted")
								.toString(), profile);
				String[] params = { cgroup.getName() };
				
				// smazu admin role tutoru
				Role[] tutors = profile.getRoles(cgroup, Role.ROLE_TYPE_LECTOR);
				for (int i=0; i<tutors.length;i++) {
					((AdminRoleImpl)tutors[i]).delete();
					profile.remove(tutors[i]);
				}
				// smazu admin role administratoru
				Role[] admins = profile.getRoles(cgroup, Role.ROLE_TYPE_ADMIN);
				for (int i=0; i<admins.length;i++) {
					((AdminRoleImpl)admins[i]).delete();
					profile.remove(admins[i]);
				}
				// smazu admin role manazeru
				Role[] mans = profile.getRoles(cgroup, Role.ROLE_TYPE_MANAGER);
				for (int i=0; i<mans.length;i++) {
					((AdminRoleImpl)mans[i]).delete();
					profile.remove(mans[i]);
				}
				// smazu admin role opravnenych odboru
				Role[] odbors = profile.getRoles(cgroup, Role.ROLE_TYPE_ODBOR);
				for (int i=0; i<odbors.length;i++) {
					((AdminRoleImpl)odbors[i]).delete();
					profile.remove(odbors[i]);
				}
				// smazu admin role pedagogu
				Role[] pedagogs = profile.getRoles(cgroup, Role.ROLE_TYPE_PEDAGOG);
				for (int i=0; i<pedagogs.length;i++) {
					((AdminRoleImpl)pedagogs[i]).delete();
					profile.remove(pedagogs[i]);
				}
				
				String message = ((ProfileImpl) profile).getMessage(
						"msg.cgroup.deleted", params);
				// The info message names the deleted group; null and 20000 are passed as the extra
				// sendInfo arguments.
				return sendInfo(request,
						profile.getCommand(433), message, null,
						20000);

			} catch (AppException ex) {
				// A non-empty group gets its own message and is logged as info. Any other
				// AppException gets the generic message. Both point at command 433, and in both
				// cases the current group stays set.
				if (ex.getReason() == AppException.SQL_ERROR_CGROUP_NOT_EMPTY) {
					Edoceo
							.getApp()
							.logInfo(
									5,
									new StringBuffer(
											"course group ").append(
											cgroup.getID()).append(
											" has not been deleted, its not empty")
											.toString(), profile);
					String message = ((ProfileImpl) profile)
							.getMessage("msg.cant.del.populated.coursegroup");
					return sendError(request, profile
							.getCommand(433), message);
				}
				Edoceo
						.getApp()
						.logError(
								1,
								new StringBuffer(
										"delete coursegroup failed ").append(
										ex.toString()).toString(), profile);
				// hlasim chybu
				String message = ((ProfileImpl) profile)
						.getMessage("msg.cant.del.coursegroup");
				return sendError(request, profile
						.getCommand(433), message);
			}
		}
		Edoceo
				.getApp()
				.logWarning(
						1,
						"could't delete coursegroup, because it's not valid",
						profile);
		// Reached only for an invalid current group; the selection is cleared before returning
		// 269.
		profile.setCurrentCourseGroup(null);
		return 269;
	} // deleteCGroup

	// ============== control UserGroups ===================================
	// seznam UserGroups
	public int listUGroups(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {

		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1078);

		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils
					.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
							.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne), ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice datasetu
			// (atributy objektu). To je vyuzito v celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			// User groups sort on slot 0 of comparator 1078.
			if (cols[0] == orderby) {
				if (switchOrder)
					order[0] = (order[0] == 1) ? -1 : 1;
				else
					filters[0] = filter;
			} else {
				cols[0] = orderby;
				order[0] = 1;
				filters[0] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}

		return 279;
	} // listUGroups
	
	// Zobrazi prijatou zpravu
	public int message(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		int did = StringUtils.parseInt(request.getParameter("did"));
		ChatMessage message = ((ProfileImpl) profile).getChatMessage(did);

		// A found message is set as the message attribute for 286; an unknown did is logged and
		// returns 287, the same code chat uses.
		if (message != null) {
			request.setAttribute("message", message);
			return 286;
		}
		// else
		Edoceo.getApp().logError(1,
				new StringBuffer("message() - bad did parameter: ").append(did)
						.toString(), profile);
		return 287;
	} // message

	// Nastaveni razeni/filtru a rozbaleni diskuze
	public int chat_filter(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {

		// parsni parametr
		int nodeID = StringUtils.parseInt(request
				.getParameter("expcolnodeid"));
		boolean expandall = StringUtils.parseBool(request
				.getParameter("expandall"));
		boolean collapseall = StringUtils.parseBool(request
				.getParameter("collapseall"));
		int orderby = StringUtils.parseInt(request.getParameter("orderby"));

		int SelCourse = StringUtils.parseInt(request.getParameter("selcourse"));

		boolean switch_direction = StringUtils.parseBool(request
				.getParameter("switch_direction"));
		boolean comit_filter = StringUtils.parseBool(request
				.getParameter("comit_filter"));
		// A missing filter becomes the empty string, so the comparators never get null from this
		// action.
		String filter = request.getParameter("filter");
		if (request.getParameter("filter") == null)
			filter = "";

		// Zpracovani akce, podle hlavicky - sort nebo hierarchy
		if (StringUtils.parseBool(request.getParameter("sort_show"))) {
			// With sort_show, the flat comparator 1085 is used. Without it, the tree comparator
			// 1084 is used and node expansion is handled as well.
			EdoceoComparator comp = ((ProfileImpl) profile)
					.getComparator(1085);
			if (comp != null) {
				// default
				int smer = 1;

				// Direction starts ascending (1). With switch_direction on a sorted comparator, it
				// becomes the opposite of the last key's current direction. The comparator changes
				// only when comit_filter is set, so a switch without it has no effect.
				if (switch_direction && comp.isSorted()) {
					smer = (comp.getOrder(comp.getOrder().length - 1) == 1) ? -1
							: 1;
				}

				// pokud filtrujem
				if (comit_filter) {
					// pro choose_course
					if (SelCourse > -1
							&& request.getParameter("selcourse") != null) {
						// A selcourse of 0 or more makes a two-key sort: key 64 filtered to the
						// course id with order 0, then orderby. Example: selcourse 7, orderby 3,
						// filter "ab", smer -1 give order {0,-1}, cols {64,3}, filters {"7","ab"}.
						// Without selcourse a single orderby key is set.
						int[] COPORD_ORDER_TEMP = { 0, smer };
						String[] COPORD_FILTER_TEMP = { String
								.valueOf(SelCourse), filter };
						comp.set(COPORD_ORDER_TEMP, new int[] {
								64, orderby },
								COPORD_FILTER_TEMP);
					} else {
						int[] COPORD_ORDER_TEMP = { smer };
						String[] COPORD_FILTER_TEMP = { filter };
						comp.set(COPORD_ORDER_TEMP, new int[] { orderby },
								COPORD_FILTER_TEMP);
					}

				}
			}
		} else {
			// rozbaleni/sbaleni uzlu
			DiscussionHierarchyComparator comp = (DiscussionHierarchyComparator) ((ProfileImpl) profile)
					.getComparator(1084);
			// Expand all, collapse all and flipping one node (expcolnodeid > 0) run in that order.
			// Sending both expandall and collapseall therefore leaves every node collapsed before
			// the flip.
			if (comp != null) {
				// zmena stavu node
				if (expandall)
					comp.expandAll();
				if (collapseall)
					comp.collapseAll();

				if (nodeID > 0)
					comp.flipExpand(nodeID);

				// default
				int smer = 1;

				if (switch_direction) {
					if (comp.isSorted()) {
						smer = (comp.getOrder(comp.getOrder().length - 1) == 1) ? -1
								: 1;
					}
				}

				// define filters
				if (comit_filter) {
					// pro choose_course
					if (SelCourse > -1
							&& request.getParameter("selcourse") != null) {
						int[] COPORD_ORDER_TEMP = { 0, smer };
						String[] COPORD_FILTER_TEMP = { String
								.valueOf(SelCourse), filter };
						comp.set(COPORD_ORDER_TEMP, new int[] {
								64, orderby },
								COPORD_FILTER_TEMP);
					} else {
						int[] COPORD_ORDER_TEMP = { smer };
						String[] COPORD_FILTER_TEMP = { filter };
						comp.set(COPORD_ORDER_TEMP, new int[] { orderby },
								COPORD_FILTER_TEMP);
					}
					// po nastaveni znovu rozbalim strom
					if (expandall)
						comp.expandAll();

				}
			}
		}
		// Always finishes through chat, so paging and body settings sent in the same request are
		// applied too.
		return chat(request, response, profile);
	} // chat_filter

	// Zobrazi text chat message
	public int show_message(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		int did = StringUtils.parseInt(request.getParameter("did"));
		ChatMessage message = ((ProfileImpl) profile).getChatMessage(did);
		if (message != null) {
			request.setAttribute("message", message);
			// Same lookup as message, but a found message returns 288.
			return 288;
		}
		Edoceo.getApp().logError(1,
				new StringBuffer("show_message() - bad did parameter: ").append(
						did).toString(), profile);
		return 287;
	} // show_message

	// Prida text item do chatu
	public int addMessage(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// The message is built from request fields and then inserted with the did parameter. A
		// mail about it is sent afterwards, and a non-OK status is only logged. An AppException at
		// any step is logged too, and 287 is returned in every case.
		try {
			Edoceo app = Edoceo.getApp();
			ChatMsgNodeObject msg = ((ProfileImpl) profile)
					.createChatMessage();
			setChatMessageAttributes(request, (ChatMsgObject) msg
					.getChatMessage(), profile);
			msg.insert(StringUtils.parseInt(request.getParameter("did")));
			// debug
			app.logInfo(5,
					new StringBuffer("new chat message ").append(
							msg.getChatMessage().getID()).append(
							" has been added").toString(), profile);
			// Send Email with newly created chatmessage
			if (EdoceoMailer.sendChatMessageEmail(msg.getChatMessage(), profile)
				.getMessageNumber() != MailStatus.OK) {
					app
					.logError(
							5,
							new StringBuffer("Mail wiht new ChatMessage (ID: ")
									.append(
											msg.getChatMessage().getID()).append(
											") hasn't been sent").toString(), profile);
				} 
			} 
			catch (AppException ex) {
				Edoceo.getApp().logError(
						1,
						new StringBuffer("adding of a new chat item failed ")
								.append(ex.toString()).toString(), profile);
			}
		return 287;
	} // addMessage

	// Vypise strukturu diskuze
	public int chat(HttpServletRequest request, HttpServletResponse response,
			PedagogProfileImpl profile) {

		// nastaveni poctu zprav na stranku a zobrazeni textu
		final int POCET_POLOZEK = StringUtils.parseInt(request
				.getParameter("messageppage"));
		// A page size is stored only when messageppage is present and parses above 0.
		// writetextmessage is stored whenever it is present, parsed as a boolean.
		if (request.getParameter("messageppage") != null && POCET_POLOZEK > 0)
			((ProfileImpl) profile).getSettings().setChatMessagesPerPage(POCET_POLOZEK);
		if (request.getParameter("writetextmessage") != null)
			((ProfileImpl) profile).getSettings()
				.setShowChatMessageBody(
					StringUtils.parseBool(request.getParameter("writetextmessage")));

		// The sort_show flag that chose the comparator in chat_filter also chooses 290 over 287
		// here.
		if (StringUtils.parseBool(request.getParameter("sort_show")))
			return 290;

		return 287; 
	} // chat

	// Nova zprava do diskuze
	public int newChatMessage(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		return 289;
	} // newChatMessage

	// Nastavi atributy pro ChatMessage
	private void setChatMessageAttributes(HttpServletRequest request,
			ChatMsgObject msg, PedagogProfileImpl profile) {
		// did is used twice: as the grouper id here and as the insert argument in addMessage. The
		// author is always the profile's own id; recipient and course come from to_userid and
		// cpid.
		msg.setBody(request.getParameter("body"));
		msg.setSubject(request.getParameter("subject"));
		msg.setCourseID(StringUtils.parseInt(request
				.getParameter("cpid")));
		msg.setUserID(((ProfileImpl) profile).getID());
		msg.setToUserID(StringUtils
				.parseInt(request.getParameter("to_userid")));
		msg.setGrouperID(StringUtils.parseInt(request
				.getParameter("did")));
	} // setChatMessageAtributes

	// dotaz na odebrani role
	public int removeRole(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// Only a role found by parseRole is stored as current and questioned; yes goes to command
		// 474 and no to command 449. Otherwise the current role is cleared and 278 is returned,
		// the code editCGroup uses.
		AdminRoleImpl role = parseRole(request, profile);
		if (role != null) {
			profile.setCurrentRole(role);
			String message = ((ProfileImpl) profile)
					.getMessage("msg.roles.delete.question");
			String yes = profile.getCommand(474);
			String no = profile.getCommand(449);
			return sendQuestion(request, yes, no, message);
		}
		profile.setCurrentRole(null);
		return 278;
	} // removeRole

	// Parse role parameter
	private AdminRoleImpl parseRole(HttpServletRequest request,
			PedagogProfileImpl profile) {
		// extract parameter
		String rid = request.getParameter("rid");
		// Returns null when rid is absent or when the role found has a role id of 0 or less.
		if (rid == null)
			return null;
		AdminRoleImpl role = (AdminRoleImpl) profile.getRole(StringUtils.parseInt(rid));
		if (role.getRoleID() > 0)
			return role;
		return null;
	} // parseRole

	// Delete stored role
	public int deleteRole(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		AdminRoleImpl role = (AdminRoleImpl) profile.getCurrentRole();

		// The current role is cleared before anything else, whatever the outcome. The role is
		// deleted from storage first and then dropped from the profile; a failure is only logged.
		profile.setCurrentRole(null);
		if (role.getRoleID() > 0) {
			try {
				role.delete();
				profile.remove(role);
			} catch (AppException ex) {
				Edoceo.getApp().logError(1,
						ExceptionUtil.formatError(
								"PedagogHandler.deleteRole(...)", ex), profile);
			}
		} else
			Edoceo.getApp().logError(1,
					"PedagogHandler.deleteRole(...) - bad role ID", profile);

		return 278;
	} // deleteRole

	// setting course tutor (over current cgroup)
	public int setCourseGroupTutor(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		CourseGroup group = ((AdvancedProfileImpl) profile)
				.getCurrentCourseGroup();
		// Needs a current course group with a positive id. The first existing lector role on the
		// group is reused so the tutor is replaced, not added again. With none, a new role bound
		// to the group is prepared but not saved until assignUser.
		if (group.getID() <= 0)
			return 278;

		AdminRoleImpl role = new AdminRoleImpl(profile.createRoleObject(),
				profile);
		// zjisti, jestli uz existuje role
		Role[] all = profile.getRoles(group, Role.ROLE_TYPE_LECTOR);
		if (all.length > 0)
			role = (AdminRoleImpl) all[0]; // zmenim
		else {
			role.setType(Role.ROLE_TYPE_LECTOR);
			role.setObjectType(Role.OBJECT_TYPE_COURSEGROUP); // vazba cgroup/role
			role.setObjectID(group.getID());
		}

		// setting tutor roli
		profile.setCurrentRole(role);
		// Goes straight to the user picker with this role as current.
		return listRoleUsers(request, response, profile);
	} // setCourseGroupTutor

	// Vyber uzivatele, ktery dostane roli na danem objektu
	public int listRoleUsers(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {

		// list of users
		EdoceoComparator comp = ((ProfileImpl) profile)
				.getComparator(1086);
		if (comp != null && request.getParameter("orderby") != null) {
			// parsovani parametru
			int orderby = StringUtils
					.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request
					.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");

			// jelikoz v jedine promene dokazu uchovat jen primitivni typ,
			// musim pouzix dve a to kvuli udrzeni informace o smeru
			// (vzestupne/sestupne), ktere muze byt kladne nebo zaporne
			int[] order = comp.getOrder();
			// orderby "sloupce" - komparator se pouziva pro vice datasetu
			// (atributy objektu). To je vyuzito v celkove komparatoru
			int[] cols = comp.getCols();

			String[] filters = comp.getFilters();

			// The role user picker sorts on slot 1 of comparator 1086.
			if (cols[1] == orderby) {
				if (switchOrder)
					order[1] = (order[1] == 1) ? -1 : 1;
				else
					filters[1] = filter;
			} else {
				cols[1] = orderby;
				order[1] = 1;
				filters[1] = filter;
			}

			// nastavim komparator
			comp.set(order, cols, filters);
		}

		// navrat na editaci cgroup
		String prev_url = profile.getCommand(449);
		// prev_url holds command 449's URL for the picker page.
		request.setAttribute("prev_url", prev_url);

		return 291;
	} // listRoleUsers

	// Prirazeni vybraneho uzivatele k aktualni roli
	public int assignUser(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		// get selected user
		User user = ((PermissionProfileImpl) profile).getUser(StringUtils
				.parseInt(request.getParameter("uid")));
		// Needs a valid user and a current role whose type is not ROLE_TYPE_NONE. A stored role id
		// above 0 means update, otherwise insert; either way the role is then added to the
		// profile. The current role is cleared afterwards even if saving failed.
		if (user.isValid()) {
			// get current role
			AdminRoleImpl role = (AdminRoleImpl) profile.getCurrentRole();
			if (role.getType() != Role.ROLE_TYPE_NONE) {
				role.setUserID(user.getID());
				// save role
				try {
					if (role.getRoleID() > 0) {
						role.update();
						profile.add(role);
						Edoceo.getApp().logInfo(1,
								new StringBuffer("role ").append(
										role.getRoleID()).append(
										" has been changed").toString(),
								profile);
					} else // new
					{
						role.insert();
						profile.add(role);
						Edoceo.getApp().logInfo(1,
								new StringBuffer("new role ").append(
										role.getRoleID()).append(
										" has been assigned").toString(),
								profile);
					}
				} catch (AppException ex) {
					Edoceo.getApp().logError(
							1,
							new StringBuffer("PedagogHandler.assignUser() failed ")
									.append(ex.toString()).toString(), profile);
				}// catch
			}// if
		}// if
		profile.setCurrentRole(null);
		// go back to CGroup
		return 278;
	} // assignUser

	public int setNew(HttpServletRequest request, HttpServletResponse response,
			PedagogProfile profile) {
		return 292;
	} // setNew

	// Edit XML description of Course
	public int courseXmlEdit(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		int cpid = StringUtils.parseInt(request.getParameter("cpid"));

		Course course = ((AdvancedProfileImpl) profile).getCurrentCourse();
		// A positive cpid takes priority over the current course; without one, the current course
		// is used. Having neither source, or finding no course, sends the bad-params error with
		// command 263's URL.
		if (cpid <= 0 && course == null) {
			// chybi parametr
			String message = ((ProfileImpl) profile)
					.getMessage("msg.bad.params");
			return sendError(request, profile.getCommand(263),
					message);
		}
		// get data
		if (cpid > 0) {
			course = ((PermissionProfileImpl) profile).getCourse(cpid);
		}
		if (course == null) {
			// chyba dat
			String message = ((ProfileImpl) profile)
					.getMessage("msg.bad.params");
			return sendError(request, profile.getCommand(263),
					message);
		}
		((AdvancedProfileImpl) profile).setCurrentCourse(course);
		return 293;
	} // courseXmlEdit

	// Update user test result
	public int userTestUpdate(HttpServletRequest request,
			HttpServletResponse response, PedagogProfileImpl profile) {
		TestImpl test = (TestImpl) ((AdvancedProfileImpl) profile).getCurrentTest();

		// Needs the test stored by test(). Answers are updated from all request parameters before
		// the result is recomputed. Failures are only logged, and the same test is shown again
		// with 250.
		if (test.isValid()) {
			try {
				Properties params = getParameters(request);
				// updating current user answers (part of domain)
				test.updateAnswers(params);
				// update test result
				test.updateResult();
				
				params.put("tid", String.valueOf(test.getID()));
				params.put("a", String.valueOf(test.getAttempt()));

				
			} catch (AppException ex) {
				Edoceo.getApp().logError(
						1,
						new StringBuffer("userTestUpdate() failed ").append(
								ex.toString()).toString(), profile);

			}
		}
		request.setAttribute("test", test);
		return 250;
	} // userTestUpdate

	// Nacte parametry requestu
	private Properties getParameters(HttpServletRequest request) {
		// For a parameter with several values only the first is kept, since getParameter returns
		// the first value.
		Properties params = new Properties();
		Enumeration parameterNames = request.getParameterNames();
		while (parameterNames.hasMoreElements()) {
			String name = (String) parameterNames.nextElement();
			String value = request.getParameter(name);

			params.put(name, value);
		}
		return params;
	} // getParameters()

	// metoda pro vytvoreni stringu z INPUTu
	// a zaroven z nej odebere vsechny odznacene
	private String formInputsAsString(HttpServletRequest request,
			String selected, String boxOnPage, String idPrefix, String seperator) {
		// Builds the id list that is kept across pages. Checked boxes are parameters named
		// idPrefix+id, and they are collected also when selected is blank. The carried
		// selected list is then appended. Last, every id listed in boxOnPage whose box is absent
		// or blank is removed. Example: selected "3;7", boxonpage "7;9", only xnu9 checked. Then 9
		// is added, 3 and 7 are appended, and 7 is removed as unchecked, leaving 3 and 9.
		DataSingleField dsf = new DataSingleField(seperator);

		// pridani zaskrtnutych boxu
		if (StringUtils.isBlank(selected))
			selected = "";
		{
			Enumeration parameterNames = request.getParameterNames();
			while (parameterNames.hasMoreElements()) {
				String name = ((String) parameterNames.nextElement())
						.toLowerCase();
				// Parameter names are lowercased before the prefix test, so the prefix passed in
				// must be lower case to match anything.
				if (name.startsWith(idPrefix)) {
					dsf
							.add(request.getParameter(name));
				}
			}
		}

		// zcelkuju
		dsf.append(selected, seperator);

		// zkontroluje viditelne boxy a odstrani odznacene
		if (!StringUtils.isBlank(boxOnPage)) {
			StringTokenizer tok = new StringTokenizer(boxOnPage, seperator, false);
			while (tok.hasMoreTokens()) {
				String remID = tok.nextToken();
				// je-li to odznacene
				if (StringUtils
						.isBlank(request
								.getParameter(idPrefix + remID)))
					dsf.remove(remID);
			}

		}
		// The returned list uses DataSingleField's own format with the given separator, and
		// addUser, addUGroup and delUGroup split or search it by ";".
		return dsf.toString();
	} // formInputsAsString()
} // PedagogHandler
