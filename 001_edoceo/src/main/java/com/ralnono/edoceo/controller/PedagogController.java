/*
 * Routes the pedagog user type's request paths to handler objects and holds the sort comparator
 * table for its modules. getEvents puts the inherited profile paths and then this class's paths
 * into one path-to-command table. handleEvent casts the profile to PedagogProfileImpl, switches on
 * the integer command and passes request, response and profile to one of the handlers built in the
 * constructor, or returns a fixed integer itself. Commands not matched here go on to
 * ProfileController.handleEvent. The lifecycle runs constructor, then init (superclass first, then
 * two handlers here), then destroy (those two handlers, then the superclass).
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.admin.CourseHandler;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.AppStrings;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.comparators.ComparatorGroup;
import com.ralnono.edoceo.course.CourseGroupNotificationHandler;
import com.ralnono.edoceo.pedagog.CMICourseHandler;
import com.ralnono.edoceo.pedagog.EditDbHandler;
import com.ralnono.edoceo.pedagog.EnrollmentEditHandler;
import com.ralnono.edoceo.pedagog.HelpHandler;
import com.ralnono.edoceo.pedagog.ImportHandler;
import com.ralnono.edoceo.pedagog.PedagogHandler;
import com.ralnono.edoceo.pedagog.PedagogProfileImpl;
import com.ralnono.edoceo.pedagog.StatisticsHandler;
import com.ralnono.edoceo.pedagog.SysEmailHandler;
import com.ralnono.edoceo.pedagog.TestsListHandler;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Each request reaches the switch here before the profile-level switch in ProfileController. The
 * inherited protected _course_handler is also called directly for the two course-info commands.
 */
public class PedagogController extends ProfileController
{
  /**
   * Serves most user, course, course-group, chat and role commands; it is built around the
   * CourseGroupNotificationHandler that the constructor creates first.
   */
  private PedagogHandler _pedagog_handler;
  /**
   * Serves the manifest, page and element editing commands 479 to 487 and 505 to 507.
   */
  private EditDbHandler _edit_db_handler;
  /**
   * Serves the person, course, course-group and user-group statistics commands, and is initialised
   * and destroyed alongside _pedagog_handler.
   */
  private StatisticsHandler _stat_handler;
  /**
   * Only the sort commands 409, 411 and 413 reach this handler; the neighbouring CMI commands 408,
   * 410 and 412 return fixed values without touching it.
   */
  private CMICourseHandler _cmi_course_handler;
  /**
   * Shared by the three import commands 420, 421 and 508, so a prepare step and the following load
   * step go to the same object.
   */
  private ImportHandler _import_handler;
  /**
   * This is com.ralnono.edoceo.pedagog.HelpHandler. ProfileController keeps its own private
   * _help_handler of the user package type, and the two are separate objects.
   */
  private HelpHandler _help_handler;
  /**
   * Backs the list, sort and send commands under /com (461 to 463).
   */
  private SysEmailHandler _mail_handler;
  /**
   * Serves test editing, random-part editing, picture and hot-media questions, media removal and
   * attempt editing.
   */
  private TestsListHandler _test_list_handler;
  /**
   * Serves the enrollment list, edit, update and detail commands 511 to 514.
   */
  private EnrollmentEditHandler _enroll_edit_handler;
  /**
   * A separate instance from the notification handler passed into _pedagog_handler in the
   * constructor, so the two paths never share one object; this one serves 656 to 658.
   */
  private CourseGroupNotificationHandler _course_group_notification_handler;
  /**
   * The admin-package CourseHandler, which differs from the inherited course-package
   * _course_handler; it serves course update (422) and the term commands 609 to 618.
   */
  private CourseHandler _admin_course_handler;
  /**
   * Static, so one table is shared by every instance and by the static getCommand; it starts out
   * built from a zero-length AppStrings.Value array until setCommands replaces it.
   */
  private static Commands _commands = new Commands(new AppStrings.Value[0]);
  
  
  /**
   * An instance method that writes the class-wide field, so whichever call comes last decides what
   * getCommand returns for every PedagogController.
   */
  protected void setCommands(Commands commands)
  {
    _commands = commands;
  }
  
  /**
   * Looks the id up in whichever table setCommands installed last; before any such call it reads
   * the initial empty table, and Commands.getString decides the result for an unknown id.
   */
  public static String getCommand(int cmd)
  { 
    return _commands.getString(cmd);
  }
  
  
  /**
   * Returns the constant 32 for every instance, whatever the configuration or profile.
   */
  public long getModuleType()
  {
    return 32L;
  }
  
  /**
   * The superclass constructor has already created the profile-level handlers before this body
   * runs. The local notificationHandler goes only into PedagogHandler and is not stored; the field
   * gets a second, separate CourseGroupNotificationHandler.
   */
  public PedagogController()
  {
    CourseGroupNotificationHandler notificationHandler =
        new CourseGroupNotificationHandler();
    _pedagog_handler = new PedagogHandler(notificationHandler);
    _stat_handler = new StatisticsHandler();
    _cmi_course_handler = new CMICourseHandler();
    _import_handler = new ImportHandler();
    _help_handler = new HelpHandler();
    _mail_handler = new SysEmailHandler();
    _edit_db_handler= new EditDbHandler();
    _test_list_handler = new TestsListHandler();
    _enroll_edit_handler = new EnrollmentEditHandler();
    _course_group_notification_handler =
      new CourseGroupNotificationHandler();
    _admin_course_handler = new CourseHandler();
  }
  
  /**
   * super.init runs first, so the inherited handlers are initialised before the two handlers below
   * receive this controller; an AppException from super.init skips both calls.
   */
  public void init(ControllerConfig config)
    throws AppException
  {
    super.init(config);
    // Only the pedagog and statistics handlers get this controller from here. The other handlers
    // created in the constructor get no init call from this class.
    _pedagog_handler.init(this);
    _stat_handler.init(this);
  }
  
  /**
   * Tears down in the reverse of init: own handlers first, then super.destroy. If either handler's
   * destroy throws AppException, the later calls, super.destroy included, do not run.
   */
  public void destroy()
    throws AppException
  {
    _pedagog_handler.destroy();
    _stat_handler.destroy();
    
    super.destroy();
  }
  
  // Request paths mapped to the command ids handled below.
  private static final Event[] _pedagog_events =
  {
      new Event("/users/list", 401),
      new Event("/statistics/person", 402),
      new Event("/statistics/person/abs", 403),
      new Event("/user/message", 404),
      new Event("/user/detail/tree", 405),
      new Event("/course/users", 406),
      new Event("/user/test", 407),
      new Event("/user/test/update", 492),
      
      new Event("/cmi/other", 408),
      new Event("/cmi/sort/attempt", 409),
      new Event("/cmi/try", 410),
      new Event("/cmi/sort/tries", 411),
      new Event("/cmi/comment", 412),
      new Event("/cmi/sort/object", 413),

      new Event("/cat", 414),
      
      new Event("/statistics/courses", 415),
      new Event("/course/testdetail", 417),
      new Event("/course/testqdetail", 418),
      new Event("/course/feedback", 419),
      new Event("/course/import/prepare", 420),
      new Event("/course/import/new", 421),
      new Event("/course/import/page", 508),
      new Event("/course/update", 422),
      new Event("/course/manage", 423),
      new Event("/course/edit", 424),
      new Event("/course/delete", 425),
      new Event("/course/delconfirmed", 426),
      
      new Event("/group/cgroup", 427),
      new Event("/group/members", 428),
      new Event("/group/courses", 429),
      new Event("/statistics/cgroup", 430),
      new Event("/group/cgroup/new", 431),
      new Event("/group/cgroup/add", 432),
      new Event("/group/cgroup/manage", 433),
      new Event("/group/cgroup/manage/users", 434),
      new Event("/group/cgroup/assign/user", 435),
      new Event("/group/cgroup/add/user", 436),
      new Event("/group/cgroup/assign/ugroup", 437),
      new Event("/group/cgroup/add/ugroup", 438),
      new Event("/group/cgroup/remove/ugroup", 439),
      new Event("/group/cgroup/del/ugroup", 440),
      new Event("/group/cgroup/del/user", 441),
      new Event("/group/cgroup/manage/courses", 442),
      new Event("/group/cgroup/course/edit", 443),
      new Event("/group/cgroup/course/update", 444),
      new Event("/group/cgroup/course/new", 445),
      new Event("/group/cgroup/course/setNew", 477),
      new Event("/group/cgroup/course/add", 446),
      new Event("/group/cgroup/course/remove", 447),
      new Event("/group/cgroup/course/delete",
                448),
      new Event("/group/cgroup/tutor/select", 472),
      new Event("/group/cgroup/tutor/remove", 473),
      new Event("/group/cgroup/tutor/delete", 474),
      new Event("/group/cgroup/edit", 449),
      new Event("/group/cgroup/update", 450),
      new Event("/group/cgroup/remove", 451),
      new Event("/group/cgroup/delete", 452),
      
      new Event("/group/ugroup", 453),
      new Event("/group/ugroup/members", 454),
      new Event("/statistics/ugroup", 455),
      
      new Event("/krize", 456),
      new Event("/krize/propadle", 457),
      new Event("/krize/contact", 458),
      new Event("/krize/send", 459),
      new Event("/krize/course/members", 460),
      
      new Event("/com/list", 461),
      new Event("/com/sort", 462),
      new Event("/com/send", 463),
      
      new Event("/chat", 465),
      new Event("/chat/view", 466),
      new Event("/chat/filter", 467),
      new Event("/chat/message", 468),
      new Event("/chat/add", 469),
      new Event("/chat/new", 470),
      
      new Event("/roles/users", 475),
      new Event("/roles/user/assign", 476),

      new Event("/course/xmledit", 478),
      new Event("/course/manifest", 479),
      new Event("/course/manifest/update", 480),
      new Event("/course/manifest/pages_upgrade", 505),
      new Event("/course/manifest/uploadPage", 506),
      new Event("/course/manifest/pages", 481),
      new Event("/course/manifest/update/pages", 482),
      new Event("/course/manifest/newPage", 483),
      new Event("/course/manifest/deletePage", 484),
      new Event("/course/manifest/addElem", 485),
      new Event("/course/manifest/delElem", 486),
      new Event("/course/manifest/editElem", 487),

      new Event("/tests/edit", 488),
      new Event("/tests/update", 489),
      new Event("/tests/otherpos", 490),
      
      new Event("/tests/answer/image", 491),
      
      new Event("/enrollment/list", 511),
      new Event("/enrollment/edit", 512),
      new Event("/enrollment/update", 513),
      new Event("/enrollment/detail", 514),
      
      new Event("/tests/pictures", 522),
      new Event("/import/picture", 523),
      new Event("/import/hotmedia", 524),
      
      new Event("/test/quest/delmed", 525),
      new Event("/test/quest/delimg", 526),
      new Event("/tests/mail/admin", 527),
      new Event("/tests/mail/send", 528),
      new Event("/tests/mail/send_next", 530),
      
      new Event("/tests/editRandom", 537),
      new Event("/tests/updateRnd", 538),
      new Event("/tests/delRandom", 544),
      new Event("/tests/delRandomSection", 539),
      new Event("/tests/addRandom", 540),
      new Event("/tests/newRandomPart", 541),
      
      new Event("/attempts/edit", 542),
      
      
      new Event("/course/info", 553),
      new Event("/course/info/frame", 596),
      
      new Event("/view/flash", 606),
      new Event("/view/mvr", 607),
      new Event("/view/picture", 608),
      
      new Event("/courses/terms/list", 609),
      new Event("/courses/terms/edit", 616),
      new Event("/courses/terms/update", 617),
      new Event("/courses/terms/delete", 618),
      new Event("/courseGroup/assignNotification/notSend", 
                656),
      new Event("/courseGroup/assignNotification/send", 
                657),
      new Event("/courseGroup/assignNotification/mainHandler", 
                658)
  };
  
  /**
   * Superclass entries are added first and this class's entries after them through
   * formatEventTable, so formatEventTable's handling of the later write decides which command a
   * path shared by both lists ends up with.
   */
  protected void getEvents(Hashtable table)
  {
    super.getEvents(table);
    
    formatEventTable(table, _pedagog_events);
  }
  
  /**
   * The profile must be a PedagogProfileImpl; any other type is logged as a warning and answered
   * through badRequest. A null profile passes the cast, because casting null never throws, so
   * handlers can receive null. Each case returns its handler's integer result unchanged.
   */
  protected int handleEvent(HttpServletRequest request,
                            HttpServletResponse response,
                            Profile profile,
                            int command)
  {
    PedagogProfileImpl pedagog_profile;
    
    try {
      // The cast sits inside try so a profile of the wrong type becomes a bad-request answer
      // instead of an exception leaving this method.
      pedagog_profile = (PedagogProfileImpl) profile;
    }
    catch (ClassCastException ex) {
      Edoceo.getApp().logWarning(1,
                                 "command for another user type", profile);
      return badRequest(request, response);
    }
    
    switch (command) {
      case 401:
        return _pedagog_handler.listUsers(request, response,
                                          pedagog_profile);
      case 402:
        return _stat_handler.person(request, response, pedagog_profile);
      case 403:
        return _stat_handler.person_absolvovane(request, response,
                                                pedagog_profile);
      case 404:
        // Command 404, mapped from /user/message, is served by the detail method.
        return _pedagog_handler.detail(request, response, pedagog_profile);
      case 405:
        return _pedagog_handler.courseUserTree(request, response,
                                               pedagog_profile);
      case 406:
        return _pedagog_handler.courseUsers(request, response,
                                            pedagog_profile);
      // 407 shows a user's test and 492 (/user/test/update) saves it; both go to _pedagog_handler.
      case 407:
        return _pedagog_handler.test(request, response, pedagog_profile);
      
      // 408, 410 and 412 return fixed values without reading the request or calling a handler.
      case 408:
        return 252;
      case 409:
        return _cmi_course_handler.sortAttempts(request, response,
                                                pedagog_profile);
      case 410:
        return 253;
      case 411:
        return _cmi_course_handler.sortTries(request, response,
                                             pedagog_profile);
      case 412:
        return 254;
      case 413:
        return _cmi_course_handler.sortObjectives(request, response,
                                                  pedagog_profile);
      case 414:
        return _pedagog_handler.cat(request, response, pedagog_profile);
      case 415:
        return _stat_handler.courses(request, response, pedagog_profile);
      case 417:
        return _pedagog_handler.courseTest(request, response,
                                           pedagog_profile);
      case 418:
        return _pedagog_handler.courseTestQuest(request, response,
                                                pedagog_profile);
      case 419:
        return _pedagog_handler.courseFeedback(request, response,
                                               pedagog_profile);
      // 420 prepares, 421 loads a new course and 508 (/course/import/page) loads a page.
      case 420:
        return _import_handler.addCourse(request, response, pedagog_profile);
      case 421:
        return _import_handler.loadCourse(request, response, pedagog_profile);
      case 508:
        return _import_handler.loadCoursePage(request, response, pedagog_profile);
      // Course update goes to the admin-package handler, while manage, edit and delete (423 to
      // 426) stay with _pedagog_handler.
      case 422:
        return _admin_course_handler.update(request, response, pedagog_profile);
        
      case 423:
        return _pedagog_handler.manageCourses(request, response,
                                              pedagog_profile);
      case 424:
        return _pedagog_handler.editCourse(request, response, pedagog_profile);
      case 425:
        return _pedagog_handler.deleteCourse(request, response,
                                             pedagog_profile);
      case 426:
        return _pedagog_handler.deleteConfirmed(request, response,
                                                pedagog_profile);
      // Commands 427 to 452 manage course groups, covering their users, user groups and courses.
      case 427:
        return _pedagog_handler.listCGroups(request, response,
                                            pedagog_profile);
      // 428 (/group/members) and 454 (/group/ugroup/members) call the same members method, so
      // anything that sets them apart has to come from the request contents.
      case 428:
        return _pedagog_handler.members(request, response, pedagog_profile);
      
      case 429:
        return _pedagog_handler.courses(request, response, pedagog_profile);
      case 430:
        return _stat_handler.cgroups(request, response, pedagog_profile);
      case 431:
        return _pedagog_handler.newCGroup(request, response,
                                          pedagog_profile);
      case 432:
        return _pedagog_handler.addCGroup(request, response,
                                          pedagog_profile);
      case 433:
        return _pedagog_handler.manageCGroup(request, response,
                                             pedagog_profile);
      case 434:
        return _pedagog_handler.manageCGroupUsers(request, response,
                                                  pedagog_profile);
      case 435:
        return _pedagog_handler.chooseNewUser(request, response,
                                              pedagog_profile);
      case 436:
        return _pedagog_handler.addUser(request, response, pedagog_profile);
      case 437:
        return _pedagog_handler.chooseNewUGroup(request, response,
                                                pedagog_profile);
      case 438:
        return _pedagog_handler.addUGroup(request, response, pedagog_profile);
      case 439:
        return _pedagog_handler.removeUGroup(request, response,
                                             pedagog_profile);
      case 440:
        return _pedagog_handler.delUGroup(request, response, pedagog_profile);
      case 441:
        return _pedagog_handler.delUser(request, response, pedagog_profile);
      case 442:
        return _pedagog_handler.manageCGroupCourses(request, response,
                                                    pedagog_profile);
      case 443:
        return _pedagog_handler.editCourseAssign(request, response,
                                                 pedagog_profile);
      case 444:
        return _pedagog_handler.updateCourseAssign(request, response,
                                                   pedagog_profile);
      case 445:
        return _pedagog_handler.chooseNewCourse(request, response,
                                                pedagog_profile);
      case 446:
        return _pedagog_handler.addNewCourse(request, response,
                                             pedagog_profile);
      case 447:
        return _pedagog_handler.removeCourseFromCGroup(request, response,
                                                       pedagog_profile);
      case 448:
        return _pedagog_handler.deleteCourseFromCGroup(request, response,
                                                       pedagog_profile);
      case 449:
        return _pedagog_handler.editCGroup(request, response, pedagog_profile);
      case 450:
        return _pedagog_handler.updateCGroup(request, response,
                                             pedagog_profile);
      case 451:
        return _pedagog_handler.removeCGroup(request, response,
                                             pedagog_profile);
      case 452:
        return _pedagog_handler.deleteCGroup(request, response,
                                             pedagog_profile);
      case 453:
        return _pedagog_handler.listUGroups(request, response,
                                            pedagog_profile);
      case 454:
        return _pedagog_handler.members(request, response, pedagog_profile);
      case 455:
        return _stat_handler.ugroups(request, response, pedagog_profile);
      // 456 to 460 use the pedagog-package HelpHandler declared in this class, not the
      // user-package one that ProfileController uses for its /help paths.
      case 456:
        return _help_handler.krize(request, response, pedagog_profile);
      case 457:
        return _help_handler.propadle(request, response, pedagog_profile);
      case 458:
        return _help_handler.user_mail(request, response, pedagog_profile);
      case 459:
        return _help_handler.sendMail(request, response, pedagog_profile);
      case 460:
        return _help_handler.members(request, response, pedagog_profile);
      case 461:
        return _mail_handler.list(request, response, pedagog_profile);
      case 462:
        return _mail_handler.sort(request, response, pedagog_profile);
      case 463:
        return _mail_handler. insert(request, response, pedagog_profile);
      // Chat commands 465 to 470 all go to _pedagog_handler.
      case 465:
        return _pedagog_handler.chat(request, response, pedagog_profile);
      case 466:
        return _pedagog_handler.show_message(request, response,
                                             pedagog_profile);
      case 467:
        return _pedagog_handler.chat_filter(request, response,
                                            pedagog_profile);
      case 468:
        return _pedagog_handler.message(request, response, pedagog_profile);
      case 469:
        return _pedagog_handler.addMessage(request, response,
                                           pedagog_profile);
      case 470:
        return _pedagog_handler.newChatMessage(request, response,
                                               pedagog_profile);
      // Tutor commands 472 to 474 for a course group use the role methods of _pedagog_handler.
      case 472:
        return _pedagog_handler.setCourseGroupTutor(request, response,
                                                    pedagog_profile);
      case 473:
        return _pedagog_handler.removeRole(request, response, pedagog_profile);
      case 474:
        return _pedagog_handler.deleteRole(request, response, pedagog_profile);
      // 475 lists the users for roles and 476 assigns a user.
      case 475:
        return _pedagog_handler.listRoleUsers(request, response,
                                              pedagog_profile);
      case 476:
        return _pedagog_handler.assignUser(request, response, pedagog_profile);
      case 477:
        return _pedagog_handler.setNew(request, response, pedagog_profile);
      case 478:
        return _pedagog_handler.courseXmlEdit(request, response, pedagog_profile);
      // 479 to 487 edit the manifest, its pages and its elements through _edit_db_handler.
      case 479:
        return _edit_db_handler.manifestList(request, response, pedagog_profile);
      case 480:
        return _edit_db_handler.updateManifest(request, response, pedagog_profile);
      case 481:
        return _edit_db_handler.pagesManifest(request, response, pedagog_profile);
      case 482:
        return _edit_db_handler.updatePagesManifest(request, response, pedagog_profile);
      case 483:
        return _edit_db_handler.addPages(request, response, pedagog_profile);
      case 484:
        return _edit_db_handler.deletePages(request, response, pedagog_profile);
      case 485:
        return _edit_db_handler.addElem(request, response, pedagog_profile);
      case 486:
        return _edit_db_handler.delElem(request, response, pedagog_profile);
      case 487:
        return _edit_db_handler.editElem(request, response, pedagog_profile);
      // 488 to 491 edit and update tests, move positions and add an answer image.
      case 488:
        return _test_list_handler.edit(request, response, pedagog_profile);
      case 489:
        return _test_list_handler.update(request, response, pedagog_profile);
      case 490:
        return _test_list_handler.otherPos(request, response, pedagog_profile);
      case 491:
        return _test_list_handler.addAnswerImage(request, response, pedagog_profile);
      case 492:
        return _pedagog_handler.userTestUpdate(request, response, pedagog_profile);
      // The two upgrade paths under /course/manifest (505 and 506) go to their own methods,
      // separate from the plain pages commands 481 and 482.
      case 505:
        return _edit_db_handler.pagesManifestUpgrade(request, response, pedagog_profile);
      case 506:
        return _edit_db_handler.addNewPageUpgrade(request, response, pedagog_profile);
      case 507:
        return _edit_db_handler.pagesManifestImportPage(request, response, pedagog_profile);
      case 511:
        return _enroll_edit_handler.enrollments_list(request, response, pedagog_profile);
      case 512:
        return _enroll_edit_handler.enrollments_edit(request, response, pedagog_profile);
      case 513:
        return _enroll_edit_handler.enrollments_update(request, response, pedagog_profile);
      case 514:
        return _enroll_edit_handler.enrollments_detail(request, response, pedagog_profile);
      // 522 to 526 handle picture and hot-media questions and remove media or images from a
      // question.
      case 522:
        return _test_list_handler.addPictures(request, response, pedagog_profile);
      case 523:
        return _test_list_handler.updatePictureQuestion(request, response,
                                                        pedagog_profile);
      case 524:
        return _test_list_handler.updateHotMediaQuestion(request, response,
                                                         pedagog_profile);
      case 525:
				return _test_list_handler.delQuestionMedia(request, response, pedagog_profile);
      case 526:
				return _test_list_handler.delQuestionImage(request, response, pedagog_profile);
      // 527, 528 and 530 are the mail-tool commands on the pedagog HelpHandler; 530 continues a
      // send started by 528.
      case 527:
        return _help_handler.support_mailDBTool(request, response, pedagog_profile);
      case 528:
        return _help_handler.sendMailDBTool(request, response, pedagog_profile);
      case 530:
        return _help_handler.sendMailNext(request, response, pedagog_profile);
      // /tests/delRandomSection (539) calls deleteRandomPart, while /tests/delRandom (544) calls
      // removeRandomPart.
      case 537:
        return _test_list_handler.editRandom(request, response, pedagog_profile);
      case 538:
        return _test_list_handler.updateRandom(request, response, pedagog_profile);
      case 539:
        return _test_list_handler.deleteRandomPart(request, response, pedagog_profile);
      case 540:
        return _test_list_handler.addRandomPart(request, response, pedagog_profile);
      case 541:
        return _test_list_handler.newRandomPart(request, response, pedagog_profile);
      case 542:
        return _test_list_handler.editAttemptTest(request, response, pedagog_profile);
      case 544:
        return _test_list_handler.removeRandomPart(request, response, pedagog_profile);
      	
        
      // Uses the inherited course-package _course_handler. courseInfo receives the uncast profile
      // variable, which holds the same object as pedagog_profile.
      case 553:
      	return _course_handler.courseInfo(request, response, profile);
      case 596:
        return _course_handler.showInfoFrames(request, response, pedagog_profile);
      // 606, 607 and 608 (/view/flash, /view/mvr, /view/picture) each return a fixed value without
      // calling a handler.
      case 606:
        return 372;
      case 607:
        return 373;
      case 608:
        return 374;
      // The term list, edit, update and delete commands all run on the admin-package handler.
      case 609:
        return _admin_course_handler.listTerm(request, response, pedagog_profile);
      case 616:
        return _admin_course_handler.editTerm(request, response, pedagog_profile);
      case 617:
        return _admin_course_handler.updateTerm(request, response, pedagog_profile);
      case 618:
        return _admin_course_handler.deleteTerm(request, response, pedagog_profile);
        
      // These use the field's notification handler, not the instance held inside _pedagog_handler.
      case 656:
        return _course_group_notification_handler.transformer(request, response, pedagog_profile);
      case 657:
        return _course_group_notification_handler.send(request, response, pedagog_profile);
      case 658:
        return _course_group_notification_handler.mainHandler(request, response, pedagog_profile);
      // Unmatched commands go to ProfileController.handleEvent with the profile already cast; that
      // method casts again to ProfileImpl and answers badRequest itself if that cast fails.
      default:
        return super.handleEvent(request, response, pedagog_profile, command);
    }
  }
  
  // Sort comparator ids available for each module.
  private static final ComparatorGroup[] _comparatorGroups =
  {
      new ComparatorGroup(2003,
                          new int[]
                          { 1059, 1063, 1065, 1064, 1062, 1091 }),
      new ComparatorGroup(2005,
                          new int[]
                          { 1066, 1067, 1063, 1064, 1065, 1062 }),
      new ComparatorGroup(2014,
                          new int[]
                          { 1068, 1060, 1070, 1071, 1072, 1073,
                            1074, 1075, 1076, 1077 }),
      new ComparatorGroup(2015,
                          new int[]
                          { 1078, 1069, 1061 }),
      new ComparatorGroup(2013,
                          new int[]
                          { 1080, 1081, 1082 }),
      new ComparatorGroup(2001,
                          new int[]{ 1083 }),
      new ComparatorGroup(2009,
                          new int[]
                          { 1084, 1085 }),
      new ComparatorGroup(2012,
                          new int[]{ 1015 }),
      new ComparatorGroup(2011,
                          new int[]{})
  };
  
  /**
   * Returns the static array itself, not a copy, so a change a caller makes to it affects every
   * controller. Each group pairs a module id with the comparator ids offered for it. Module 2011
   * has an empty list, and modules 2003 and 2005 share 1062 to 1065.
   */
  protected ComparatorGroup[] getComparatorGroups()
  {
    return _comparatorGroups;
  }
}
