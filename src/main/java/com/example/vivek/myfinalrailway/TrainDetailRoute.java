/*
 * Holds one stop of a route: an int id plus strings for days, station name, arrival and departure
 * times and distance, fixed by the constructor and read through getters.
 */
package com.example.vivek.myfinalrailway;

public class TrainDetailRoute {

    private int id;
    private String days;
    private String stationName;
    private String arrTime;
    private String deptTime;
    private String distance;

    /**
     * Distance is stored as text, so any sum or comparison of distances needs parsing first.
     */
    public TrainDetailRoute(int id, String days, String stationName, String arrTime, String deptTime, String distance) {
        this.id = id;
        this.days = days;
        this.stationName = stationName;
        this.arrTime = arrTime;
        this.deptTime = deptTime;
        this.distance = distance;
    }
    public int getId() {
        return id;
    }
    public String getDays() {
        return days;
    }
    public String getStationName() {
        return stationName;
    }
    public String getArrTime() {
        return arrTime;
    }
    public String getDeptTime() {
        return deptTime;
    }
    public String getDistance() {
        return distance;
    }
}
