/*
 * Describes one mapped column of an entity and moves values between that entity's field and the
 * database. init binds the reflected field, column name and default value. The type tests then
 * choose the SQL column type, getValue reads the field for saving, and setValue copies one cursor
 * cell into the field according to the field's Java type. Every other accessor dereferences
 * mField, so init must run first.
 */
package com.welvotec.gtffa.db;

import android.database.Cursor;

import com.welvotec.gtffa.exception.DbException;

import java.lang.reflect.Field;

/**
 * ORM 的列模型：实体字段、列名、默认值，以及按字段类型读写实体上的值。
 */
public class Property
{
	protected Field mField = null;
	protected String mColumn = null;
	protected String mDefaultValue = "";

	public Property()
	{
	}

	public void init(Field field, String column, String defaultValue)
	{
		mField = field;
		// Lets getValue and setValue read and write private entity fields.
		mField.setAccessible(true);
		mColumn = column;
		mDefaultValue = defaultValue;
	}

	public Field getField()
	{
		return mField;
	}

	public String getColumn()
	{
		return mColumn;
	}

	public String getDefaultValue()
	{
		return mDefaultValue;
	}

	public Class<?> getDataType()
	{
		return mField.getType();
	}

	/**
	 * 整数类型（int、long、short 及其包装类）
	 */
	public boolean isInteger()
	{
		Class<?> t = mField.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class;
	}

	/**
	 * 浮点类型（double、float 及其包装类）
	 */
	public boolean isReal()
	{
		Class<?> t = mField.getType();
		return t == double.class || t == Double.class || t == float.class || t == Float.class;
	}

	/**
	 * 建表用的列类型：整数为 INTEGER，浮点为 REAL，其余为 TEXT
	 */
	public String getSqlType()
	{
		// Integer types are tested before real ones; boolean, byte, char and any other type fall
		// through to TEXT.
		if (isInteger())
			return "INTEGER";
		if (isReal())
			return "REAL";
		return "TEXT";
	}

	public Object getValue(Object entity)
	{
		try
		{
			return mField.get(entity);
		}
		catch (IllegalAccessException e)
		{
			// Reflection failures become the unchecked DbException, prefixed with the column name.
			throw new DbException(mColumn + ": " + e.getMessage());
		}
	}

	/**
	 * 把游标当前行第 index 列按字段类型写入实体。NULL 使包装类型和 String 为 null，基本类型保持原值。
	 */
	public void setValue(Object entity, Cursor cursor, int index)
	{
		Class<?> t = mField.getType();
		try
		{
			// Checked before any typed read, because a primitive field cannot hold null.
			if (cursor.isNull(index))
			{
				if (!t.isPrimitive())
					mField.set(entity, null);
			}
			else if (t == String.class)
				mField.set(entity, cursor.getString(index));
			else if (t == int.class || t == Integer.class)
				mField.set(entity, cursor.getInt(index));
			else if (t == long.class || t == Long.class)
				mField.set(entity, cursor.getLong(index));
			else if (t == short.class || t == Short.class)
				mField.set(entity, cursor.getShort(index));
			else if (t == double.class || t == Double.class)
				mField.set(entity, cursor.getDouble(index));
			else if (t == float.class || t == Float.class)
				mField.set(entity, cursor.getFloat(index));
			else
				throw new DbException(mColumn + ": unsupported field type " + t.getName());
		}
		catch (IllegalAccessException e)
		{
			throw new DbException(mColumn + ": " + e.getMessage());
		}
	}
}
