import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * One chapter of the story, read from the resource /story/N.txt. Each text line of the file is
 * one script line: opcode TAB picture TAB text, where the two characters backslash and n in the
 * text stand for a line break. Opcode 26 asks a question, 27 starts a fight, 28 ends the chapter.
 */
final class StoryScript {
    static StoryScript line;
    String[] texts;
    int[] pictures;
    int[] opcodes;

    /**
     * Loads the chapter into line; a failed read leaves line as it was.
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
        } catch (IOException e) {
            return;
        }
        StoryScript script = new StoryScript();
        script.texts = new String[rows.size()];
        script.pictures = new int[rows.size()];
        script.opcodes = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            String row = (String) rows.elementAt(i);
            int tab1 = row.indexOf('\t');
            int tab2 = row.indexOf('\t', tab1 + 1);
            script.opcodes[i] = Integer.parseInt(row.substring(0, tab1));
            script.pictures[i] = Integer.parseInt(row.substring(tab1 + 1, tab2));
            StringBuffer text = new StringBuffer();
            for (int j = tab2 + 1; j < row.length(); j++) {
                if (row.charAt(j) == '\\' && j + 1 < row.length() && row.charAt(j + 1) == 'n') {
                    text.append('\n');
                    j++;
                } else {
                    text.append(row.charAt(j));
                }
            }
            script.texts[i] = text.toString();
        }
        line = script;
    }
}
