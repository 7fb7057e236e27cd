package com.prirorio.grids.dependencies;

/**
 * Marker interface for extended data grids.
 */
public interface IExtendedDataGrid {
}
