package com.nornera.android.location.private_;

import java.util.Collection;

/** The cells seen in one scan. */
public class CellScan {
    private final Collection<CellData> cells;

    public CellScan(Collection<CellData> cells) {
        this.cells = cells;
    }

    public Collection<CellData> getCells() {
        return cells;
    }
}
