/* Stand-in for com.stericson RootShell (see stubs/java/com/stericson/RootShell/RootShell.java). */
package com.stericson.RootShell.execution;

public class Command {
    final int id;
    final String[] commands;

    public Command(int id, String... commands) {
        this.id = id;
        this.commands = commands;
    }
}
