package com.evnovio.ud.billing.billingrepo.localdb;

import androidx.room.Entity;

/**
 * Access given by the monthly subscription.
 */
@Entity(tableName = "month")
public class Month extends Entitlement {

    /**
     * The repository only inserts true rows here. A false instance is only used to delete row 1.
     */
    public Month(boolean entitled) {
        super(entitled);
    }
}
