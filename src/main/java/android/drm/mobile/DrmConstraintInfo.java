/*
 * Holds one DRM rights constraint; each field starts at -1 for unset, which the date getters turn
 * into null and the other getters return as is.
 */
package android.drm.mobile;

import java.util.Date;

public class DrmConstraintInfo {
    private int count = -1;
    private long startDate = -1;
    private long endDate = -1;
    private long interval = -1;

    DrmConstraintInfo() {
    }

    public int getCount() {
        return count;
    }

    public Date getStartDate() {
        return (startDate==-1)?null:new Date(startDate);
    }

    public Date getEndDate() {
        return (endDate==-1)?null:new Date(endDate);
    }

    public long getInterval() {
        return interval;
    }
}
