package models;

/**
 * A crop already recorded on the server for a parcel (getDataByKhasra). The image is Base64 text,
 * or the text "null" when there is none.
 */
public class CropRecord {
    private final String season;
    private final String type;
    private final String name;
    private final String kanal;
    private final String marla;
    private final String userName;
    private final String userMobile;
    private final String image;
    private final String id;

    public CropRecord(String season, String type, String name, String kanal, String marla,
                      String userName, String userMobile, String image, String id) {
        this.season = season;
        this.type = type;
        this.name = name;
        this.kanal = kanal;
        this.marla = marla;
        this.userName = userName;
        this.userMobile = userMobile;
        this.image = image;
        this.id = id;
    }

    public String getSeason() {
        return season;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getKanal() {
        return kanal;
    }

    public String getMarla() {
        return marla;
    }

    public String getImage() {
        return image;
    }
}
