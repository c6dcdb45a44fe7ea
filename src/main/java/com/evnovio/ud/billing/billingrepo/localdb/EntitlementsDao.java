/*
 * Room data access for the week and month entitlement rows. Inserts replace on a primary key
 * conflict and deletes match by primary key, so with the id fixed at 1 each table ends up holding
 * at most one row. The LiveData reads return that row, or null when it is absent. DefaultImpls
 * routes a mixed list of entitlements to the insert or update for each one's table.
 */
package com.evnovio.ud.billing.billingrepo.localdb;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

@Dao
public interface EntitlementsDao {

    /**
     * REPLACE means a second insert with id 1 overwrites the row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Week week);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Month month);

    /**
     * Matches on the primary key only and does nothing when no row has it.
     */
    @Delete
    void delete(Week week);

    @Delete
    void delete(Month month);

    @Update
    void update(Week week);

    @Update
    void update(Month month);

    @Transaction
    void insert(Entitlement... entitlement);

    @Transaction
    void update(Entitlement... entitlement);

    /**
     * Emits null while the table is empty, which is how a missing subscription shows.
     */
    @Query("SELECT * FROM week LIMIT 1")
    LiveData<Week> getWeekAccess();

    @Query("SELECT * FROM month LIMIT 1")
    LiveData<Month> getMonthAccess();

    /**
     * The interface's default bodies: each entitlement goes to the table of its kind.
     */
    final class DefaultImpls {

        private DefaultImpls() {
        }

        /**
         * Dispatches by runtime type; an Entitlement that is neither Week nor Month is skipped
         * without error.
         */
        public static void insert(EntitlementsDao dao, Entitlement[] entitlement) {
            for (Entitlement e : entitlement) {
                if (e instanceof Week) {
                    dao.insert((Week) e);
                } else if (e instanceof Month) {
                    dao.insert((Month) e);
                }
            }
        }

        public static void update(EntitlementsDao dao, Entitlement[] entitlement) {
            for (Entitlement e : entitlement) {
                if (e instanceof Week) {
                    dao.update((Week) e);
                } else if (e instanceof Month) {
                    dao.update((Month) e);
                }
            }
        }
    }
}
