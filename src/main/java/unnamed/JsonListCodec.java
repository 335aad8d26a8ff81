/*
 * Saves a list of objects as one flat JSON object and rebuilds it by reflection. Item i's class
 * name goes under "className"+i and each declared field under its name plus i, with the list
 * length in itemsCount. Reading walks indexes 0 to itemsCount-1, instantiates each class through
 * its no-argument constructor and sets only fields whose key exists. The DownloadTask2 pair
 * repeats this layout with that cast.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonListCodec {
	public static String toJson(List items) throws IllegalAccessException, JSONException{
		JSONObject json = new JSONObject();
		json.put("itemsCount", items.size());
		int count = 0;
		for (Object item :items) {
			JsonItem jsonItem = (JsonItem) item;
			// getDeclaredFields covers fields of the class itself, static and private included,
			// but none inherited from superclasses.
			Field[] fields = jsonItem.getClass().getDeclaredFields();
			json.put("className"+count, jsonItem.getClass().getName());
			for (Field field:fields) {
				field.setAccessible(true);
				// For a field title at index 1 the key is "title1"; org.json drops a key whose
				// value is null, so such fields are not written.
				json.put(field.getName()+count, field.get(jsonItem));
			}
			count++;
		}
		return json.toString();
	}
	public static List fromJson(String jsonStr) throws ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
		List result = new ArrayList();
		// A null string yields an empty list instead of an exception.
		if (null != jsonStr) {
			JSONObject rootJson = new JSONObject(jsonStr);
			int itemsCount = rootJson.getInt("itemsCount");
			for (int i=0; i<itemsCount; i++) {
				String className = rootJson.getString("className"+i);
				Class currentClass = Class.forName(className);
				Object item = currentClass.newInstance();
				Field[] fields = currentClass.getDeclaredFields();
				for (Field field:fields) {
					field.setAccessible(true);
					// Missing keys, such as fields that were null when saved, keep whatever the
					// constructor set.
					if (rootJson.has(field.getName()+i)) {
						field.set(item, rootJson.get(field.getName()+i));
					}
				}
				result.add((JsonItem)item);
			}
		}
		return result;
	}
	
	/**
	 * Same layout as toJson, but every element must be a DownloadTask2.
	 */
	public static String toDownloadTaskJson(List items) throws IllegalAccessException, JSONException{
		JSONObject json = new JSONObject();
		json.put("itemsCount", items.size());
		int count = 0;
		for (Object item :items) {
			DownloadTask2 task = (DownloadTask2) item;
			Field[] fields = task.getClass().getDeclaredFields();
			json.put("className"+count, task.getClass().getName());
			for (Field field:fields) {
				field.setAccessible(true);
				json.put(field.getName()+count, field.get(task));
			}
			count++;
		}
		return json.toString();
	}
	/**
	 * Mirrors fromJson but casts each rebuilt object to DownloadTask2.
	 */
	public static List fromDownloadTaskJson(String jsonStr) throws ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
		List result = new ArrayList();
		if (null != jsonStr) {
			JSONObject rootJson = new JSONObject(jsonStr);
			int itemsCount = rootJson.getInt("itemsCount");
			for (int i=0; i<itemsCount; i++) {
				String className = rootJson.getString("className"+i);
				Class currentClass = Class.forName(className);
				Object task = currentClass.newInstance();
				Field[] fields = currentClass.getDeclaredFields();
				for (Field field:fields) {
					field.setAccessible(true);
					if (rootJson.has(field.getName()+i)) {
						field.set(task, rootJson.get(field.getName()+i));
					}
				}
				result.add((DownloadTask2)task);
			}
		}
		return result;
	}

}
