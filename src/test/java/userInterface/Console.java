package userInterface;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Runs Accueil.main as a user at the console would, one typed line per read, against the test
 * database of the machine's PostgreSQL, and returns what it printed.
 */
public class Console {
    public static final String PGPASS = "127.0.0.1:5432:test:root:";

    /** Thrown when the typed lines run out; an Error, so the program's catch blocks let it by. */
    static class EndOfInput extends Error {
    }

    static {
        try {
            Path permissions = Files.createTempFile("permissions", ".txt");
            Files.writeString(permissions, "someone\n" + System.getProperty("user.name") + "\n");
            Accueil.Permissions = permissions.toString();
            Accueil.ConfSQL = pgpass(PGPASS);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static String pgpass(String line) throws Exception {
        Path file = Files.createTempFile("pgpass", "");
        Files.writeString(file, line + "\n");
        return file.toString();
    }

    public static String run(String... lines) throws Exception {
        Iterator<String> typed = Arrays.asList(lines).iterator();
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new InputStream() {
            public int read() {
                throw new UnsupportedOperationException();
            }

            public int read(byte[] b, int off, int len) {
                if (!typed.hasNext()) throw new EndOfInput();
                byte[] line = (typed.next() + "\n").getBytes(UTF_8);
                System.arraycopy(line, 0, b, off, line.length);
                return line.length;
            }
        });
        System.setOut(new PrintStream(printed, true, UTF_8));
        try {
            Accueil.main(new String[0]);
        } catch (EndOfInput e) {
        } finally {
            // Connections left in the middle of a transaction would hold locks against later runs.
            Accueil.getManager().closeAll();
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString(UTF_8);
    }

    /** The rows of a query on a connection of its own, one line a row, columns separated by '|'. */
    public static String query(String sql) throws Exception {
        StringBuilder rows = new StringBuilder();
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "root", "");
                Statement stmt = conn.createStatement(); ResultSet rset = stmt.executeQuery(sql)) {
            while (rset.next()) {
                for (int i = 1; i <= rset.getMetaData().getColumnCount(); i++) {
                    rows.append(i > 1 ? "|" : "").append(rset.getString(i));
                }
                rows.append("\n");
            }
        }
        return rows.toString();
    }
}
