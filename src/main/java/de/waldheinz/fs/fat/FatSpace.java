package de.waldheinz.fs.fat;

/**
 * Free space of a FAT volume. fat32-lib 0.6.5's FatFileSystem.getFreeSpace() always returns -1;
 * the free cluster count and cluster size it keeps are reachable only from its own package.
 */
public final class FatSpace {
    private FatSpace() {
    }

    public static long getFreeSpace(FatFileSystem fileSystem) {
        return (long) fileSystem.getFat().getFreeClusterCount() * fileSystem.getBootSector().getBytesPerCluster();
    }
}
