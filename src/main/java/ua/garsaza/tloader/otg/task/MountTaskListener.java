/*
 * Receives mount outcomes; MountTask itself calls only onMountReady and onMountFailed.
 */
package ua.garsaza.tloader.otg.task;

import de.waldheinz.fs.FileSystem;

public interface MountTaskListener {
    void onMountFailed(int errorMessageId);
    void onPermissionOk();
    void onMountReady(FileSystem fs);
}
