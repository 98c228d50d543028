package com.lannodor.infieldv5.model;

/**
 * One queued image row (SaveImage or SaveNCImage), by its columns TimeStamp, Caption, trans_id
 * and chk_id; each getter returns null until its setter has been called.
 */
public class Details {
    String timeStamp;
    String caption;
    String transId;
    String chkId;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getChkId() {
        return chkId;
    }

    public void setChkId(String chkId) {
        this.chkId = chkId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
