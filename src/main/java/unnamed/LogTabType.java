package unnamed;

/**
 * Each log tab type pairs a title string resource with a fixed integer sort weight, from ALARM at
 * 10 down to PYRONIX at 4.
 */
public enum LogTabType {
    /**
     * 报警
     */
    ALARM(R.string.tab_event_log, 10),
    /**
     * 呼叫
     */
    CALL(R.string.tab_call_log, 8),
    /**
     * 服务器
     */
    SERVER(R.string.server, 6),

    /**
     * Pyronix
     */
    PYRONIX(R.string.pyronix_title, 4);

    public int titleRes;

    public int sortOrder;

    LogTabType(int title, int order) {
        titleRes = title;
        sortOrder = order;
    }

}
