package model;

/**
 * One silt record of a village: its land-crop id, its record id (the server's Column1), and the
 * village it was listed for.
 */
public class SiltRecord {
    private String landCropId;
    private String recordId;
    private String villageName;
    private String villageCode;

    public SiltRecord(String landCropId, String recordId, String villageName, String villageCode) {
        this.landCropId = landCropId;
        this.recordId = recordId;
        this.villageName = villageName;
        this.villageCode = villageCode;
    }

    public String getLandCropId() {
        return landCropId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getVillageName() {
        return villageName;
    }
}
