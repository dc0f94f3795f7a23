/*
 * Plain holder for an int error code and two lists, of Readlist and RedStulist entries, with no
 * checks or copying.
 */
package com.welnono.mtha_app_android.bean.mymessage;

import java.util.List;

public class MyMessage {

    private int errCode;
    /**
     * Both lists stay null until set, so readers must handle null as well as empty.
     */
    private List<Readlist> readlist;
    private List<RedStulist> redStulist;

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setReadlist(List<Readlist> readlist) {
        this.readlist = readlist;
    }

    public List<Readlist> getReadlist() {
        return readlist;
    }

    public void setRedStulist(List<RedStulist> redStulist) {
        this.redStulist = redStulist;
    }

    public List<RedStulist> getRedStulist() {
        return redStulist;
    }

}
