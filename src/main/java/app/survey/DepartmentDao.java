/*
 * Declares Room access to the DepartmentFasal table: a bulk insert that replaces FasalRecord rows
 * on conflict, a delete of one record, and a read of every row.
 */
package app.survey;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface DepartmentDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insertAll(ArrayList<FasalRecord> fasalRecords);

	@Delete
	public void delete(FasalRecord fasalRecord);

	@Query("SELECT * FROM DepartmentFasal")
	List<FasalRecord> getAll();

}
