/*
 * Declares an empty storage model for orders that has no fields.
 */
package com.drarivan.mili.model.db;

public class DbOrder {
}
