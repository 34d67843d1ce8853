/*
 * Stand-in for the Baidu location SDK (a device's location service, not served anywhere).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
