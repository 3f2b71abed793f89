// Stand-in for the Bukkit server API: values of a YAML file, dotted paths being nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration {

	private Map<String, Object> values = new LinkedHashMap<String, Object>();
	private String header;

	/** A missing or unreadable file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration conf = new YamlConfiguration();
		try {conf.load(file);}
		catch (IOException | InvalidConfigurationException e) {}
		return conf;
	}

	/** Replaces all values with those of the file. */
	@SuppressWarnings("unchecked")
	public void load(File file) throws IOException, InvalidConfigurationException {
		Object root;
		try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
			root = new Yaml().load(in);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e.getMessage());
		}
		if(root != null && !(root instanceof Map)) {throw new InvalidConfigurationException(file + " is not a map");}
		values = root == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) root;
	}

	/** Writes the header as # lines, then the values in block style. */
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			if(header != null) {out.write("# " + header.replace("\n", "\n# ") + "\n\n");}
			new Yaml(options).dump(values, out);
		}
	}

	/**
	 * Returns the configuration itself, where Bukkit returns a separate options object.
	 */
	public YamlConfiguration options() {return this;}

	public YamlConfiguration header(String header) {
		this.header = header;
		return this;
	}

	@SuppressWarnings("unchecked")
	private Object get(String path) {
		Object value = values;
		for(String key : path.split("\\.")) {
			if(!(value instanceof Map)) {return null;}
			value = ((Map<String, Object>) value).get(key);
		}
		return value;
	}

	public boolean contains(String path) {return get(path) != null;}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> section = values;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++) {
			if(!(section.get(keys[i]) instanceof Map)) {section.put(keys[i], new LinkedHashMap<String, Object>());}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		// A null value is stored as an entry here, whereas Bukkit's set removes the key.
		section.put(keys[keys.length - 1], value);
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}
}
