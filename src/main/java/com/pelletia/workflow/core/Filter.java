/*
 * Holds the settings of one filter: the filter string, a comparison, the attribute name, a length
 * and a type code. The constructor sets all five and each has its own getter and setter. Values
 * are stored and returned exactly as given, with no checks and no derived state.
 */
package com.pelletia.workflow.core;

public class Filter {
    /** ----------------- Variables(Instance) ----------------- **/
    private String filterString;
    private String comparison;
    private String attributeName;
    private int filterLength;
    private int filterType;

    /**
     * Stores the five arguments as given; null strings and any int values are accepted.
     */
    public Filter(String filterString, String comparison, String attributeName, int filterLength,
            int filterType) {
        this.filterString = filterString;
        this.comparison = comparison;
        this.attributeName = attributeName;
        this.filterLength = filterLength;
        this.filterType = filterType;
    }

    /** ------------ Get/Set Method for Instance variables ----------------------*/
    public int getFilterType() {
        return this.filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getFilterLength() {
        return this.filterLength;
    }

    public void setFilterLength(int filterLength) {
        this.filterLength = filterLength;
    }

    public String getAttributeName() {
        return this.attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getComparison() {
        return this.comparison;
    }

    public void setComparison(String comparison) {
        this.comparison = comparison;
    }

    public String getFilterString() {
        return this.filterString;
    }

    public void setFilterString(String filterString) {
        this.filterString = filterString;
    }
}
