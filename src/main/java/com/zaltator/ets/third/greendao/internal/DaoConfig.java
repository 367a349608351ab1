package com.zaltator.ets.third.greendao.internal;

import android.database.sqlite.SQLiteDatabase;

import com.zaltator.ets.third.greendao.AbstractDao;
import android.database.SQLException;
import com.zaltator.ets.third.greendao.Property;
import com.zaltator.ets.third.greendao.identityscope.IdentityScope;
import com.zaltator.ets.third.greendao.identityscope.IdentityScopeObject;
import com.zaltator.ets.third.greendao.identityscope.IdentityScopeType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * What a DAO needs to know about its table, read once from the DAO class (its TABLENAME constant
 * and the static Property fields of its nested Properties class), plus the database and the
 * identity scope. A session works on a clone, so each session has its own scope.
 */
public final class DaoConfig implements Cloneable {

    public final SQLiteDatabase db;
    public final String tablename;
    /** Ordered by ordinal. */
    public final Property[] properties;
    public final String[] allColumns;
    /** The primary key column, or null if the entity has none. */
    public final Property pkProperty;

    private IdentityScope<?, ?> identityScope;

    public DaoConfig(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this.db = db;
        try {
            this.tablename = (String) daoClass.getField("TABLENAME").get(null);
            this.properties = reflectProperties(daoClass);
        } catch (Exception e) {
            throw new SQLException("Could not init DAOConfig", e);
        }
        allColumns = new String[properties.length];
        Property pk = null;
        for (int i = 0; i < properties.length; i++) {
            allColumns[i] = properties[i].columnName;
            if (properties[i].primaryKey) {
                pk = properties[i];
            }
        }
        pkProperty = pk;
    }

    private DaoConfig(DaoConfig source) {
        db = source.db;
        tablename = source.tablename;
        properties = source.properties;
        allColumns = source.allColumns;
        pkProperty = source.pkProperty;
    }

    private static Property[] reflectProperties(Class<? extends AbstractDao<?, ?>> daoClass)
            throws ClassNotFoundException, IllegalAccessException {
        Class<?> propertiesClass = Class.forName(daoClass.getName() + "$Properties");
        List<Property> list = new ArrayList<>();
        for (Field field : propertiesClass.getDeclaredFields()) {
            if ((field.getModifiers() & Modifier.STATIC) != 0 && field.getType() == Property.class) {
                list.add((Property) field.get(null));
            }
        }
        Property[] props = new Property[list.size()];
        for (Property property : list) {
            if (property.ordinal < 0 || property.ordinal >= props.length || props[property.ordinal] != null) {
                throw new SQLException("Bad property ordinal " + property.ordinal + " in " + daoClass.getName());
            }
            props[property.ordinal] = property;
        }
        return props;
    }

    @Override
    public DaoConfig clone() {
        return new DaoConfig(this);
    }

    public IdentityScope<?, ?> getIdentityScope() {
        return identityScope;
    }

    /** Session: a fresh scope for this config; None: no scope. */
    public void initIdentityScope(IdentityScopeType type) {
        if (type == IdentityScopeType.None) {
            identityScope = null;
        } else if (type == IdentityScopeType.Session) {
            identityScope = new IdentityScopeObject<Object, Object>();
        } else {
            throw new IllegalArgumentException("Unsupported type: " + type);
        }
    }
}
