package com.lannodor.infieldv5.model;

/**
 * Plain holder of four string fields with no constructor logic; each getter returns null until its
 * setter has been called.
 */
public class Details {
    String first;
    String second;
    String third;
    String fourth;

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
