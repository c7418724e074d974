import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: writes a values/public.xml that pins each resource that res/ holds to its id in the
 * given R.java, and declares every id of R.id, so that aapt gives the resources the ids the code
 * was compiled with. Arguments: R.java, the res folder, the public.xml to write.
 */
public class PublicXml {

	public static void main(String[] args) throws IOException {
		Map<String, Map<String, String>> ids = readR(new File(args[0]));
		Map<String, String> held = heldResources(new File(args[1]));
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String name : ids.getOrDefault("id", Map.of()).keySet()) {
			out.append("\t<item type=\"id\" name=\"").append(name).append("\"/>\n");
		}
		for (Map.Entry<String, Map<String, String>> type : ids.entrySet()) {
			for (Map.Entry<String, String> res : type.getValue().entrySet()) {
				String name = type.getKey().equals("id") ? res.getKey() : held.get(type.getKey() + "/" + res.getKey());
				if (name != null) {
					out.append("\t<public type=\"").append(type.getKey()).append("\" name=\"").append(name)
							.append("\" id=\"").append(res.getValue()).append("\"/>\n");
				}
			}
		}
		out.append("</resources>\n");
		File target = new File(args[2]);
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** type -> (name -> id) for the int fields of R.java; styleable arrays are left out */
	private static Map<String, Map<String, String>> readR(File rFile) throws IOException {
		Map<String, Map<String, String>> ids = new LinkedHashMap<>();
		Pattern classLine = Pattern.compile("static final class (\\w+)");
		Pattern field = Pattern.compile("static final int (\\w+)=(0x[0-9a-fA-F]+);");
		String type = null;
		for (String line : Files.readAllLines(rFile.toPath(), StandardCharsets.UTF_8)) {
			Matcher m = classLine.matcher(line);
			if (m.find()) {
				type = m.group(1);
				continue;
			}
			m = field.matcher(line);
			if (type != null && !type.equals("styleable") && m.find()) {
				ids.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(m.group(1), m.group(2));
			}
		}
		return ids;
	}

	/** "type/field name" -> resource name, of each resource that the res folder holds */
	private static Map<String, String> heldResources(File res) throws IOException {
		Map<String, String> held = new TreeMap<>();
		Pattern value = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|array|attr|item|bool|integer|plurals)\\b([^>]*)>");
		Pattern name = Pattern.compile("\\bname=\"([^\"]+)\"");
		Pattern itemType = Pattern.compile("\\btype=\"([^\"]+)\"");
		File[] dirs = res.listFiles();
		if (dirs == null) {
			return held;
		}
		for (File dir : dirs) {
			String type = dir.getName().split("-")[0];
			File[] files = dir.listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				if (!type.equals("values")) {
					String fileName = file.getName().replaceAll("(\\.9)?\\.[^.]+$", "");
					held.put(type + "/" + fileName, fileName);
					continue;
				}
				Matcher m = value.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				while (m.find()) {
					String tag = m.group(1);
					Matcher n = name.matcher(m.group(2));
					if (!n.find()) {
						continue;
					}
					if (tag.equals("item")) {
						Matcher t = itemType.matcher(m.group(2));
						if (!t.find()) {
							continue;
						}
						tag = t.group(1);
					}
					if (tag.endsWith("array")) {
						tag = "array";
					}
					held.put(tag + "/" + n.group(1).replace('.', '_'), n.group(1));
				}
			}
		}
		return held;
	}
}
