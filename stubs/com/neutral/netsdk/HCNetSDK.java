package com.neutral.netsdk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the NetSDK native library that talks to LAN recorders. It holds the recorders and
 * the recordings it is given per channel, and answers logins and file searches from them: a search
 * first reports "still searching" once, then each file, then "no more files" (or "no file found").
 */
public class HCNetSDK {
    public static final int NET_DVR_FILE_SUCCESS = 1000;
    public static final int NET_DVR_FILE_NOFIND = 1001;
    public static final int NET_DVR_ISFINDING = 1002;
    public static final int NET_DVR_NOMOREFILE = 1003;
    /** Last errors: wrong user or password, channel, connection, parameter, bad user id. */
    public static final int NET_DVR_PASSWORD_ERROR = 1, NET_DVR_CHANNEL_ERROR = 4, NET_DVR_NETWORK_FAIL_CONNECT = 7,
            NET_DVR_PARAMETER_ERROR = 17, NET_DVR_USERNOTEXIST = 47;

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private static class Recorder {
        String user;
        String password;
        int fault;
        final Map<Integer, List<long[]>> channels = new HashMap<>();
    }

    private static class Find {
        Iterator<long[]> files;
        boolean searching = true;
        boolean found;
        Recorder recorder;
    }

    private final Map<String, Recorder> recorders = new HashMap<>();
    private final Map<Integer, Recorder> logins = new HashMap<>();
    private final Map<Integer, Find> finds = new HashMap<>();
    private int nextId;
    private int lastError;

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        recorders.clear();
        logins.clear();
        finds.clear();
    }

    public synchronized void addRecorder(String ip, int port, String user, String password) {
        Recorder recorder = new Recorder();
        recorder.user = user;
        recorder.password = password;
        recorders.put(ip + ":" + port, recorder);
    }

    /** A recording on a channel; type 0 scheduled, 1 motion, 2 alarm. */
    public synchronized void addRecording(String ip, int port, int channel, Calendar start, Calendar stop, int size, int type) {
        recorders.get(ip + ":" + port).channels.computeIfAbsent(channel, c -> new ArrayList<>())
                .add(new long[]{start.getTimeInMillis(), stop.getTimeInMillis(), size, type});
    }

    /** Makes the recorder's next file searches fail with this last error. */
    public synchronized void setFault(String ip, int port, int error) {
        recorders.get(ip + ":" + port).fault = error;
    }

    public synchronized int getLoginCount() {
        return logins.size();
    }

    public synchronized int getOpenFindCount() {
        return finds.size();
    }

    /**
     * Unlike the SDK's login, this takes no device-info structure to fill and needs no prior
     * NET_DVR_Init; the SDK fills in the device's details and fails before initialisation.
     */
    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password) {
        Recorder recorder = recorders.get(ip + ":" + port);
        if (recorder == null) {
            return fail(NET_DVR_NETWORK_FAIL_CONNECT);
        }
        if (!recorder.user.equals(user) || !recorder.password.equals(password)) {
            return fail(NET_DVR_PASSWORD_ERROR);
        }
        logins.put(nextId, recorder);
        return nextId++;
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        return logins.remove(userId) != null;
    }

    public synchronized int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND cond) {
        Recorder recorder = logins.get(userId);
        if (recorder == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        List<long[]> files = recorder.channels.get(cond.lChannel);
        if (files == null) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        long start = toMillis(cond.struStartTime);
        long stop = toMillis(cond.struStopTime);
        List<long[]> matches = new ArrayList<>();
        for (long[] file : files) {
            // Ignores dwIsLocked and dwUseCardNo, whereas the SDK also filters found files by
            // their lock state.
            if (file[1] > start && file[0] < stop && (cond.dwFileType == 0xFF || cond.dwFileType == file[3])) {
                matches.add(file);
            }
        }
        matches.sort((a, b) -> Long.compare(a[0], b[0]));
        Find find = new Find();
        find.files = matches.iterator();
        find.recorder = recorder;
        finds.put(nextId, find);
        return nextId++;
    }

    public synchronized int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 out) {
        Find find = finds.get(findHandle);
        if (find == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        // The SDK may answer still searching any number of times while the device works, not just
        // once as here, so callers must keep polling.
        if (find.searching) {
            find.searching = false;
            return NET_DVR_ISFINDING;
        }
        if (find.recorder.fault != 0) {
            return fail(find.recorder.fault);
        }
        if (!find.files.hasNext()) {
            return find.found ? NET_DVR_NOMOREFILE : NET_DVR_FILE_NOFIND;
        }
        long[] file = find.files.next();
        find.found = true;
        // Fills only times, size and type; the SDK's found-file structure also carries the file's
        // name.
        toTime(file[0], out.struStartTime);
        toTime(file[1], out.struStopTime);
        out.dwFileSize = (int) file[2];
        out.byFileType = (byte) file[3];
        return NET_DVR_FILE_SUCCESS;
    }

    public synchronized boolean NET_DVR_FindClose_V30(int findHandle) {
        return finds.remove(findHandle) != null;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    private int fail(int error) {
        lastError = error;
        return -1;
    }

    private static long toMillis(NET_DVR_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
        return c.getTimeInMillis();
    }

    private static void toTime(long millis, NET_DVR_TIME t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
    }
}
