/*
 * Holds a gapDate string and a week string with plain getters and setters and no other logic.
 */
package com.mirovex.app.bean;

public class CustomCalendarLineData {
    public String gapDate;
    public String week;

    public void setGapDate(String gapDate){
        this.gapDate=gapDate;
    }
    public String getGapDate(){
        return gapDate;
    }
    public void setWeek(String week){
        this.week=week;
    }
    public String getWeek(){
        return week;
    }
}
