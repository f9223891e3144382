package points;

/**
 * A stored survey point: its latitude and longitude as the Fasal table keeps them.
 */
public class PointRecord {

    private String latitude;
    private String longitude;

    public PointRecord(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
