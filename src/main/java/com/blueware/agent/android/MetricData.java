/*
 * Holds one metric's aggregate values. The name is fixed at construction and the other values are
 * set one by one. They are read only through Gson when the harvest serializes the metrics list, so
 * numbers left unset go out as 0 and an unset scope is left out.
 */
package com.blueware.agent.android;

/**
 * One timing metric (values in seconds) as the performance upload carries it.
 */
public class MetricData {
    private final String name;
    private String scope;
    private int count;
    private double total;
    private double exclusive;
    private double min;
    private double max;
    private double sumOfSquares;

    public MetricData(String name) {
        this.name = name;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setExclusive(double exclusive) {
        this.exclusive = exclusive;
    }

    public void setMinFieldValue(double min) {
        this.min = min;
    }

    public void setMaxFieldValue(double max) {
        this.max = max;
    }

    public void setSumOfSquares(double sumOfSquares) {
        this.sumOfSquares = sumOfSquares;
    }
}
