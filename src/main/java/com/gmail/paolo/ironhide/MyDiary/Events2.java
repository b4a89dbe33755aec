package com.gmail.paolo.ironhide.MyDiary;

/**
 * Diary entry row: the same text fields as Events plus the note. EventRecyclerAdapter2 shows and
 * deletes these.
 */
public class Events2 {
    String EVENT, TIME, DATE, MONYH, YEAR,NOTA;

    public Events2(String EVENT, String TIME, String DATE, String MONYH, String YEAR, String NOTA) {
        this.EVENT = EVENT;
        this.TIME = TIME;
        this.DATE = DATE;
        this.MONYH = MONYH;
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
    public String getMONYH() {
        return MONYH;
    }
    public String getYEAR() {
        return YEAR;
    }


}
