package com.ys.ezplayer.utils;

import com.hc.CASClient.CASClient;
import com.hc.CASClient.ST_DEV_INFO;
import com.hc.CASClient.ST_SERVER_INFO;
import com.ys.ezplayer.error.PlayerException;
import com.ys.ezplayer.param.DeviceParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Commands to a device through the CAS relay, and the CAS time format (local time, to the second).
 */
public class CasUtils {
    private static final String CAS_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** A command run in an open CAS session. It returns false on failure, with the CAS code in outReturnCode[0]. */
    public interface CasCommand {
        boolean run(CASClient cli, ST_DEV_INFO devInfo, int iSession, ST_SERVER_INFO serverInfo, int[] outReturnCode);
    }

    public static String convertCasTime(Calendar calendar) {
        return new SimpleDateFormat(CAS_TIME_FORMAT, Locale.US).format(calendar.getTime());
    }

    public static Calendar casTimeToCalendar(String casTime) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(CAS_TIME_FORMAT, Locale.US).parse(casTime));
        } catch (ParseException e) {
            throw new IllegalArgumentException(casTime, e);
        }
        return calendar;
    }

    /**
     * Opens a CAS session to the device, runs the command and closes the session. A failed command
     * throws its CAS code.
     */
    public static void doCasCommand(DeviceParam param, CasCommand command) throws PlayerException {
        CASClient cli = CASClient.getInstance();
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = param.getDeviceSerial();
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        int[] outReturnCode = new int[1];
        int session = cli.createSession();
        try {
            if (!command.run(cli, devInfo, session, serverInfo, outReturnCode)) {
                throw new PlayerException(PlayerException.convertCasError(outReturnCode[0]));
            }
        } finally {
            cli.destroySession(session);
        }
    }
}
