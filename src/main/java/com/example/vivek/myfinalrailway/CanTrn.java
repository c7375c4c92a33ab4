/*
 * Bundles an int id with five strings for a train name, source and destination stations, start
 * date and train type; all are set by one constructor call and only read back through getters, and
 * nothing in the class changes them afterwards.
 */
package com.example.vivek.myfinalrailway;

public class CanTrn {

    private int id;
    private String trainName;
    private String sourceStn;
    private String destStn;
    private String startDate;
    private String trainType;

    /**
     * Stores each argument as given with no check, so null or empty text is kept, and startDate
     * stays unparsed text that a reader must parse itself.
     */
    public CanTrn(int id, String trainName, String sourceStn, String destStn, String startDate, String trainType) {
        this.id = id;
        this.trainName = trainName;
        this.sourceStn = sourceStn;
        this.destStn = destStn;
        this.startDate = startDate;
        this.trainType = trainType;
    }
    public int getId() {
        return id;
    }
    public String getTrainName() {
        return trainName;
    }
    public String getSourceStn() {
        return sourceStn;
    }
    public String getDestStn() {
        return destStn;
    }
    public String getStartDate() {
        return startDate;
    }
    public String getTrainType() {
        return trainType;
    }
}
