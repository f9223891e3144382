package app.model;

/**
 * The record RecordParcelCreator reads back: field 1 an int id, field 2 a string.
 */
public final class ParcelRecord {
  private final int id;
  private final String rkid;

  public ParcelRecord(int id, String rkid) {
    this.id = id;
    this.rkid = rkid;
  }
}
