/*
 * Holds one seat availability row, an id, a date string and a status, which the constructor sets
 * and the getters only read back.
 */
package com.example.vivek.myfinalrailway;

public class SeatAvail {

    private int id;
    private String date;
    private CharSequence status;

    public SeatAvail(int id, String date, CharSequence status) {
        this.id = id;
        this.date = date;
        this.status = status;
    }
    public int getId() {
        return id;
    }
    public String getDate() {
        return date;
    }
    public CharSequence getStatus() {
        return status;
    }
}
