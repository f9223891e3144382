package models;

/**
 * One crop-loss record of a village: its land-crop id, its killa, and the village it was listed
 * for.
 */
public class CropItem {
    private String landCropId;
    private String killa;
    private String villageName;
    private String villageCode;

    public CropItem(String landCropId, String killa, String villageName, String villageCode) {
        this.landCropId = landCropId;
        this.killa = killa;
        this.villageName = villageName;
        this.villageCode = villageCode;
    }

    public String getLandCropId() {
        return landCropId;
    }

    public String getKilla() {
        return killa;
    }

    public String getVillageName() {
        return villageName;
    }

    public String getVillageCode() {
        return villageCode;
    }
}
