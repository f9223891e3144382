/*
 * Room data-access interface for the Fasal table, which holds FasalRecordOld rows: bulk insert,
 * read all, and clear all.
 */
package app.survey;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface FasalDao {

	/**
	 * With REPLACE, an incoming row whose key already exists overwrites that row.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insertAll(ArrayList<FasalRecordOld> fasalRecords);

	@Query("SELECT * FROM Fasal")
	List<FasalRecordOld> getAll();

	@Query("DELETE FROM Fasal")
	void deleteAll();
}
