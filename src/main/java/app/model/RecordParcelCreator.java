package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import d3.b_2;

public final class RecordParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(final Parcel parcel) {
    // Fields missing from the parcel keep 0 and null.
    int end = b_2.w(parcel);
    int record_id = 0;
    String record_rkid = null;
    while (parcel.dataPosition() < end) {
      int header = b_2.p(parcel);
      // Only ids 1 and 2 are read; every other id goes to the default branch.
      switch (b_2.j(header)) {
        case 1:
          record_id = b_2.r(parcel, header);
          break;
        case 2:
          record_rkid = b_2.d(parcel, header);
          break;
        default:
          b_2.v(parcel, header);
          break;
      }
    }
    b_2.i(parcel, end);
    return new ParcelRecord(record_id, record_rkid);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ParcelRecord[size];
  }
}
