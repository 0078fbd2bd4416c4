package ua.garsaza.tloader;

/**
 * Callback contract for reporting which stage failed, as a Failure value.
 */
public interface Failurable {
    /**
     * Indicates that the respective callback has failed to complete
     *
     * @param failure the reason for failure
     */
    void onFailure(Failure failure);
}
