/*
 * Holds one row of train data: an int id plus nine strings for train number and name, the two
 * stations with their departure and arrival times, travel time, running days and journey date, all
 * set once by the constructor and exposed only through getters.
 */
package com.example.vivek.myfinalrailway;

public class TrainDetailList {

    private int id;
    private String trainNo;
    private String trainName;
    private String fromStation;
    private String deptTime;
    private String toStation;
    private String arrTime;
    private String travelTime;
    private String runningDays;
    private String journeyDate;

    /**
     * Arguments are positional and nearly all are Strings, so swapping two of them at a call site,
     * such as deptTime and arrTime, still compiles; no value is checked or parsed, so times and
     * dates stay as whatever text the caller passed.
     */
    public TrainDetailList(int id, String trainNo, String trainName, String fromStation, String deptTime, String toStation,
                           String arrTime, String travelTime, String runningDays, String journeyDate) {
        this.id = id;
        this.trainNo = trainNo;
        this.trainName = trainName;
        this.fromStation = fromStation;
        this.deptTime = deptTime;
        this.toStation = toStation;
        this.arrTime = arrTime;
        this.travelTime = travelTime;
        this.runningDays = runningDays;
        this.journeyDate = journeyDate;
    }
    public int getId() {
        return id;
    }
    public String getTrainNo() {
        return trainNo;
    }
    public String getTrainName() {
        return trainName;
    }
    public String getFromStation() {
        return fromStation;
    }
    public String getDeptTime() {
        return deptTime;
    }
    public String getToStation() {
        return toStation;
    }
    public String getArrTime() {
        return arrTime;
    }
    public String getTravelTime() {
        return travelTime;
    }
    public String getRunningDays() {
        return runningDays;
    }
    public String getJourneyDate() {
        return journeyDate;
    }
}
