/*
 * Holds one station row of the running-status list as text: labels, values, the arrival and
 * departure flags, distance and status, plus an integer id. TrainRunningStatus builds each one
 * through the constructor, with days and distance already carrying their display prefixes.
 * TrnRunStsAdapter reads the fields through the getters to fill a row. The flags are strings, not
 * booleans, and the adapter tests hasArrived by comparing it with "true".
 */
package com.example.vivek.myfinalrailway;

public class TrnRunSts {

    // private variables
    private int id;
    private String days;
    private String stationName;
    /**
     * Label text such as "Sch/Act Arrival" or "Sch/Exp Arrival", chosen from hasArrived when the
     * row is built.
     */
    private String viewSchActArrival;
    private String viewSchActDeparture;
    /**
     * "true" when the station counts as reached; any other text, including the server's own value,
     * counts as not reached.
     */
    private String hasArrived;
    /**
     * Either the word "Source" or scheduled and actual times joined by a slash, such as
     * "10:00/10:15".
     */
    private String valueSchActArrival;
    private String valueSchActDeparture;
    private String hasDeparted;
    private String distance;
    private String status;

    /**
     * Labels and values are passed in alternating groups: arrival and departure labels, then the
     * arrival flag, then the two time values, then the departure flag, so swapped arguments
     * compile without error and end up in the wrong fields.
     */
    public TrnRunSts(int id, String days, String stationName, String viewSchActArrival , String viewSchActDeparture , String hasArrived
                  , String valueSchActArrival, String valueSchActDeparture, String hasDeparted, String distance, String status) {
        this.id = id;
        this.days = days;
        this.stationName=stationName;
        this.viewSchActArrival=viewSchActArrival;
        this.viewSchActDeparture=viewSchActDeparture;
        this.hasArrived = hasArrived;
        this.valueSchActArrival=valueSchActArrival;
        this.valueSchActDeparture=valueSchActDeparture;
        this.hasDeparted = hasDeparted;
        this.distance = distance;
        this.status = status;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getDays() {
        return days;
    }
    public void setDays(String days) {
        this.days = days;
    }
    public String getStationName() {
        return stationName;
    }
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
    public String getViewSchActArrival() {
        return viewSchActArrival;
    }
    public void setViewSchActArrival(String viewSchActArrival) {
        this.viewSchActArrival = viewSchActArrival;
    }
    public String getViewSchActDeparture() {
        return viewSchActDeparture;
    }
    public void setViewSchActDeparture(String viewSchActDeparture) {
        this.viewSchActDeparture = viewSchActDeparture;
    }
    public String getHasArrived() {
        return hasArrived;
    }
    public void setHasArrived(String hasArrived) {
        this.hasArrived = hasArrived;
    }
    public String getValueSchActArrival() {
        return valueSchActArrival;
    }
    public void setValueSchActArrival(String valueSchActArrival) {
        this.valueSchActArrival = valueSchActArrival;
    }
    public String getValueSchActDeparture() {
        return valueSchActDeparture;
    }
    public void setValueSchActDeparture(String valueSchActDeparture) {
        this.valueSchActDeparture = valueSchActDeparture;
    }
    public String getHasDeparted() {
        return hasDeparted;
    }
    public void setHasDeparted(String hasDeparted) {
        this.hasDeparted = hasDeparted;
    }
    public String getDistance() {
        return distance;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
}
