package com.zaltator.ets.third.greendao;

/**
 * Meta data of one entity property: where it sits in the table (ordinal = column index), its Java
 * type, its field name and its column name. The DAOs' Properties classes declare one each.
 */
public class Property {
    public final int ordinal;
    public final Class<?> type;
    public final String name;
    public final boolean primaryKey;
    public final String columnName;

    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }
}
