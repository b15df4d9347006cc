/*
 * Maps org.json data onto plain beans by reflection. getListFromJSONArray creates one instance per
 * array element and passes each matching field to setField, which picks a JSONObject getter from
 * the field's declared type. The opt wrappers return null instead of throwing when a key is
 * missing or holds another type, and a null array gives an empty list.
 */
package com.drarivik.aroundfood.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON工具：对象的字段名即JSON的键
 */
public class JSONUtil {

	public static JSONArray getJSONArrayFromJson(JSONObject obj, String key) {
		return obj.optJSONArray(key);
	}

	public static JSONObject getJSONObjectFromJson(JSONObject obj, String key) {
		return obj.optJSONObject(key);
	}

	/**
	 * 把数组中的每个对象按字段名填入clazz的新实例；没有的键保留字段的默认值
	 */
	public static <T> List<T> getListFromJSONArray(JSONArray array, Class<T> clazz) throws Exception {
		List<T> list = new ArrayList<T>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			// clazz needs an accessible no-argument constructor; otherwise the exception
			// propagates and no list is returned.
			T bean = clazz.newInstance();
			// Walks up the superclass chain, so a WayWalkBean also receives the fields declared in
			// WayDriveBean.
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					// isNull is also true for an explicit JSON null, which is treated the same as
					// a missing key.
					if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || obj.isNull(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					setField(bean, field, obj, field.getName());
				}
			}
			list.add(bean);
		}
		return list;
	}

	private static void setField(Object bean, Field field, JSONObject obj, String key) throws Exception {
		Class<?> type = field.getType();
		if (type == String.class) {
			field.set(bean, obj.getString(key));
		} else if (type == int.class || type == Integer.class) {
			field.set(bean, obj.getInt(key));
		} else if (type == long.class || type == Long.class) {
			field.set(bean, obj.getLong(key));
		} else if (type == double.class || type == Double.class) {
			field.set(bean, obj.getDouble(key));
		} else if (type == float.class || type == Float.class) {
			// The number is read as a double and narrowed, so precision beyond float is lost.
			field.set(bean, (float) obj.getDouble(key));
		} else if (type == boolean.class || type == Boolean.class) {
			// Fields of any other type, such as lists or nested beans, are left untouched.
			field.set(bean, obj.getBoolean(key));
		}
	}
}
