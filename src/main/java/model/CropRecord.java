/*
 * Holds one crop-damage record as fourteen text values, set once through the constructor and read
 * back through getters.
 */
package model;

/**
 * One crop-damage self-assessment as getFarmerRecord returns it, its fields in the order the
 * server's keys are read.
 */
public class CropRecord {
    /**
     * Every value is kept as text, including the land measures kanal and marla. mobileNumber and
     * farmerName have no getter here, so they can only be set through the constructor.
     */
    private String districtName, tehsilName, villageName, mobileNumber, cropName, kanal, marla, date,
            cropImage, murabbaNumber, khasraNumber, damage, farmerName, cropSeason;

    /**
     * All fourteen arguments are Strings, so a caller that swaps two compiles without complaint;
     * they must come in exactly this order, which matches the field order.
     */
    public CropRecord(String districtName, String tehsilName, String villageName, String mobileNumber,
                      String cropName, String kanal, String marla, String date, String cropImage,
                      String murabbaNumber, String khasraNumber, String damage, String farmerName,
                      String cropSeason) {
        this.districtName = districtName;
        this.tehsilName = tehsilName;
        this.villageName = villageName;
        this.mobileNumber = mobileNumber;
        this.cropName = cropName;
        this.kanal = kanal;
        this.marla = marla;
        this.date = date;
        this.cropImage = cropImage;
        this.murabbaNumber = murabbaNumber;
        this.khasraNumber = khasraNumber;
        this.damage = damage;
        this.farmerName = farmerName;
        this.cropSeason = cropSeason;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getTehsilName() {
        return tehsilName;
    }

    public String getVillageName() {
        return villageName;
    }

    public String getCropName() {
        return cropName;
    }

    public String getKanal() {
        return kanal;
    }

    public String getMarla() {
        return marla;
    }

    public String getDate() {
        return date;
    }

    public String getCropImage() {
        return cropImage;
    }

    public String getMurabbaNumber() {
        return murabbaNumber;
    }

    public String getKhasraNumber() {
        return khasraNumber;
    }

    public String getDamage() {
        return damage;
    }

    public String getCropSeason() {
        return cropSeason;
    }
}
