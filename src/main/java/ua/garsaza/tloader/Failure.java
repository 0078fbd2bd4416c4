/*
 * Reasons a callback can report to Failurable.onFailure.
 */
package ua.garsaza.tloader;

public enum Failure {
    SERVER,
    CONNECTION,
    DOWNLOADING,
    UPDATE_CHECK
}
