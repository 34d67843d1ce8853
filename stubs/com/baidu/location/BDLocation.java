/*
 * Stand-in for the Baidu location SDK (a device's location service, not served anywhere):
 * a location fix carrying only the city name (null = no fix).
 */
package com.baidu.location;

public class BDLocation {

    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
