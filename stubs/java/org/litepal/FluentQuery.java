package org.litepal;

import java.util.List;

/** Replacement for LitePal (not served): a query built by LitePal.where(...).order(...). */
public class FluentQuery {

    private String[] mConditions;
    private String mOrder;

    FluentQuery() {
    }

    /** The where clause followed by its '?' arguments. */
    public FluentQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    /** An ORDER BY clause such as "progress desc". */
    public FluentQuery order(String column) {
        mOrder = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        Mapping mapping = LitePal.mapping(modelClass);
        return mapping.read(mapping.db().query(mapping.table(), null, Mapping.clause(mConditions),
                Mapping.args(mConditions), null, null, mOrder), modelClass);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }
}
