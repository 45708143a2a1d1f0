/*
 * Holds one question's statistics as plain values: each setter stores a number that the matching
 * getter returns unchanged, and nothing here computes or checks them. Fields never set read as 0,
 * and the percent setters accept any int, so keeping values within 0 to 100 is up to the caller.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.QuestionStatistics;

public class QuestionStatisticsImpl 
    implements 
        QuestionStatistics {
    
    private int _maxscore;
    /**
     * The average score is a float, while every percent value is a whole int.
     */
    private float _score;
    private int _scorepercent;
    private int _right;
    private int _partial;
    private int _wrong;
    
    /**
     * @see com.ralnono.edoceo.QuestionStatistics#getMaxScore()
     */
    public int getMaxScore() {
        return _maxscore;
    }
    
    public float getAverageScore() {
        return _score;
    }

    public int getAverageScorePercent() {
        return _scorepercent;
    }

    public int getRightAnswersPercent() {
        return _right;
    }

    public int getPartialAnswersPercent() {
        return _partial;
    }

    public int getWrongAnswersPercent() {
        return _wrong;
    }        
    
    public int getRightUnprecAnswersPercent() {
        return rightUnprec;
    }
    
    
    /**
     * Backs the right-unprec percentage; declaring it after its getter is legal Java.
     */
    private int rightUnprec;
    
    
    
    
    public void setMaxScore(int maxscore) {
        _maxscore = maxscore;
    }
    
    public void setAverageScore(float score) {
        _score = score;
    }
    
    public void setAverageScorePercent(int scorepercent) {
        _scorepercent = scorepercent;
    }
    
    public void setRightAnswersPercent(int right) {
        _right = right;
    }
    
    public void setPartialAnswersPercent(int partial) {
        _partial = partial;
    }

    public void setWrongAnswersPercent(int wrong) {
        _wrong = wrong;
    }    
    
    public void setRightUnprecAnswersPercent(int rightUnprec) {
        this.rightUnprec = rightUnprec;
    }
    
}
