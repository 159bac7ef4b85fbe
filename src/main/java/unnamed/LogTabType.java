package unnamed;

public enum LogTabType {
    /**
     * 报警
     */
    ALARM(ResourceIds2.StringResources.tab_event_log, 10),
    /**
     * 呼叫
     */
    CALL(ResourceIds2.StringResources.tab_call_log, 8),
    /**
     * 服务器
     */
    SERVER(ResourceIds2.StringResources.server, 6),

    /**
     * Pyronix
     */
    PYRONIX(ResourceIds2.StringResources.pyronix_title, 4);

    /**
     * String resource used as the tab title.
     */
    public int titleRes;

    /**
     * Values run from ALARM 10 down to PYRONIX 4.
     */
    public int sortOrder;

    LogTabType(int title, int order) {
        titleRes = title;
        sortOrder = order;
    }

}
