package com.nornera.android.location.private_;

import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;

/** One cell seen in a scan: its kind, network codes, area and id. */
public class CellData {
    private final String kind;
    private final int mcc;
    private final int mnc;
    private final int area;
    private final int cellId;

    public CellData(CellInfoGsm info) {
        CellIdentityGsm id = info.getCellIdentity();
        kind = "gsm";
        mcc = id.getMcc();
        mnc = id.getMnc();
        area = id.getLac();
        cellId = id.getCid();
    }

    public CellData(CellInfoLte info) {
        CellIdentityLte id = info.getCellIdentity();
        kind = "lte";
        mcc = id.getMcc();
        mnc = id.getMnc();
        area = id.getTac();
        cellId = id.getCi();
    }

    public CellData(CellInfoWcdma info) {
        CellIdentityWcdma id = info.getCellIdentity();
        kind = "wcdma";
        mcc = id.getMcc();
        mnc = id.getMnc();
        area = id.getLac();
        cellId = id.getCid();
    }

    /** A cell with a known id and network (unknown values are Integer.MAX_VALUE or negative). */
    public boolean isValid() {
        return known(cellId) && known(mcc) && known(mnc);
    }

    private static boolean known(int value) {
        return value >= 0 && value != Integer.MAX_VALUE;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CellData)) return false;
        CellData other = (CellData) o;
        return kind.equals(other.kind) && mcc == other.mcc && mnc == other.mnc && area == other.area && cellId == other.cellId;
    }

    @Override
    public int hashCode() {
        return ((((kind.hashCode() * 31 + mcc) * 31 + mnc) * 31 + area) * 31) + cellId;
    }
}
