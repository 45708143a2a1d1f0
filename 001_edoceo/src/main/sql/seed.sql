-- The first rows of a fresh database: the first administrator (user admin, password admin1; change
-- it after the first login), the user group of administrators, the user and course groups that
-- self-registration fills (edoceo.xml: RegisterUserGroupName, RegisterCourseGroupName), and the
-- administrator's system role (role type 1 on object type 1).
INSERT INTO USER_GROUPS (NAME, DESCRIPTION) VALUES ('administrators', 'Administrators');
INSERT INTO USER_GROUPS (NAME, DESCRIPTION) VALUES ('guests', 'Self-registered users');
INSERT INTO COURSE_GROUPS (NAME, DESCRIPTION) VALUES ('demo', 'Courses of self-registered users');
INSERT INTO USERS (UGID, TYPE, USERNAME, PASSWORD, FIRST_NAME, LAST_NAME, EMAIL, LANGUAGE, INSERTION_DATE)
	SELECT UGID, 4, 'admin', 'admin1', 'System', 'Administrator', 'admin@localhost', 'en', NOW()
	FROM USER_GROUPS WHERE NAME = 'administrators';
INSERT INTO ROLES (ROLE_TYPE, OBJECT_TYPE, OBJECT_ID, UID)
	SELECT 1, 1, 0, UID FROM USERS WHERE USERNAME = 'admin';
