// Stand-in for the vendor QR parser com.hik.mobileutility.MobileUtility (native SDK, not served here). The local-device
// code it reads here is plain text: a first line "LOCAL-DEVICES", then one device a line as
// "name,address,port,user,password". Lines that do not fit are skipped; any other text gives an empty list.
package com.hik.mobileutility;

import java.util.ArrayList;
import java.util.List;

public final class MobileUtility {
    public static final String HEADER = "LOCAL-DEVICES";
    private static final MobileUtility INSTANCE = new MobileUtility();

    public static final class DeviceInfo {
        public String name;
        public String address;
        public int port;
        public String user;
        public String password;
    }

    public static MobileUtility getInstance() {
        return INSTANCE;
    }

    public List<DeviceInfo> getDeviceList(String qrCode) {
        List<DeviceInfo> list = new ArrayList<>();
        if (qrCode == null) {
            return list;
        }
        String[] lines = qrCode.split("\r?\n");
        if (!HEADER.equals(lines[0].trim())) {
            return list;
        }
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split(",", -1);
            if (fields.length != 5 || fields[1].isEmpty()) {
                continue;
            }
            DeviceInfo device = new DeviceInfo();
            device.name = fields[0];
            device.address = fields[1];
            try {
                device.port = Integer.parseInt(fields[2].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            device.user = fields[3];
            device.password = fields[4];
            list.add(device);
        }
        return list;
    }
}
