/*
 * Groups a gapDate and a week string with a list of CustomCalendarData cells, and prints all three
 * on one line.
 */
package com.mirovex.app.bean;

import java.util.List;

public class CustomCalendarShowData {

    public String gapDate;
    public String week;
    /**
     * Starts null and has no accessor, so callers set it directly; until then toString prints
     * "calendarDataList=null".
     */
    public List<CustomCalendarData> calendarDataList=null;

    public void setType(int type){}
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
    @Override
    public String toString() {
        // The list is printed through its own toString, which calls CustomCalendarData.toString
        // for each cell, so every cell adds its own trailing newline.
        return "gapDate="+gapDate+" week="+week+" calendarDataList="+calendarDataList+"\n";
    }
}
