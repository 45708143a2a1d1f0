/*
 * Holds a course package's test totals, set one by one through its setters; the getters return the
 * stored values unchanged.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.CoursePackageTestStatistics;

public class CoursePackageTestStatisticsImpl implements CoursePackageTestStatistics {

    private int _score;
    private int _questions;
    private int _studiedQuestions;
    private int _rightQuestions;
    private int _studiedTests;

    public CoursePackageTestStatisticsImpl() {
    }

    public int getTotalTestScore () {
        return _score;
    }

    public int getTotalTestQuestions () {
        return _questions;
    }

    public int getTotalStudiedTestQuestions () {
        return _studiedQuestions;
    }

    public int getTotalTestRightQuestions () {
        return _rightQuestions;
    }

    public int getStudiedTestsCount () {
        return _studiedTests;
    }

    /**
     * Decided by the studied-test count alone: 1 or more gives true, while 0 or a negative count
     * gives false, whatever the score or question totals hold.
     */
    public boolean hasAnyTestsAnswered () {
        if (_studiedTests > 0) return true;
        return false;
    }

    public void setTotalTestScore (int score) {
        _score = score;
    }

    public void setTotalTestQuestions (int questions) {
        _questions = questions;
    }

    public void setTotalStudiedTestQuestions (int studiedQuestions) {
        _studiedQuestions = studiedQuestions;
    }

    public void setTotalTestRightQuestions (int rightQuestions) {
        _rightQuestions = rightQuestions;
    }

    public void setStudiedTestsCount (int studiedTests) {
        _studiedTests = studiedTests;
    }
}
