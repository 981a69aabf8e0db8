// Replacement server for the app's cloud servers (not their code): what users upload, by collection.
package replacement.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Items of the collections "backup", "share", "scene" and "s1task": each is its fields (the
 * upload's parameters plus pathname/path, size and num_download) and the uploaded bytes. Field
 * names are matched ignoring case.
 */
class CloudStore {

	static class Item {

		final Map<String, String> fields = new LinkedHashMap<String, String>();

		byte[] data;

		String get(String name) {
			for (Map.Entry<String, String> entry : fields.entrySet()) {
				if (entry.getKey().equalsIgnoreCase(name)) {
					return entry.getValue();
				}
			}
			return null;
		}
	}

	/** The fields add sets. */
	private static final List<String> ADDED = Arrays.asList("pathname", "path", "size", "num_download", "sequence");

	private final Map<String, List<Item>> mCollections = new LinkedHashMap<String, List<Item>>();

	private int mSequence;

	/**
	 * Stores data with fields under "/collection/owner/name", the name made of the upload time, a
	 * sequence number and the extension of fileName.
	 */
	synchronized Item add(String collection, Map<String, String> fields, String owner, String fileName, byte[] data) {
		mSequence++;
		String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "_" + mSequence;
		if (fileName != null && fileName.lastIndexOf('.') > 0) {
			name += fileName.substring(fileName.lastIndexOf('.'));
		}
		String path = "/" + collection + "/" + (owner == null || owner.length() == 0 ? "public" : owner.replaceAll("[^A-Za-z0-9_.-]", "_"))
				+ "/" + name;
		Item item = new Item();
		item.fields.putAll(fields);
		item.fields.put("pathname", path);
		item.fields.put("path", path);
		item.fields.put("size", String.valueOf(data.length));
		item.fields.put("num_download", "0");
		item.fields.put("sequence", String.valueOf(mSequence));
		item.data = data;
		items(collection).add(item);
		return item;
	}

	/** The items whose fields hold every entry of match. */
	synchronized List<Item> find(String collection, Map<String, String> match) {
		List<Item> found = new ArrayList<Item>();
		for (Item item : items(collection)) {
			boolean all = true;
			for (Map.Entry<String, String> entry : match.entrySet()) {
				all &= entry.getValue().equals(item.get(entry.getKey()));
			}
			if (all) {
				found.add(item);
			}
		}
		return found;
	}

	/** The items with keyword in one of their uploaded fields, ignoring case; all for an empty keyword. */
	synchronized List<Item> search(String collection, String keyword) {
		List<Item> found = new ArrayList<Item>();
		String word = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
		for (Item item : items(collection)) {
			for (Map.Entry<String, String> field : item.fields.entrySet()) {
				if (!ADDED.contains(field.getKey()) && field.getValue().toLowerCase(Locale.ROOT).contains(word)) {
					found.add(item);
					break;
				}
			}
		}
		return found;
	}

	synchronized boolean remove(String collection, Map<String, String> match) {
		List<Item> found = find(collection, match);
		items(collection).removeAll(found);
		return !found.isEmpty();
	}

	/** The item stored under path, its download count raised by one, or null. */
	synchronized Item download(String collection, String path) {
		for (Item item : items(collection)) {
			if (item.fields.get("pathname").equals(path)) {
				item.fields.put("num_download", String.valueOf(Integer.parseInt(item.fields.get("num_download")) + 1));
				return item;
			}
		}
		return null;
	}

	synchronized List<Item> items(String collection) {
		List<Item> items = mCollections.get(collection);
		if (items == null) {
			items = new ArrayList<Item>();
			mCollections.put(collection, items);
		}
		return items;
	}

	synchronized void clear() {
		mCollections.clear();
	}

	static void removeIgnored(Map<String, String> fields) {
		for (Iterator<String> names = fields.keySet().iterator(); names.hasNext();) {
			String name = names.next();
			if (name.equals("method") || name.equals("timestamp") || name.equals("token")) {
				names.remove();
			}
		}
	}
}
