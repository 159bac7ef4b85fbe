package unnamed;

/**
 * The alarm host being worked on and the signed-in cloud account, set when a host's pages open.
 */
public final class Axiom2DataManager {
    private static final Axiom2DataManager INSTANCE = new Axiom2DataManager();

    private String deviceId;
    private String userName;

    public static Axiom2DataManager getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** The same host id, under the name the zone pages use. */
    public String currentDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
