/*
 * Holds the text for one row of the station arrivals list: a train label, two captions with their
 * matching time values, two delay strings and an integer id. LiveStationAdapter reads these
 * through the getters to fill a row, and the setters allow a field to be changed after
 * construction.
 */
package com.example.vivek.myfinalrailway;

public class LiveStation {
    /**
     * LiveStationAdapter stores this as the row view's tag.
     */
    private int id;
    private String trainName;
    /**
     * The view fields hold captions shown beside the value fields, for example "Sch/Act Arrival"
     * next to "10:00/10:15". The delay fields hold complete display text with its prefix.
     */
    private String viewSchActArrival;
    private String viewSchActDeparture;
    private String valueSchActArrival;
    private String valueSchActDeparture;

    private String delayArr;
    private String delayDept;

    /**
     * Each argument goes into the field of the same name with no checks, so null values are stored
     * as given.
     */
    public LiveStation(int id,
                       String trainName,
                       String viewSchActArrival,
                       String viewSchActDeparture,
                       String valueSchActArrival,
                       String valueSchActDeparture,
                       String delayArr,
                       String delayDept) {
        this.id = id;
        this.trainName = trainName;
        this.viewSchActArrival = viewSchActArrival;
        this.viewSchActDeparture = viewSchActDeparture;
        this.valueSchActArrival = valueSchActArrival;
        this.valueSchActDeparture = valueSchActDeparture;
        this.delayArr = delayArr;
        this.delayDept = delayDept;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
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
    public String getDelayArr() {
        return delayArr;
    }

    public void setDelayArr(String delayArr) {
        this.delayArr = delayArr;
    }
    public String getDelayDept() {
        return delayDept;
    }

    public void setDelayDept(String delayDept) {
        this.delayDept = delayDept;
    }
}
