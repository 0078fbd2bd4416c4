/* Stand-in for com.stericson RootShell (see stubs/java/com/stericson/RootShell/RootShell.java). */
package com.stericson.RootShell.execution;

import com.stericson.RootShell.RootShell;
import com.stericson.RootShell.exceptions.RootDeniedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A shell process; add() runs a command's lines in it and waits for them to finish. */
public class Shell {
    private final String binary;
    private final int timeout;

    private Shell(String binary, int timeout) {
        this.binary = binary;
        this.timeout = timeout;
    }

    public static Shell start(String binary, int timeout) throws IOException, TimeoutException, RootDeniedException {
        if (binary == null) throw new RootDeniedException("su not found");
        Shell shell = new Shell(binary, timeout);
        // su must answer a plain command within the timeout, else root is taken as denied.
        if (shell.run("id") != 0) throw new RootDeniedException("Root access denied");
        return shell;
    }

    /**
     * Starts a new process for each call and blocks until it exits, then ignores the exit value.
     * RootShell's own add only queues the command on one long-lived shell and returns at once.
     */
    public Command add(Command command) throws IOException, TimeoutException {
        run(command.commands);
        return command;
    }

    private int run(String... lines) throws IOException, TimeoutException {
        Process process = new ProcessBuilder(binary).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            for (String line : lines) in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            in.write("exit\n".getBytes(StandardCharsets.UTF_8));
        }
        try {
            if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                process.destroy();
                throw new TimeoutException(binary + " did not answer in " + timeout + " ms");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new TimeoutException("Interrupted");
        }
        if (RootShell.debugMode) {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) System.out.println("RootShell: " + line);
            }
        }
        return process.exitValue();
    }
}
