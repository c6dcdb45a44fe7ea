package com.evnovio.ud.billing.billingrepo.localdb;

import androidx.room.Entity;

/**
 * Access given by the weekly subscription.
 */
@Entity(tableName = "week")
public class Week extends Entitlement {

    /**
     * The repository only inserts true rows here. A false instance is only used to delete row 1.
     */
    public Week(boolean entitled) {
        super(entitled);
    }
}
