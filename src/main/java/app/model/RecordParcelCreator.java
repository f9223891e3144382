/*
 * Rebuilds a ParcelRecord from a SafeParcel-format Parcel: the object header gives the end offset,
 * then field 1 is read as the int id and field 2 as the string, and other field ids are skipped. A
 * field that is absent stays 0 or null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class RecordParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(final Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int record_id = 0;
    String record_rkid = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          record_id = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          record_rkid = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Fails the read unless the position has landed exactly on the end offset from the header.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ParcelRecord(record_id, record_rkid);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ParcelRecord[size];
  }
}
