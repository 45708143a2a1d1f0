/*
 * Exposes PackageImpl's lifecycle to the player. start and absolve forward to startCourse and
 * endCourse. removeCourseEnrol deletes the student's test results for the package and its
 * enrolment only when the package is absolved or active; otherwise it returns false and changes
 * nothing.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.course.PackageImpl;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.StudentProfileImpl;

public class PlayerPackageImpl extends PackageImpl {

    public PlayerPackageImpl(CourseImpl course) {
        super(course);
    }

    public void start() throws AppException {
        startCourse();
    }

    public void absolve() throws AppException {
        endCourse();
    }

    public boolean removeCourseEnrol(StudentProfileImpl student) throws AppException {
        if (isAbsolved() || isActive()) {
            student.deleteAllTestResults(this);
            deleteEnrol();
            return true;
        }
        return false;
    }
}
