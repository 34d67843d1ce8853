/*
 * Stand-in for the Baidu location SDK (a device's location service, not served anywhere).
 * Only the scan span is used (repeat interval in ms; below 1000 = locate once).
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disable) {
    }
}
