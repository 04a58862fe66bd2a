// Stand-in for the Tencent location SDK (a device's location service): the members the app calls.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;

    String getAddress();
}
