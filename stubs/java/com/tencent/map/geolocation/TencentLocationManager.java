// Stand-in for the Tencent location SDK (a device's location service). There is no device here: the
// address is the system property location.address, reported on the listener's looper once every request
// interval until removeUpdates; without that property each report is an error with its reason.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Map<TencentLocationListener, Handler> handlers = new HashMap<TencentLocationListener, Handler>();

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    // Addresses only: the coordinate system does not matter here.
    public void setCoordinateType(int coordinateType) {
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return requestLocationUpdates(request, listener, Looper.myLooper());
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        removeUpdates(listener);
        final Handler handler = new Handler(looper);
        final long interval = request.getInterval();
        synchronized (handlers) {
            handlers.put(listener, handler);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                report(listener);
                synchronized (handlers) {
                    if (handlers.get(listener) == handler) {
                        handler.postDelayed(this, interval);
                    }
                }
            }
        }, interval);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Handler handler;
        synchronized (handlers) {
            handler = handlers.remove(listener);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void report(TencentLocationListener listener) {
        final String address = System.getProperty("location.address");
        if (address == null || address.isEmpty()) {
            listener.onLocationChanged(null, TencentLocation.ERROR_NETWORK, "无法获取位置信息");
            return;
        }
        listener.onLocationChanged(new TencentLocation() {
            @Override
            public String getAddress() {
                return address;
            }
        }, TencentLocation.ERROR_OK, "OK");
    }
}
