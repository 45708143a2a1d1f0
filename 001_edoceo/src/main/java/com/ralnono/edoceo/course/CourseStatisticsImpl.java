/*
 * Holds per-course statistics: study time, user counts, average score and right-question figures,
 * question count and first and last open dates. Every getter returns its field exactly as last
 * set, and nothing is computed here, so percentages and averages must already be worked out by
 * whoever calls the setters. A new instance reports zero for every value until set.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.CourseStatistics;

public class CourseStatisticsImpl implements CourseStatistics {

    private long _studyTime;
    private int  _enrolledUsers;
    private int  _activeUsers;
    private int  _absolvedUsers;
    private int  _score;
    /**
     * Whole-number percent returned by getAverageRightQuestionPercent; kept apart from the float
     * average count below, so the two can disagree if set from different data.
     */
    private int  _rightQuestionRatio;
    private int  _questions;
    /**
     * The only float field, so an average such as 3.5 right answers per user is kept without
     * rounding.
     */
    private float _rightQuestions;
    /**
     * The open dates are plain long values, 0 when never set.
     */
    private long _firstOpen;
    private long _lastOpen;

    public CourseStatisticsImpl() {
    }

    public long getStudyTime ()                  { return _studyTime;          }
    public int getEnrolledUserCount ()           { return _enrolledUsers;      }
    public int getActiveUserCount ()             { return _activeUsers;        }
    public int getAbsolvedUserCount ()           { return _absolvedUsers;      }
    public int getAverageScorePercent ()         { return _score;              }
    public int getAverageRightQuestionPercent () { return _rightQuestionRatio; }
    public int getQuestionCount ()               { return _questions;          }
    public float getAverageRightQuestionCount ()        { return _rightQuestions;     }
    public long getFirstOpenDate ()              { return _firstOpen;          }
    public long getLastOpenDate ()               { return _lastOpen;           }

    public void setStudyTime (long studyTime)                         { _studyTime = studyTime;              }
    public void setEnrolledUserCount (int enrolledUsers)             { _enrolledUsers = enrolledUsers;      }
    public void setActiveUserCount (int activeUsers)                 { _activeUsers = activeUsers;          }
    public void setAbsolvedUserCount (int absolvedUsers)             { _absolvedUsers = absolvedUsers;      }
    public void setAverageScorePercent (int score)                   { _score = score;                      }
    public void setAverageRightQuestionPercent (int rightQuestionRatio) { _rightQuestionRatio = rightQuestionRatio;}
    public void setQuestionCount (int questions)                     { _questions = questions;              }
    public void setAverageRightQuestionCount (float rightQuestions)         { _rightQuestions = rightQuestions;           }
    public void setFirstOpenDate (long firstOpen)                { _firstOpen = firstOpen;          }
    public void setLastOpenDate (long lastOpen)                  { _lastOpen = lastOpen;            }

}
