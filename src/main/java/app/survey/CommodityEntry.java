package app.survey;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the crop catalogue (table CropData): a crop name with its season and type.
 */
@Entity(tableName = "CropData")
public class CommodityEntry {
	@PrimaryKey(autoGenerate = true)
	public int id;
	@ColumnInfo(name = "CropSeason")
	public String cropSeason;
	@ColumnInfo(name = "CropType")
	public String cropType;
	@ColumnInfo(name = "CropName")
	public String cropName;

	public CommodityEntry(String season, String commodityCat, String commodityName) {
		this.cropSeason = season;
		this.cropType = commodityCat;
		this.cropName = commodityName;
	}
}
