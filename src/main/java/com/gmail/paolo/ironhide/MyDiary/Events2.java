/*
 * Like Events, but with a note string (NOTA) added for diary entries; Fragment_Dashboard builds
 * these from cursor rows, and EventRecyclerAdapter2 shows their title, date and note.
 */
package com.gmail.paolo.ironhide.MyDiary;

public class Events2 {
    String EVENT, TIME, DATE, MONTH, YEAR,NOTA;

    public Events2(String EVENT, String TIME, String DATE, String MONTH, String YEAR, String NOTA) {
        this.EVENT = EVENT;
        this.TIME = TIME;
        this.DATE = DATE;
        this.MONTH = MONTH;
        this.YEAR = YEAR;
        this.NOTA = NOTA;
    }

    public String getEVENT() {
        return EVENT;
    }

    public String getNOTA() {
        return NOTA;
    }

    public String getTIME() {
        return TIME;
    }
    public String getDATE() {
        return DATE;
    }
    public String getMONTH() {
        return MONTH;
    }
    public String getYEAR() {
        return YEAR;
    }


}
