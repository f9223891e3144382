package models;

import java.io.Serializable;

/**
 * One parcel picked on the survey map, handed to the survey form inside the "BUNDLE" extra. The
 * comment on each getter says which parcel attribute it holds.
 */
public class PlotRecord implements Serializable {
    private final String khasraId;
    private final String murabaNumber;
    private final String khasraNumber;
    private final String ownerName;
    private final String latitude;
    private final String longitude;
    private final String districtCode;
    private final String tehsilCode;
    private final String villageCode;
    private final String objectId;
    private final String districtName;
    private final String tehsilName;
    private final String villageName;
    private final String mfmbCrop;
    private final String mfmbRegDate;

    public PlotRecord(String khasraId, String murabaNumber, String khasraNumber, String ownerName, String latitude,
                      String longitude, String districtCode, String tehsilCode, String villageCode, String objectId,
                      String districtName, String tehsilName, String villageName, String mfmbCrop, String mfmbRegDate) {
        this.khasraId = khasraId;
        this.murabaNumber = murabaNumber;
        this.khasraNumber = khasraNumber;
        this.ownerName = ownerName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.districtCode = districtCode;
        this.tehsilCode = tehsilCode;
        this.villageCode = villageCode;
        this.objectId = objectId;
        this.districtName = districtName;
        this.tehsilName = tehsilName;
        this.villageName = villageName;
        this.mfmbCrop = mfmbCrop;
        this.mfmbRegDate = mfmbRegDate;
    }

    /** khasraId */
    public String getKhasraId() {
        return khasraId;
    }

    /** Muraba number (n_murr_no). */
    public String getMurabaNumber() {
        return murabaNumber;
    }

    /** Khasra number (n_khas_no). */
    public String getKhasraNumber() {
        return khasraNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /** District code (n_d_code). */
    public String getDistrictCode() {
        return districtCode;
    }

    /** Tehsil code (n_t_code). */
    public String getTehsilCode() {
        return tehsilCode;
    }

    /** Village code (n_v_code). */
    public String getVillageCode() {
        return villageCode;
    }

    /** District name (n_d_name). */
    public String getDistrictName() {
        return districtName;
    }

    /** Tehsil name (n_t_name). */
    public String getTehsilName() {
        return tehsilName;
    }

    /** Village name (n_v_name). */
    public String getVillageName() {
        return villageName;
    }

    /** MFMB crop (mfmb_crop). */
    public String getMfmbCrop() {
        return mfmbCrop;
    }

    /** MFMB registration date (reg_date, yyyy-MM-dd). */
    public String getMfmbRegDate() {
        return mfmbRegDate;
    }
}
