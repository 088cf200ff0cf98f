package com.brivivia.edutrain.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 列表排序
 */
public class ListUtil {

	/**
	 * Sorts the list in place by the named field of its items, read through its getter (getName
	 * for "name") or else the field itself. Two values that both read as numbers compare as
	 * numbers, others as text; a missing value comes first. sort is "DESC" or "ASC".
	 */
	public static <T> void sortList(List<T> list, final String field, final String sort) {
		Collections.sort(list, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				String va = value(a, field);
				String vb = value(b, field);
				int ret;
				if (va == null || vb == null) {
					ret = va == null ? (vb == null ? 0 : -1) : 1;
				} else {
					try {
						ret = Double.compare(Double.parseDouble(va), Double.parseDouble(vb));
					} catch (NumberFormatException e) {
						ret = va.compareTo(vb);
					}
				}
				return "DESC".equalsIgnoreCase(sort) ? -ret : ret;
			}
		});
	}

	private static String value(Object item, String field) {
		try {
			Method getter = item.getClass().getMethod(
					"get" + field.substring(0, 1).toUpperCase() + field.substring(1));
			return toText(getter.invoke(item));
		} catch (NoSuchMethodException e) {
			try {
				Field f = item.getClass().getDeclaredField(field);
				f.setAccessible(true);
				return toText(f.get(item));
			} catch (Exception ex) {
				throw new IllegalArgumentException(field, ex);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(field, e);
		}
	}

	private static String toText(Object value) {
		return value == null ? null : value.toString().trim();
	}
}
