/*
 * Stand-in for com.stericson RootShell, which no registry here serves. It holds only the members
 * XMLBuilder calls, and really runs the commands through su where the machine has one.
 */
package com.stericson.RootShell;

import com.stericson.RootShell.exceptions.RootDeniedException;
import com.stericson.RootShell.execution.Command;
import com.stericson.RootShell.execution.Shell;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RootShell {
    public static boolean debugMode = false;

    private static final String[] PATHS = {"/system/bin/", "/system/xbin/", "/sbin/", "/bin/", "/usr/bin/"};

    /** True when an su binary is found on one of the usual paths. */
    public static boolean isRootAvailable() {
        return findSu() != null;
    }

    static String findSu() {
        for (String path : PATHS) {
            if (new File(path + "su").canExecute()) return path + "su";
        }
        return null;
    }

    /** Starts a root shell; waits at most timeout ms for su to answer. */
    public static Shell getShell(boolean root, int timeout) throws IOException, TimeoutException, RootDeniedException {
        return Shell.start(root ? findSu() : "sh", timeout);
    }
}
