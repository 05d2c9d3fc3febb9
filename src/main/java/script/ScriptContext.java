package script;

import KGame.ResourceLoader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Runs the pages of a menu script. The script is UTF-8 text: a line "@name" starts a page, every
 * other line is one message with its arguments, split by tabs, and lines starting with '#' are
 * comments. A message goes to the handler, which reads its arguments in order; the line
 * "if VALUE PAGE" calls PAGE when the last result set by the handler equals VALUE.
 */
public final class ScriptContext {
    private String[] lines;
    private ScriptHandler handler;
    private String[] args;
    private int argIndex;
    private int result;

    public ScriptContext(String path, ScriptHandler handler) {
        this.handler = handler;
        String text = "";
        byte[] data = ResourceLoader.load(path);
        if (data != null) {
            try {
                text = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                text = new String(data);
            }
        }
        lines = split(text, '\n');
    }

    /**
     * Runs one page. A page that does not exist throws when required, otherwise it returns false.
     */
    public boolean call(String page, boolean required) {
        int line = 0;
        while (line < lines.length && !lines[line].equals("@" + page)) {
            line++;
        }
        if (line == lines.length) {
            if (required) {
                throw new IllegalArgumentException("no script page " + page);
            }
            return false;
        }
        for (line++; line < lines.length && !lines[line].startsWith("@"); line++) {
            if (lines[line].length() == 0 || lines[line].startsWith("#")) continue;
            String[] fields = split(lines[line], '\t');
            if (fields[0].equals("if")) {
                if (result == Integer.parseInt(fields[1])) {
                    call(fields[2], true);
                }
                continue;
            }
            args = fields;
            argIndex = 1;
            handler.handleMessage(this, fields[0]);
        }
        return true;
    }

    public String readString() {
        return args[argIndex++];
    }

    public int readInt() {
        return Integer.parseInt(readString().trim());
    }

    public boolean readBoolean() {
        return readString().trim().equals("true");
    }

    public void setResult(int value) {
        result = value;
    }

    private static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == separator) {
                String part = text.substring(start, i);
                if (separator == '\n' && part.endsWith("\r")) {
                    part = part.substring(0, part.length() - 1);
                }
                parts.addElement(part);
                start = i + 1;
            }
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
