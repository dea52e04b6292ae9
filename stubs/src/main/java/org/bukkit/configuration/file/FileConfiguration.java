// Stand-in for the Bukkit server API, which can't be had here: SnakeYAML's nested maps, a dotted
// path stepping into them.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<Object, Object> root = new LinkedHashMap<Object, Object>();

	/**
	 * Reads the YAML from input, or starts empty when input is null.
	 */
	@SuppressWarnings("unchecked")
	public FileConfiguration(InputStream input) {

		Object data = input == null ? null : new Yaml().load(input);

		if(data instanceof Map) {
			this.root.putAll((Map<Object, Object>) data);
		}

	}

	public boolean contains(String path) {
		return this.get(path) != null;
	}

	public List<String> getStringList(String path) {

		List<String> lst = new ArrayList<String>();
		Object value = this.get(path);

		if(value instanceof List) {

			for(Object item : (List<?>) value) {
				lst.add(String.valueOf(item));
			}

		}

		return lst;

	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {

		String[] keys = path.split("\\.");
		Map<Object, Object> node = this.root;

		for(int i = 0; i < keys.length - 1; i++) {

			Object key = key(node, keys[i]);
			Object next = node.get(key);

			if(next instanceof Map == false) {
				next = new LinkedHashMap<Object, Object>();
				node.put(key, next);
			}

			node = (Map<Object, Object>) next;

		}

		node.put(key(node, keys[keys.length - 1]), value);

	}

	public void save(File file) throws IOException {

		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);

		try(Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(this.root, writer);
		}

	}

	private Object get(String path) {

		Object node = this.root;

		for(String name : path.split("\\.")) {

			if(node instanceof Map == false) {
				return null;
			}

			node = ((Map<?, ?>) node).get(key((Map<?, ?>) node, name));

		}

		return node;

	}

	/**
	 * YAML reads keys such as 3 or -1 as numbers, so keys are matched as text.
	 */
	private static Object key(Map<?, ?> node, String name) {

		for(Object key : node.keySet()) {

			if(String.valueOf(key).equals(name)) {
				return key;
			}

		}

		return name;

	}

}
