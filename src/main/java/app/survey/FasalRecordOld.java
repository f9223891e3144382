/*
 * Describes one row of the older survey table as a Room entity. Room fills it through the
 * no-argument constructor, and app code builds it through the two @Ignore constructors. Unlike the
 * newer row, it keeps the photo as raw bytes in a BLOB column and holds the plot numbers in one
 * text field. Several getters come in alias pairs that return the same field.
 */
package app.survey;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One offline survey row of the old flow and the agriculture map (table Fasal). id is the row's
 * uid; variety holds the extra crop (ExtraCropName), which the outbox uploads as the other crop.
 */
@Entity(tableName = "Fasal")
public class FasalRecordOld {
	/**
	 * The field is named id but the column is uid, so queries on this table must say uid. An id of
	 * 0 on insert makes Room assign a new key.
	 */
	@PrimaryKey(autoGenerate = true)
	@ColumnInfo(name = "uid")
	public int id;
	@ColumnInfo(name = "DateTime")
	public String dateTime;
	@ColumnInfo(name = "ObjectId")
	public String objectId;
	@ColumnInfo(name = "MurbaKhasara")
	public String murbaKhasara;
	@ColumnInfo(name = "CropSeason")
	public String cropSeason;
	@ColumnInfo(name = "CropType")
	public String cropType;
	@ColumnInfo(name = "CropName")
	public String cropName;
	@ColumnInfo(name = "ExtraCropName")
	public String variety;
	@ColumnInfo(name = "Remarks")
	public String remarks;
	@ColumnInfo(name = "img_path_1")
	public String imgPath1;
	@ColumnInfo(name = "latitude")
	public String latitude;
	@ColumnInfo(name = "longitude")
	public String longitude;
	@ColumnInfo(name = "UploadTimeStamp")
	public String uploadTimeStamp;
	/**
	 * Bytes are stored as given in a BLOB column; getImage and getImageBytes both return this same
	 * array field.
	 */
	@ColumnInfo(name = "image", typeAffinity = ColumnInfo.BLOB)
	public byte[] image;

	public FasalRecordOld() {
	}

	// Columns in table order; id 0 lets the table give the row its key.
	@Ignore
	public FasalRecordOld(String dateTime, String objectId, String murbaKhasara, String cropSeason,
			String cropType, String cropName, String extraCropName, String remarks, String imgPath1,
			String latitude, String longitude, String uploadTimeStamp, byte[] image) {
		// extraCropName goes into variety, so the parameter name, the field name and the column
		// name ExtraCropName all differ.
		this.dateTime = dateTime;
		this.objectId = objectId;
		this.murbaKhasara = murbaKhasara;
		this.cropSeason = cropSeason;
		this.cropType = cropType;
		this.cropName = cropName;
		this.variety = extraCropName;
		this.remarks = remarks;
		this.imgPath1 = imgPath1;
		this.latitude = latitude;
		this.longitude = longitude;
		this.uploadTimeStamp = uploadTimeStamp;
		this.image = image;
	}

	// Copy of a stored row, in the order OfflineRecordScreenOld passes its getters.
	@Ignore
	public FasalRecordOld(int id, String dateTime, String objectId, String murbaKhasara, String cropSeason,
			String cropType, String cropName, String latitude, String remarks, String imgPath1, String extraCropName,
			String longitude, String uploadTimeStamp, byte[] image) {
		// Arguments are reordered here: this constructor takes latitude after cropName and
		// extraCropName after imgPath1, unlike the one above. Because every one of these is a
		// String, mixing up the two orders misplaces values without a compile error.
		this(dateTime, objectId, murbaKhasara, cropSeason, cropType, cropName, extraCropName, remarks, imgPath1, latitude,
				longitude, uploadTimeStamp, image);
		// id is set after delegation, so a copy keeps the stored key and a later update hits the
		// same row.
		this.id = id;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	// OldFasalAdapter's names.
	public String getSeason() {
		return cropSeason;
	}

	public String getType() {
		return cropType;
	}

	public String getName() {
		return cropName;
	}

	public String getMuraba() {
		return murbaKhasara;
	}

	public byte[] getImageBytes() {
		return image;
	}

	// OfflineRecordScreenOld's names.
	public String getDateTime() {
		return dateTime;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getMurbaKhasara() {
		return murbaKhasara;
	}

	public String getCropSeason() {
		return cropSeason;
	}

	public String getCropType() {
		return cropType;
	}

	public String getCropName() {
		return cropName;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getImagePath() {
		return imgPath1;
	}

	public String getVariety() {
		return variety;
	}

	public String getUploadTimeStamp() {
		return uploadTimeStamp;
	}

	public byte[] getImage() {
		return image;
	}
}
