package com.evnovio.ud.billing.billingrepo.localdb;

import androidx.room.PrimaryKey;

/**
 * One subscription's access. Each table keeps a single row (id 1), which a purchase query
 * replaces.
 */
public abstract class Entitlement {

    @PrimaryKey
    private int id = 1;

    /**
     * Room fills this through the constructor parameter with the same name, since there is no
     * setter.
     */
    private final boolean entitled;

    protected Entitlement(boolean entitled) {
        this.entitled = entitled;
    }

    public boolean getEntitled() {
        return entitled;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
