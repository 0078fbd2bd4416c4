package ua.garsaza.tloader.data.interfaces;

/**
 * Common type of the cables and outs that a config hands out through getOuts.
 */
public interface CableAndOutCommon {
}
