package villagemodels;

/**
 * An assigned village. Stored as a Gson list (KharabaOtpScreen) and read back by its field names.
 */
public class VillageItem {

    private String code;
    private String name;
    private String nameHindi;

    public VillageItem(String code, String name, String nameHindi) {
        this.code = code;
        this.name = name;
        this.nameHindi = nameHindi;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
