package com.quatevex.utils;

/**
 * The Class FileUtils. The screens hold its single instance for file work.
 */
public final class FileUtils {
    /**
     * Created lazily on the first getInstance call.
     */
    private static FileUtils instance;

    /**
     * Instantiates a new file utils.
     */
    private FileUtils() {
    }

    /**
     * Gets the single instance of FileUtils.
     *
     * @return single instance of FileUtils
     */
    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }
}
