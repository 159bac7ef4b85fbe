package unnamed;

public class LocalInfo {

    private static final LocalInfo INSTANCE = new LocalInfo();

    /** The signed-in user; the app keeps each user's files in a folder of this name. */
    public String userId;

    public static LocalInfo getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public String getStorageDirName() {
        return userId;
    }
}
