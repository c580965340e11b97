// Stand-in for the Bukkit API: a YAML file's values and their defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file) {
		this.file = file;
		// Bukkit's loader logs a read or parse failure and gives an empty config; here a read
		// failure throws.
		try {
			Map<String, Object> read = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
			if (read != null) {
				values.putAll(read);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public FileConfiguration options() {
		return this;
	}

	/** With true, save writes each default that has no value. */
	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path, Boolean.class));
	}

	public List<?> getList(String path) {
		return (List<?>) get(path, List.class);
	}

	/**
	 * Paths are flat keys here; Bukkit nests dotted paths into sections.
	 */
	public void set(String path, Object value) {
		values.put(path, value);
	}

	private Object get(String path, Class<?> type) {
		Object value = values.get(path);
		return type.isInstance(value) ? value : type.isInstance(defaults.get(path)) ? defaults.get(path) : null;
	}

	public void save() {
		Map<String, Object> all = new LinkedHashMap<>(values);
		if (copyDefaults) {
			defaults.forEach(all::putIfAbsent);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try {
			Files.writeString(file.toPath(), new Yaml(options).dump(all));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
