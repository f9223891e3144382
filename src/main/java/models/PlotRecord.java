package models;

import java.io.Serializable;

/**
 * One parcel picked on the survey map, handed to the survey form inside the "BUNDLE" extra. The
 * getters are the names the survey form reads; the comment on each says which parcel attribute
 * it holds.
 */
public class PlotRecord implements Serializable {
    private final String plotId;
    private final String plotName;
    private final String districtId;
    private final String ownerName;
    private final String latitude;
    private final String longitude;
    private final String regionId;
    private final String villageId;
    private final String sourceId;
    private final String objectId;
    private final String blockId;
    private final String gpId;
    private final String subSourceId;
    private final String area;
    private final String areaWeightage;

    public PlotRecord(String plotId, String plotName, String districtId, String ownerName, String latitude,
                      String longitude, String regionId, String villageId, String sourceId, String objectId,
                      String blockId, String gpId, String subSourceId, String area, String areaWeightage) {
        this.plotId = plotId;
        this.plotName = plotName;
        this.districtId = districtId;
        this.ownerName = ownerName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.regionId = regionId;
        this.villageId = villageId;
        this.sourceId = sourceId;
        this.objectId = objectId;
        this.blockId = blockId;
        this.gpId = gpId;
        this.subSourceId = subSourceId;
        this.area = area;
        this.areaWeightage = areaWeightage;
    }

    /** khasraId */
    public String getPlotId() {
        return plotId;
    }

    /** Muraba number (n_murr_no). */
    public String getPlotName() {
        return plotName;
    }

    /** Khasra number (n_khas_no). */
    public String getDistrictId() {
        return districtId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /** District code (n_d_code). */
    public String getRegionId() {
        return regionId;
    }

    /** Tehsil code (n_t_code). */
    public String getVillageId() {
        return villageId;
    }

    /** Village code (n_v_code). */
    public String getSourceId() {
        return sourceId;
    }

    /** District name (n_d_name). */
    public String getBlockId() {
        return blockId;
    }

    /** Tehsil name (n_t_name). */
    public String getGpId() {
        return gpId;
    }

    /** Village name (n_v_name). */
    public String getSubSourceId() {
        return subSourceId;
    }

    /** MFMB crop (mfmb_crop). */
    public String getArea() {
        return area;
    }

    /** MFMB registration date (reg_date, yyyy-MM-dd). */
    public String getAreaWeightage() {
        return areaWeightage;
    }
}
