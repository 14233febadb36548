// Stand-in for the document-server client library: the parsed sections of an ini file.
package de.serac.bluelineimpl;

import com.sytavia.blueline.BlueLineException;
import com.sytavia.blueline.IProperties;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lines are "[section]", "key=value" (split at the first '='; key and value trimmed), blank, or
 * comments starting with ';' or '#'. Section names ignore case, keys do not. Order is kept.
 */
class IniProperties implements IProperties {

    private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

    static IniProperties read(String path) throws BlueLineException {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new BlueLineException("Cannot read ini file " + path + ": " + e);
        }
        IniProperties props = new IniProperties();
        String section = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0 || section == null) {
                throw new BlueLineException(path + " line " + (i + 1) + ": expected [section] or key=value");
            }
            props.setProperty(section, line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        return props;
    }

    public void setProperty(String section, String key, String value) {
        String name = section.toLowerCase(Locale.ROOT);
        if (!sections.containsKey(name)) {
            sections.put(name, new LinkedHashMap<String, String>());
        }
        sections.get(name).put(key, value);
    }

    /** The keys and values of a section in file order; empty if there is no such section. */
    Map<String, String> section(String name) {
        Map<String, String> values = sections.get(name.toLowerCase(Locale.ROOT));
        return values == null ? Collections.<String, String>emptyMap() : values;
    }
}
