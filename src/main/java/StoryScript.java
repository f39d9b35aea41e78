import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * One chapter of the story, read from the resource /story/N.txt. Each text line of the file is
 * one script line: opcode TAB picture TAB text, where the two characters backslash and n in the
 * text stand for a line break. Opcode 26 asks a question, 27 starts a fight, 28 ends the chapter.
 */
final class StoryScript {
    /**
     * The chapter loaded last.
     */
    static StoryScript line;
    String[] texts;
    int[] pictures;
    int[] opcodes;

    /**
     * Loads the chapter into line. A failed read leaves line as it was.
     */
    static void load(int chapter) {
        Vector rows = new Vector();
        try {
            InputStreamReader in = new InputStreamReader(StoryScript.class.getResourceAsStream("/story/" + chapter + ".txt"), "UTF-8");
            StringBuffer row = new StringBuffer();
            for (int c = in.read(); c != -1; c = in.read()) {
                if (c == '\n') {
                    rows.addElement(row.toString());
                    row.setLength(0);
                } else if (c != '\r') {
                    row.append((char) c);
                }
            }
            in.close();
            if (row.length() > 0) {
                rows.addElement(row.toString());
            }
        } catch (IOException e) {
            return;
        }
        StoryScript script = new StoryScript();
        int count = rows.size();
        script.texts = new String[count];
        script.pictures = new int[count];
        script.opcodes = new int[count];
        for (int i = 0; i < count; i++) {
            String row = (String) rows.elementAt(i);
            int tab1 = row.indexOf('\t');
            int tab2 = row.indexOf('\t', tab1 + 1);
            script.opcodes[i] = Integer.parseInt(row.substring(0, tab1));
            script.pictures[i] = Integer.parseInt(row.substring(tab1 + 1, tab2));
            StringBuffer text = new StringBuffer();
            for (int j = tab2 + 1; j < row.length(); j++) {
                char c = row.charAt(j);
                if (c == '\\' && j + 1 < row.length() && row.charAt(j + 1) == 'n') {
                    text.append('\n');
                    j++;
                } else {
                    text.append(c);
                }
            }
            script.texts[i] = text.toString();
        }
        line = script;
    }
}
