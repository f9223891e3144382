/*
 * Describes one survey row as a Room entity. Room builds rows read back from the table through the
 * no-argument constructor and fills the public fields by their column names. The two @Ignore
 * constructors let app code build a row in column order, with or without its key. Every value but
 * the key is held as text, so numbers, coordinates and times must be parsed by whoever reads them.
 * The getters return fields as stored, and a second set of shorter names returns some of the same
 * fields, so a change to one of those fields shows under both names.
 */
package app.survey;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One offline survey row of the new flow (table DepartmentFasal): one plot and one crop. Every
 * column but uid is text.
 */
@Entity(tableName = "DepartmentFasal")
public class FasalRecord {
	/**
	 * Room assigns a fresh key on insert when uid is 0, the int default, so a row built by the
	 * constructor without uid gets a new key; a nonzero value is written as given.
	 */
	@PrimaryKey(autoGenerate = true)
	public int uid;
	/**
	 * Room maps each field to the column named in its annotation, not to the field name. A field
	 * can be renamed without touching the table, but changing a quoted name changes the schema
	 * Room checks against the stored database.
	 */
	@ColumnInfo(name = "DateTime")
	public String dateTime;
	@ColumnInfo(name = "ObjectId")
	public String objectId;
	@ColumnInfo(name = "MurabaNumber")
	public String murabaNumber;
	@ColumnInfo(name = "CropSeason")
	public String cropSeason;
	@ColumnInfo(name = "CropType")
	public String cropType;
	@ColumnInfo(name = "CropName")
	public String cropName;
	/**
	 * Area values are kept as the strings given; nothing in this class checks that they are
	 * numeric.
	 */
	@ColumnInfo(name = "KArea")
	public String kArea;
	@ColumnInfo(name = "MArea")
	public String mArea;
	@ColumnInfo(name = "Remarks")
	public String remarks;
	@ColumnInfo(name = "img_path_1")
	public String imgPath1;
	/**
	 * Coordinates are text as well, so a reader that plots them has to parse both and handle a
	 * null or non-numeric value.
	 */
	@ColumnInfo(name = "latitude")
	public String latitude;
	@ColumnInfo(name = "longitude")
	public String longitude;
	/**
	 * These three codes pair with the three name columns below. Their column names match the field
	 * names ChooseAreaScreen reads from its master answers, so a row can carry a picked area's
	 * codes and names under the same keys.
	 */
	@ColumnInfo(name = "n_d_code")
	public String ndCode;
	@ColumnInfo(name = "n_t_code")
	public String ntCode;
	@ColumnInfo(name = "n_v_code")
	public String nvCode;
	@ColumnInfo(name = "UploadTimeStamp")
	public String uploadTimeStamp;
	@ColumnInfo(name = "year")
	public String year;
	/**
	 * Holds an image as one encoded string inside the row itself, apart from the path column
	 * img_path_1 and the two soil image columns; getImage returns this field.
	 */
	@ColumnInfo(name = "base64string")
	public String base64String;
	@ColumnInfo(name = "khasraNumber")
	public String khasraNumber;
	@ColumnInfo(name = "n_d_name")
	public String ndName;
	@ColumnInfo(name = "n_t_name")
	public String ntName;
	@ColumnInfo(name = "n_v_name")
	public String nvName;
	@ColumnInfo(name = "irrigation_type")
	public String irrigationType;
	@ColumnInfo(name = "irrigation_source")
	public String irrigationSource;
	@ColumnInfo(name = "mfmb_crop")
	public String mfmbCrop;
	@ColumnInfo(name = "mfmb_reg_data")
	public String mfmbRegData;
	@ColumnInfo(name = "unique_survey_id")
	public String uniqueSurveyId;
	@ColumnInfo(name = "model_predicted_crop")
	public String modelPredictedCrop;
	@ColumnInfo(name = "model_accuracy")
	public String modelAccuracy;
	@ColumnInfo(name = "form_time")
	public String formTime;
	@ColumnInfo(name = "image_time")
	public String imageTime;
	@ColumnInfo(name = "soil_color")
	public String soilColor;
	@ColumnInfo(name = "soil_image1")
	public String soilImage1;
	@ColumnInfo(name = "soil_image2")
	public String soilImage2;
	@ColumnInfo(name = "crop_variety")
	public String cropVariety;

	public FasalRecord() {
	}

	// Columns in table order; uid 0 lets the table give the row its key.
	@Ignore
	public FasalRecord(String dateTime, String objectId, String murabaNumber, String cropSeason, String cropType, String cropName, String kArea, String mArea, String remarks, String imgPath1, String latitude, String longitude, String ndCode, String ntCode, String nvCode, String uploadTimeStamp, String year, String base64String, String khasraNumber, String ndName, String ntName, String nvName, String irrigationType, String irrigationSource, String mfmbCrop, String mfmbRegData, String uniqueSurveyId, String modelPredictedCrop, String modelAccuracy, String formTime, String imageTime, String soilColor, String soilImage1, String soilImage2, String cropVariety) {
		// All parameters are strings in one long run, so the compiler cannot catch two swapped
		// arguments; callers must follow the column order exactly.
		this.dateTime = dateTime;
		this.objectId = objectId;
		this.murabaNumber = murabaNumber;
		this.cropSeason = cropSeason;
		this.cropType = cropType;
		this.cropName = cropName;
		this.kArea = kArea;
		this.mArea = mArea;
		this.remarks = remarks;
		this.imgPath1 = imgPath1;
		this.latitude = latitude;
		this.longitude = longitude;
		this.ndCode = ndCode;
		this.ntCode = ntCode;
		this.nvCode = nvCode;
		this.uploadTimeStamp = uploadTimeStamp;
		this.year = year;
		this.base64String = base64String;
		this.khasraNumber = khasraNumber;
		this.ndName = ndName;
		this.ntName = ntName;
		this.nvName = nvName;
		this.irrigationType = irrigationType;
		this.irrigationSource = irrigationSource;
		this.mfmbCrop = mfmbCrop;
		this.mfmbRegData = mfmbRegData;
		this.uniqueSurveyId = uniqueSurveyId;
		this.modelPredictedCrop = modelPredictedCrop;
		this.modelAccuracy = modelAccuracy;
		this.formTime = formTime;
		this.imageTime = imageTime;
		this.soilColor = soilColor;
		this.soilImage1 = soilImage1;
		this.soilImage2 = soilImage2;
		this.cropVariety = cropVariety;
	}

	@Ignore
	public FasalRecord(int uid, String dateTime, String objectId, String murabaNumber, String cropSeason, String cropType, String cropName, String kArea, String mArea, String remarks, String imgPath1, String latitude, String longitude, String ndCode, String ntCode, String nvCode, String uploadTimeStamp, String year, String base64String, String khasraNumber, String ndName, String ntName, String nvName, String irrigationType, String irrigationSource, String mfmbCrop, String mfmbRegData, String uniqueSurveyId, String modelPredictedCrop, String modelAccuracy, String formTime, String imageTime, String soilColor, String soilImage1, String soilImage2, String cropVariety) {
		this(dateTime, objectId, murabaNumber, cropSeason, cropType, cropName, kArea, mArea, remarks, imgPath1, latitude, longitude, ndCode, ntCode, nvCode, uploadTimeStamp, year, base64String, khasraNumber, ndName, ntName, nvName, irrigationType, irrigationSource, mfmbCrop, mfmbRegData, uniqueSurveyId, modelPredictedCrop, modelAccuracy, formTime, imageTime, soilColor, soilImage1, soilImage2, cropVariety);
		// The key is set after delegation because the delegated constructor leaves uid at 0. For
		// example, passing uid 7 yields a row that an update writes back over key 7.
		this.uid = uid;
	}

	/**
	 * Each plain getter returns its stored field unchanged, null included, with no conversion.
	 */
	public String getDateTime() {
		return dateTime;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getMurabaNumber() {
		return murabaNumber;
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

	public String getKArea() {
		return kArea;
	}

	public String getMArea() {
		return mArea;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getImgPath1() {
		return imgPath1;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getNdCode() {
		return ndCode;
	}

	public String getNtCode() {
		return ntCode;
	}

	public String getNvCode() {
		return nvCode;
	}

	public String getUploadTimeStamp() {
		return uploadTimeStamp;
	}

	public String getYear() {
		return year;
	}

	public String getBase64String() {
		return base64String;
	}

	public String getKhasraNumber() {
		return khasraNumber;
	}

	public String getNdName() {
		return ndName;
	}

	public String getNtName() {
		return ntName;
	}

	public String getNvName() {
		return nvName;
	}

	public String getIrrigationType() {
		return irrigationType;
	}

	public String getIrrigationSource() {
		return irrigationSource;
	}

	public String getMfmbCrop() {
		return mfmbCrop;
	}

	public String getMfmbRegData() {
		return mfmbRegData;
	}

	public String getUniqueSurveyId() {
		return uniqueSurveyId;
	}

	public String getModelPredictedCrop() {
		return modelPredictedCrop;
	}

	public String getModelAccuracy() {
		return modelAccuracy;
	}

	public String getFormTime() {
		return formTime;
	}

	public String getImageTime() {
		return imageTime;
	}

	public String getSoilColor() {
		return soilColor;
	}

	public String getSoilImage1() {
		return soilImage1;
	}

	public String getSoilImage2() {
		return soilImage2;
	}

	public String getCropVariety() {
		return cropVariety;
	}

	// FasalAdapter's names.
	public String getType() {
		// getType and the four getters below are aliases. They return the same fields as
		// getCropType, getCropName, getMurabaNumber, getKhasraNumber and getBase64String.
		return cropType;
	}

	public String getName() {
		return cropName;
	}

	public String getMuraba() {
		return murabaNumber;
	}

	public String getKhasra() {
		return khasraNumber;
	}

	/**
	 * Returns the encoded string, not a decoded image. FasalRecordOld's getImage returns raw bytes
	 * instead, so code written against one type cannot use that name on the other.
	 */
	public String getImage() {
		return base64String;
	}
}
