package com.normerio.radiousa.model;

/**
 * One trending station as the API's JSON gives it: the station and how often it was played.
 */
public class TrendModel {
    private Model_Stations radio = new Model_Stations();
    private Trend trend = new Trend();

    public Model_Stations getRadio() {
        return radio;
    }

    public Trend getTrend() {
        return trend;
    }

    public static class Trend {
        private String count = "0";

        /** The play count as text, as the API sends it and the list shows it. */
        public String getCount() {
            return count;
        }
    }
}
