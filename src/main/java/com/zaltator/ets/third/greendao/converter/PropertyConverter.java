package com.zaltator.ets.third.greendao.converter;

/***
 * Interface to convert properties of arbitrary types when storing data to the database.
 *
 * @param <P> Custom entity type of the property
 * @param <D> Custom database type of the property
 */
public interface PropertyConverter<P, D> {

    /**
     * @param databaseValue Value of the database which needs to be converted to the entity object.
     * @return Converted value to be used in the entity object.
     */
    P convertToEntityProperty(D databaseValue);

    /**
     * Converts custom entity object to database value.
     *
     * @param entityProperty Value of the entity object which needs to be converted into a database value.
     * @return Converted database value
     */
    D convertToDatabaseValue(P entityProperty);
}
