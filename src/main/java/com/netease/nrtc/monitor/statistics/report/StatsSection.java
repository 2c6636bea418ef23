package com.netease.nrtc.monitor.statistics.report;

import android.os.Parcel;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineFactory;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineValue;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group of statistic values, one per method of the item interface T that carries a
 * StatisticDefine annotation. {@link #getStats()} gives a T whose calls set those values; the values
 * are packed in a fixed order (the methods sorted by name) and unpacked into JSON by name.
 */
public abstract class StatsSection<T> {

    /**
     * Filled in sorted method order, so values() is the order in which pack writes and
     * unpackToJson reads.
     */
    protected final Map<Method, StatisticDefineValue> items = new LinkedHashMap<>();
    private final T stats;

    @SuppressWarnings("unchecked")
    protected StatsSection() {
        Class<T> itemClass = getItemClass();
        Method[] methods = itemClass.getDeclaredMethods();
        // getDeclaredMethods has no fixed order; sorting by name gives pack and unpack the same
        // order. Adding or renaming a method shifts every value after it.
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            for (Annotation annotation : method.getAnnotations()) {
                StatisticDefineValue value = StatisticDefineFactory.create(annotation);
                if (value != null) {
                    // A method with two recognized annotations keeps only the last one, because
                    // put replaces the entry.
                    items.put(method, value);
                }
            }
        }
        stats = (T) Proxy.newProxyInstance(itemClass.getClassLoader(), new Class<?>[]{itemClass}, (proxy, method, args) -> {
            // toString, equals and hashCode run on the section, so the proxy compares and prints
            // as the section.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(StatsSection.this, args);
            }
            StatisticDefineValue value = items.get(method);
            // A call without arguments changes nothing. The proxy always returns null, so item
            // methods must return void or an object type.
            if (value != null && args != null) {
                value.setFromArray(args);
            }
            return null;
        });
    }

    protected abstract Class<T> getItemClass();

    /**
     * The setter view of this section's values.
     */
    public T getStats() {
        return stats;
    }

    public void reset() {
        for (StatisticDefineValue value : items.values()) {
            value.resetValue();
        }
    }

    /**
     * Writes in the collection's order; unpackToJson has to get the values in the same order to
     * read them back.
     */
    public static byte[] pack(Collection<StatisticDefineValue> values) {
        Parcel p = Parcel.obtain();
        for (StatisticDefineValue value : values) {
            value.writeValue(p);
        }
        byte[] data = p.marshall();
        p.recycle();
        return data;
    }

    /**
     * Reads the packed values in the same order and puts each under its name as a JSON array.
     */
    public static void unpackToJson(JSONObject json, Collection<StatisticDefineValue> values, byte[] data, int off, int len) {
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(data, off, len);
            // unmarshall leaves the position at the end of the data, so it must go back to 0
            // before reading.
            p.setDataPosition(0);
            for (StatisticDefineValue value : values) {
                JSONArray array = new JSONArray();
                value.writeToJson(array, p);
                json.put(value.getName(), array);
            }
        } catch (Exception e) {
            // Any read error becomes IllegalArgumentException; names read before it stay in json.
            throw new IllegalArgumentException(e);
        } finally {
            p.recycle();
        }
    }
}
