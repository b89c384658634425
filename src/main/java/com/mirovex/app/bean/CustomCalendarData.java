/*
 * Holds one calendar cell, made of a weekday number, a date string and a clickAble flag, with
 * plain accessors and a hand-written toString.
 */
package com.mirovex.app.bean;

public class CustomCalendarData {

    public int weekDay;
    public String date;
    /**
     * A boxed Boolean that reads null until set, so unboxing getClickAble() into a boolean would
     * then throw.
     */
    public Boolean clickAble;

    public void setWeekDay(int weekDay){
        this.weekDay=weekDay;
    }
    public int getWeekDay(){
        return weekDay;
    }
    public void setDate(String date){
        this.date=date;
    }
    public String getDate(){
        return date;
    }
    public void setClickAble(Boolean clickAble){
        this.clickAble=clickAble;
    }
    public Boolean getClickAble(){
        return clickAble;
    }
    /**
     * Names the fields by hand in a fixed order, clickable first, and ends the text with a
     * newline.
     */
    @Override
    public String toString() {
        return "clickable=" + clickAble+" weekday="+weekDay+" date="+date+"\n";
    }
}
