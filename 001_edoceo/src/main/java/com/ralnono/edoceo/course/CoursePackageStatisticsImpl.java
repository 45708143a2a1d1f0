/*
 * Holds the page-time and test-time totals of a course package; total study time is not stored but
 * summed on each call, so page 1200 and test 300 give 1500.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.CoursePackageStatistics;

public class CoursePackageStatisticsImpl implements CoursePackageStatistics{

    private long _pageTime;
    private long _testTime;

    public CoursePackageStatisticsImpl() {
    }

    public long getTotalPageTime () {
        return _pageTime;
    }

    public long getTotalTestTime () {
        return _testTime;
    }

    public long getTotalStudyTime () {
        return (_pageTime + _testTime);
    }

    public void setTotalPageTime (long pageTime) {
        _pageTime = pageTime;
    }

    public void setTotalTestTime (long testTime) {
        _testTime = testTime;
    }
}
