/* Stand-in for the Bukkit API: settings by dotted path, kept nested by the dots in a YAML file written and read with SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	/** The settings of the file, none when it does not exist yet. */
	public static FileConfiguration loadConfiguration(File file) {
		FileConfiguration config = new FileConfiguration();
		if (file.exists())
			try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
				Map<?, ?> tree = new Yaml().load(reader);
				if (tree != null)
					config.flatten("", tree);
			} catch (IOException e) {
				// Bukkit logs a file it cannot read and returns an empty configuration; this stub
				// throws instead.
				throw new IllegalStateException("Could not read " + file, e);
			}
		return config;
	}

	private void flatten(String prefix, Map<?, ?> tree) {
		tree.forEach((key, value) -> {
			if (value instanceof Map<?, ?> inner)
				flatten(prefix + key + ".", inner);
			else
				values.put(prefix + key, value);
		});
	}

	/** With copyDefaults set, save also writes the defaults of the paths that hold no value. */
	public FileConfiguration options() {
		// Bukkit returns a separate options object here; this stub returns the configuration
		// itself.
		return this;
	}

	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	@SuppressWarnings("unchecked")
	public void save(File file) throws IOException {
		if (copyDefaults)
			defaults.forEach(values::putIfAbsent);
		Map<String, Object> tree = new LinkedHashMap<>();
		values.forEach((path, value) -> {
			Map<String, Object> node = tree;
			String[] keys = path.split("\\.");
			for (int i = 0; i < keys.length - 1; i++)
				node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
			node.put(keys[keys.length - 1], value);
		});
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(tree, writer);
		}
	}
}
