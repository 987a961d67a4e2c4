/*
 * Builds an object of a named class from a JSONObject by reflection. convert resolves the class
 * from a package plus class name and creates it with its public no-argument constructor. It then
 * walks the class's declared fields and fills each one from the JSON key of the same name.
 * Primitive, wrapper and String fields are parsed from the key's string value, and array fields
 * are filled element by element. Any other field type is built by a new JsonToObject whose class
 * name is the field name, so nesting recurses to any depth. Call convert before getObject, which
 * otherwise returns null; failures are printed and leave the result null or the field unchanged.
 */
package com.fenroza.yunshang.mobile.interfaces.api;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToObject
{
	/**
	 * Source JSON; when null, convert produces a null result.
	 */
	private JSONObject mObjXmlNode = null;
	/**
	 * Result of the last convert; null until convert succeeds.
	 */
	private Object mObject = null;
	/**
	 * Passed unchanged to every nested converter, so nested classes are looked up in this same
	 * package.
	 */
	private String mObjPkgName = null;
	private String mPresetClassName = null;

	public JsonToObject(JSONObject objXmlNode, String objPkgName,
			String presetClassName)
	{
		this.mObjXmlNode = objXmlNode;
		this.mObjPkgName = objPkgName;
		this.mPresetClassName = presetClassName;
	}

	public Object getObject()
	{
		return this.mObject;
	}
	
	/**
	 * Joins package and class name with a dot, e.g. "a.b" and "User" give "a.b.User". Returns null
	 * when the class name is null or empty; with a null package the result starts with the dot.
	 */
	private String getClassPath() {
		String strClassPath = null;
		if (this.mPresetClassName != null && this.mPresetClassName.length() > 0) {
			strClassPath = "";
			if (this.mObjPkgName != null) {
				strClassPath += this.mObjPkgName;
			}
			strClassPath += "." + this.mPresetClassName;
		}
		return strClassPath;
	}

	public void convert()
	{
		if (mObjXmlNode == null)
		{
			mObject = null;
			return;
		}
		
		// A null path means no class name was given, so there is nothing to instantiate.
		String strClassPath = this.getClassPath();
		if (strClassPath == null) {
			mObject = null;
			return;
		}
		
		Class<?> cls = null;
		try
		{
			cls = Class.forName(strClassPath);
		} catch (ClassNotFoundException e1)
		{
			e1.printStackTrace();
			mObject = null;
			return;
		}

		Constructor<?> constructor = null;
		try
		{
			// Only a public no-argument constructor is accepted; without one the exception is
			// printed and constructor stays null.
			constructor = cls.getConstructor();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}

		// Cleared before instantiation so that any failure below leaves getObject returning null
		// rather than the object from an earlier convert.
		mObject = null;
		if (constructor == null)
		{
			return;
		}

		try
		{
			mObject = constructor.newInstance();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (InstantiationException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}

		if (mObject == null)
		{
			return;
		}
		
		// Fields are filled only after the instance exists, because the field and array setters
		// write into mObject.
		this.analyzeOneJsonObject(this.mObjXmlNode, cls);
	}

	// 将值放入对象字段，用于基本类型、其包装类或String
	private void putFieldValue(Field field, String raw, String type)
	{
		// A null or empty value leaves the field at whatever the constructor set.
		if (raw == null || raw.length() < 1)
		{
			return;
		}

		try
		{
			try
			{
				// type is the field type's simple name, and a name not listed here writes nothing.
				// Parse failures are printed and leave the field unchanged, e.g. raw "4x" for an
				// int.
				if (type.equals("boolean"))
				{
					// parseBoolean yields true only for "true" in any letter case, so "1" or "yes"
					// store false.
					boolean bValue = Boolean.parseBoolean(raw);
					field.setBoolean(mObject, bValue);
				} else if (type.equals("int"))
				{
					int bValue = Integer.parseInt(raw);
					field.setInt(mObject, bValue);
				} else if (type.equals("long"))
				{
					long bValue = Long.parseLong(raw);
					field.setLong(mObject, bValue);
				} else if (type.equals("byte"))
				{
					byte bValue = Byte.parseByte(raw);
					field.setByte(mObject, bValue);
				} 
				else if (type.equals("char"))
				{
					// Only the first character is kept, so "abc" stores 'a'.
					field.setChar(mObject, raw.charAt(0));
				}
				else if (type.equals("double"))
				{
					double bValue = Double.parseDouble(raw);
					field.setDouble(mObject, bValue);
				}
				else if (type.equals("float"))
				{
					float bValue = Float.parseFloat(raw);
					field.setFloat(mObject, bValue);
				}
				else if (type.equals("short"))
				{
					short bValue = Short.parseShort(raw);
					field.setShort(mObject, bValue);
				}
				else if (type.equals("String"))
				{
					field.set(mObject, raw);
				}
				else if (type.equals("Integer"))
				{
					field.set(mObject, new Integer(raw));
				}
				else if (type.equals("Boolean"))
				{
					field.set(mObject, new Boolean(raw));
				}
				else if (type.equals("Byte"))
				{
					field.set(mObject, new Byte(raw));
				}
				else if (type.equals("Character"))
				{
					field.set(mObject, new Character(raw.charAt(0)));
				}
				else if (type.equals("Double"))
				{
					field.set(mObject, new Double(raw));
				}
				else if (type.equals("Float"))
				{
					field.set(mObject, new Float(raw));
				}
				else if (type.equals("Long"))
				{
					field.set(mObject, new Long(raw));
				}
				else if (type.equals("Short"))
				{
					field.set(mObject, new Short(raw));
				}
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}

	// 将值放入数组，用于基本类型、其包装类或String
	private boolean putArrayValue(Object obj, int idx, String raw, String type)
	{
		// Returns true only when a value was written at idx; the caller advances its write index
		// only then.
		if (raw == null || raw.length() < 1)
		{
			return false;
		}

		try
		{
			boolean hasValue = false;
			if (type.equals("boolean"))
			{
				boolean bValue = Boolean.parseBoolean(raw);
				Array.setBoolean(obj, idx, bValue);
				hasValue = true;
			} else if (type.equals("int"))
			{
				
				int bValue = Integer.parseInt(raw);
				Array.setInt(obj, idx, bValue);
				hasValue = true;
			} else if (type.equals("long"))
			{
				long bValue = Long.parseLong(raw);
				Array.setLong(obj, idx, bValue);
				hasValue = true;
			} else if (type.equals("byte"))
			{
				byte bValue = Byte.parseByte(raw);
				Array.setByte(obj, idx, bValue);
				hasValue = true;
			} 
			else if (type.equals("char"))
			{
				Array.setChar(obj, idx, raw.charAt(0));
				hasValue = true;
			}
			else if (type.equals("double"))
			{
				double bValue = Double.parseDouble(raw);
				Array.setDouble(obj, idx, bValue);
				hasValue = true;
			}
			else if (type.equals("float"))
			{
				float bValue = Float.parseFloat(raw);
				Array.setFloat(obj, idx, bValue);
				hasValue = true;
			}
			else if (type.equals("short"))
			{
				short bValue = Short.parseShort(raw);
				Array.setShort(obj, idx, bValue);
				hasValue = true;
			}
			else if (type.equals("String"))
			{
				Array.set(obj, idx, raw);
				hasValue = true;
			}
			else if (type.equals("Integer"))
			{
				Array.set(obj, idx, new Integer(raw));
				hasValue = true;
			}
			else if (type.equals("Boolean"))
			{
				Array.set(obj, idx, new Boolean(raw));
				hasValue = true;
			}
			else if (type.equals("Byte"))
			{
				Array.set(obj, idx, new Byte(raw));
				hasValue = true;
			}
			else if (type.equals("Character"))
			{
				Array.set(obj, idx, new Character(raw.charAt(0)));
				hasValue = true;
			}
			else if (type.equals("Double"))
			{
				Array.set(obj, idx, new Double(raw));
				hasValue = true;
			}
			else if (type.equals("Float"))
			{
				Array.set(obj, idx, new Float(raw));
				hasValue = true;
			}
			else if (type.equals("Long"))
			{
				Array.set(obj, idx, new Long(raw));
				hasValue = true;
			}
			else if (type.equals("Short"))
			{
				Array.set(obj, idx, new Short(raw));
				hasValue = true;
			}
			
			// An element type not in the list writes nothing and reports false.
			if (hasValue == false)
			{
				return false;
			}
		} catch (NumberFormatException e)
		{
			e.printStackTrace();

			return false;
		}

		return true;
	}

	// 解析一个json对象，将其值填入mObject的各个字段
	@SuppressWarnings("rawtypes")
	private void analyzeOneJsonObject(JSONObject objXmlNode, Class<?> cls)
	{
		// Declared fields include private and static ones but not inherited ones. Each is set
		// without changing its accessibility, so a field reflection may not write logs an
		// IllegalAccessException and stays unchanged.
		Field[] fields = null;
		try
		{
			fields = cls.getDeclaredFields();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		}

		if (fields == null)
		{
			return;
		}

		// 循环每个字段
		int fieldIdx = -1;
		final int fieldCount = fields.length;
		for (fieldIdx = 0; fieldIdx < fieldCount; ++fieldIdx) {
			final Class fieldType = fields[fieldIdx].getType();

			String raw = null;
			final String fieldName = fields[fieldIdx].getName();
			// Array fields are filled only when the key exists; a value that is not a JSON array
			// is printed and skipped.
			if (fieldType.isArray()) {
				try {
					if (objXmlNode.has(fieldName)) {
						JSONArray jsonArray = objXmlNode.getJSONArray(fieldName);
						this.analyzeArrayJsonObject(fields[fieldIdx], fieldType, jsonArray, this.mObjPkgName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (!fieldType.isPrimitive()
					&& !this.isBaseType(fieldType.getSimpleName())) {
				// Any other type is treated as a nested bean: the key must hold a JSON object, and
				// the field name doubles as the class's simple name, e.g. field "address" gives
				// the class path package + ".address".
				try {
					JSONObject child = objXmlNode.getJSONObject(fieldName);
					JsonToObject mAdaptor = new JsonToObject(child,
							this.mObjPkgName, fieldName);
					mAdaptor.convert();

					Object obj = mAdaptor.getObject();
					try {
						// obj is null when the nested convert failed, and the field is then set to
						// null.
						fields[fieldIdx].set(this.mObject, obj);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// isNull is true both for a missing key and for JSON null, so raw stays null
					// and putFieldValue leaves the field alone.
					if (!objXmlNode.isNull(fields[fieldIdx].getName()))
						raw = objXmlNode.getString(fields[fieldIdx].getName());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				this.putFieldValue(fields[fieldIdx], raw, fieldType.getSimpleName());
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	private void analyzeArrayJsonObject(Field field, Class<?> cls, JSONArray xmlElementList, String objPkgName) {
		if (!cls.isArray()) 
			return;
		
		Class<?> elementCls = cls.getComponentType();
		String elementClsName = elementCls.getSimpleName();
		
		final int elementCount = xmlElementList.length();
		int elementIdx = -1;
		int kernelArrayCount = 0;
		
		// Primitive, wrapper and String elements are parsed from strings. Any other element type
		// is converted as a nested bean named by the element class's simple name.
		boolean isElementElementaryType = elementCls.isPrimitive() || this.isBaseType(elementClsName);
		if (isElementElementaryType)
		{	// 基本类型数组
			// The array is sized to the JSON length, and kernelArrayCount packs accepted values
			// from index 0. For int[] and ["1","","3"] the result is [1, 3, 0], with unused
			// trailing slots left at their default.
			Object kernelArray = this.createArrayObject(cls, elementCount);
			for (elementIdx = 0; elementIdx < elementCount; ++elementIdx)
			{
				try
				{
					String raw = xmlElementList.isNull(elementIdx) ? null : xmlElementList.getString(elementIdx);
					boolean isPut = this.putArrayValue(kernelArray, kernelArrayCount, raw, elementClsName);
					if (isPut == true)
					{
						++kernelArrayCount;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
	        try
			{
				field.set(this.mObject, kernelArray);
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		else
		{	//非基本类型数组
			Object kernelArray = this.createArrayObject(cls, elementCount);
			kernelArrayCount = 0;
			for (elementIdx = 0; elementIdx < elementCount; ++elementIdx)
			{
				try
				{
					// An element that is not a JSON object is printed and skipped without taking a
					// slot.
					JSONObject xmlElement = xmlElementList.getJSONObject(elementIdx);
					
					JsonToObject mAdaptor = new JsonToObject(xmlElement, this.
							mObjPkgName, elementClsName);
					mAdaptor.convert();
					
					// 转换失败的元素跳过，不占数组位置
					Object obj = mAdaptor.getObject();
					if (obj != null)
					{
						Array.set(kernelArray, kernelArrayCount, obj);
						
						++kernelArrayCount;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
	        try
			{
				field.set(this.mObject, kernelArray);
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建数组实例
	 */
	private Object createArrayObject(Class<?> arrayCls, int size)
	{
		// arrayCls must be an array class; its component type decides whether a primitive or a
		// reference array is created.
		Class<?> elementCls = arrayCls.getComponentType();

		Object kernelArray = Array.newInstance(elementCls, size);
		return kernelArray;
	}

	/**
	 * Matches simple names only, so any class called String, Integer and so on counts as the
	 * standard type. Callers check primitives separately with isPrimitive.
	 */
	public boolean isBaseType(String strType)
	{
		if (strType.equals("String") || strType.equals("Integer")
				|| strType.equals("Boolean") || strType.equals("Byte")
				|| strType.equals("Character") || strType.equals("Double")
				|| strType.equals("Float") || strType.equals("Long")
				|| strType.equals("Short"))
		{
			return true;
		} else
		{
			return false;
		}
	}
}
