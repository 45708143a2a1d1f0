/*
 * Holds a user's study and test totals as plain mutable fields that the setters fill and the
 * interface getters read back. Only the average test time is computed; the score percent is stored
 * as given, not derived from the question counts.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.UserStatistics;

public class UserStatisticsImpl implements UserStatistics {
    public long getTotalStudyTime() {
        return _studyTime;
    }

    public long getTotalTestTime() {
        return _testTime;
    }

    public int getTestCount() {
        return _tests;
    }

    /**
     * Integer division of total test time by test count, e.g. 125 over 4 tests gives 31. A count
     * of zero or less returns 0 instead of dividing.
     */
    public long getAverageTestTime() {
        return (_tests > 0) ? _testTime / _tests : 0;
    }

    public int getRightQuestionsCount() {
        return _rightQuestions;
    }

    public int getQuestionsCount() {
        return _questions;
    }

    public int getScorePercent() {
        return _score;
    }

    public void setTotalStudyTime(long studyTime) {
        _studyTime = studyTime;
    }

    public void setTotalTestTime(long testTime) {
        _testTime = testTime;
    }

    public void setTestCount(int tests) {
        _tests = tests;
    }

    public void setRightQuestionsCount(int rightQuestions) {
        _rightQuestions = rightQuestions;
    }

    public void setQuestionsCount(int questions) {
        _questions = questions;
    }

    public void setScorePercent(int score) {
        _score = score;
    }

    private long _studyTime;
    private long _testTime;
    private int _tests;
    private int _rightQuestions;
    private int _questions;
    private int _score;
}
