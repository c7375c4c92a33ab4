/*
 * Carries one passenger entry: an int id plus the passenger number and the current and booking
 * statuses as strings, fixed at construction and read only through getters.
 */
package com.example.vivek.myfinalrailway;

public class PnrDetailPass {

    private int id;
    private String passengerNo;
    private String currentStatus;
    private String bookingStatus;

    /**
     * Statuses are kept as raw text without any check, so null or empty values pass through.
     */
    public PnrDetailPass(int id, String passengerNo, String currentStatus, String bookingStatus) {
        this.id = id;
        this.passengerNo = passengerNo;
        this.currentStatus = currentStatus;
        this.bookingStatus = bookingStatus;
    }
    public int getId() {
        return id;
    }
    public String getPassengerNo() {
        return passengerNo;
    }
    public String getCurrentStatus() {
        return currentStatus;
    }
    public String getBookingStatus() {
        return bookingStatus;
    }
}
