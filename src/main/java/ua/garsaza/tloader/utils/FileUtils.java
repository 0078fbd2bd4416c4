package ua.garsaza.tloader.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Copies the content of src into dst, replacing what dst held.
     */
    public static void copy(File src, File dst) throws IOException {
        org.apache.commons.io.FileUtils.copyFile(src, dst);
    }
}
