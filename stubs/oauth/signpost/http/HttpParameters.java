// Stand-in for oauth.signpost (OAuth 1.0a signing) http.HttpParameters: request parameters, sorted by name, each
// with a sorted set of raw values; plus the file parts of a multipart upload (putFile).
package oauth.signpost.http;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class HttpParameters extends TreeMap<String, SortedSet<String>> {
    private final LinkedHashMap<String, FileParameter> files = new LinkedHashMap<>();

    public String put(String key, String value) {
        SortedSet<String> values = get(key);
        if (values == null) {
            values = new TreeSet<>();
            put(key, values);
        }
        if (value != null) values.add(value);
        return value;
    }

    public String getFirst(Object key) {
        SortedSet<String> values = get(key);
        return values == null || values.isEmpty() ? null : values.first();
    }

    public void putFile(String key, FileParameter file) {
        files.put(key, file);
    }

    /** The file parts by field name, in the order they were put. */
    public Map<String, FileParameter> getFiles() {
        return files;
    }

    /** A file to upload: form field name (key), file name sent (name), local path and MIME type. */
    public static class FileParameter implements Serializable {
        public String key;
        public String name;
        public String path;
        public String fileType;
    }
}
