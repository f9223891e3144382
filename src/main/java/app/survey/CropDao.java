/*
 * Declares the Room access to the CropData table: a bulk insert that replaces CommodityEntry rows
 * on conflict, and text lookups that filter by season, or by season and type, using LIKE.
 */
package app.survey;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface CropDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insertAll(ArrayList<CommodityEntry> cropDataRecord);

	@Query("SELECT CropName FROM CropData Where CropSeason Like?")
	public List<String> getCropNamesBySeason(String Season);

	@Query("SELECT CropType FROM CropData Where CropSeason Like?")
	public List<String> getCropTypesBySeason(String Season);

	@Query("SELECT CropName FROM CropData Where CropSeason Like? and CropType like?")
	public List<String> getCropNamesBySeasonAndType(String Season, String Type);

	/**
	 * There is no DISTINCT, so each row gives one entry and a season appears once per crop stored
	 * under it.
	 */
	@Query("SELECT CropSeason FROM CropData ")
	public List<String> getCropSeasons();
}
