/* Stand-in for the DLNA casting library com.toupin.lib.screening (not served): a device found by
 * browsing, known by its id and shown by its name. */
package com.toupin.lib.screening.bean;

public class DeviceInfo {
    private final String id;
    private final String name;

    public DeviceInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
