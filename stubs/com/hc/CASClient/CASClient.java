package com.hc.CASClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the CAS client library that reaches devices through the CAS relay or P2P. It holds
 * the recordings it is given per device serial and channel and answers record searches from them, a
 * page at a time. CAS times sort as text, so they are compared as text.
 */
public class CASClient {
    /** Return codes: no such session, device not reachable. */
    public static final int ERROR_SESSION = 1, ERROR_DEVICE_OFFLINE = 2;

    private static final CASClient INSTANCE = new CASClient();

    private final Map<String, Map<Integer, List<ST_FINDFILE_V17>>> devices = new HashMap<>();
    private final Map<String, Integer> faults = new HashMap<>();
    private final Set<Integer> sessions = new HashSet<>();
    private int nextSession;

    public static CASClient getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        devices.clear();
        faults.clear();
        sessions.clear();
    }

    public synchronized void addRecording(String serial, int channel, String name, String start, String stop, int size,
                                          int type, String checkSum) {
        ST_FINDFILE_V17 file = new ST_FINDFILE_V17();
        file.szFileName = name;
        file.szStartTime = start;
        file.szStopTime = stop;
        file.iFileSize = size;
        file.iFileType = type;
        file.iIsCrypt = checkSum == null ? 0 : 1;
        file.szCheckSum = checkSum;
        List<ST_FINDFILE_V17> files = devices.computeIfAbsent(serial, s -> new HashMap<>())
                .computeIfAbsent(channel, c -> new ArrayList<>());
        files.add(file);
        files.sort((a, b) -> a.szStartTime.compareTo(b.szStartTime));
    }

    /** Makes the device's searches fail with this return code. */
    public synchronized void setFault(String serial, int code) {
        faults.put(serial, code);
    }

    public synchronized int getOpenSessionCount() {
        return sessions.size();
    }

    public synchronized int createSession() {
        sessions.add(nextSession);
        return nextSession++;
    }

    public synchronized void destroySession(int session) {
        sessions.remove(session);
    }

    /**
     * Puts up to max of the channel's recordings overlapping the request's times into out, in order.
     * Returns 1 when that was the last of them, 0 when more follow, -1 on error (code in outReturnCode[0]).
     */
    public synchronized int serchRecordFileEx(ST_SERVER_INFO serverInfo, int session, ST_DEV_INFO devInfo,
                                              ST_SEARCH_RECORD_INFO info, int max, List<ST_FINDFILE_V17> out,
                                              int[] outReturnCode) {
        Map<Integer, List<ST_FINDFILE_V17>> channels = devices.get(devInfo.szDevSerial);
        if (serverInfo == null || !sessions.contains(session)) {
            outReturnCode[0] = ERROR_SESSION;
            return -1;
        }
        if (channels == null || faults.containsKey(devInfo.szDevSerial)) {
            outReturnCode[0] = faults.getOrDefault(devInfo.szDevSerial, ERROR_DEVICE_OFFLINE);
            return -1;
        }
        List<ST_FINDFILE_V17> matches = new ArrayList<>();
        for (ST_FINDFILE_V17 file : channels.getOrDefault(info.iChannelNo, new ArrayList<>())) {
            if (file.szStopTime.compareTo(info.szStartTime) > 0 && file.szStartTime.compareTo(info.szStopTime) < 0
                    && (info.iRecordType == 255 || info.iRecordType == file.iFileType)) {
                matches.add(file);
            }
        }
        out.addAll(matches.subList(0, Math.min(max, matches.size())));
        return matches.size() <= max ? 1 : 0;
    }
}
