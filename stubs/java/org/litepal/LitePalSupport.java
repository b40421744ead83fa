package org.litepal;

import android.content.ContentValues;

/**
 * Replacement for LitePal (not served): base class of a stored model. It needs a no-argument
 * constructor; {@link Mapping} says which fields are stored. {@link #saveOrUpdate} writes every
 * stored field.
 */
public class LitePalSupport {

    /**
     * Writes this object's fields into every row matching the conditions; inserts it as a new row
     * when none matches. False when the insert fails.
     */
    public boolean saveOrUpdate(String... conditions) {
        Mapping mapping = LitePal.mapping(getClass());
        ContentValues values = mapping.values(this);
        if (mapping.db().update(mapping.table(), values, Mapping.clause(conditions), Mapping.args(conditions)) > 0) {
            return true;
        }
        return mapping.db().insert(mapping.table(), null, values) != -1;
    }
}
