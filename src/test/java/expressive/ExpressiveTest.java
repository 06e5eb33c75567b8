/*
 * JUnit tests that run small programs through InterpreterTest with System.err captured and output
 * sent to a string writer, then check the output, the error count on Global and the messages.
 * Further tests drive the command-line path, Interpreter.pow and Symbol offsets directly.
 */
package expressive;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import org.junit.Test;

public class ExpressiveTest {

    Global global;
    String err;     // what the run printed on System.err

    /**
     * Builds a fresh Global per call so error counts never carry over, and restores System.err in
     * finally even when the run throws.
     */
    String run(String program) {
        PrintStream oldErr = System.err;
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errBytes, true));
        StringWriter out = new StringWriter();
        try {
            global = new Global(-1);
            new InterpreterTest().run(global, new ByteArrayInputStream(program.getBytes()), new PrintWriter(out));
        } finally {
            System.setErr(oldErr);
        }
        err = errBytes.toString();
        return out.toString();
    }

    @Test
    public void writesValuesOfEachOperatorGroup() {
        // Worked values: 8/2 is 4, 4%3 is 1, so 1+6-1 gives 6. 10-3-2 gives 5, showing left
        // grouping. 2^3^2 is 2^9 = 512, showing right grouping. true || false && false gives true,
        // so && binds tighter than ||.
        assertEquals("6 5 512 true false true false s\n\n", run(
            "write 1 + 2 * 3 - 8 / 2 % 3; write \" \"; write 10 - 3 - 2; write \" \"; write 2 ^ 3 ^ 2;\n" +
            "write \" \"; write 1 < 2 && 2 > 1 && 1 <= 1 && 1 >= 1 && 1 != 2 && 1 + 1 == 2;\n" +
            "write \" \"; write !false && false; write \" \"; write true || false && false;\n" +
            "write \" \"; b = 2 < 1; write b; write \" \"; write \"s\"; writeln;"));
    }

    @Test(timeout = 10000)
    public void readsAgainAfterABadAnswer() {
        String[] answers = {"abc\n", "41\n", "maybe\n", "true\n"};
        InputStream oldIn = System.in;
        // Hands out one answer per read(byte[]) call, so a buffered reader sees only the current
        // line and must call again for the next.
        System.setIn(new InputStream() {   // one line per read call, as a terminal gives it
            int next;
            public int read() { return -1; }
            public int read(byte[] b, int off, int len) {
                if (next == answers.length) return -1;
                byte[] line = answers[next++].getBytes();
                System.arraycopy(line, 0, b, off, line.length);
                return line.length;
            }
        });
        try {
            // "abc" and "maybe" are bad answers, so 41 and true are what get stored; 41 + 1 gives
            // 42.
            assertEquals("42 true\n", run("read x; readln b; write x + 1; write \" \"; write b;"));
            // With the answers used up, input ends and the run throws the Error that Global.fatal
            // raises.
            assertThrows(Error.class, () -> run("read x;"));     // end of input ends the run
            assertThrows(Error.class, () -> run("readln b;"));
        } finally {
            System.setIn(oldIn);
        }
    }

    @Test
    public void runsLoopsAndBranches() {
        assertEquals("012ad\n", run("i = 0; while (i < 3) { write i; i = i + 1; }\n" +
            "if (i == 3) { write \"a\"; } else { write \"b\"; }\n" +
            "if (i == 4) { write \"c\"; } else { write \"d\"; }\n" +
            "if (false) { write \"e\"; }"));
    }

    @Test
    public void staticErrorsStopTheRun() {
        assertEquals("", run("x = 1; write x;\nx = true;\nwrite y;"));
        assertEquals(2, global.errors());
        assertTrue(err.contains("line 2: Type error: expected = Int; found = Bool."));
        assertTrue(err.contains("line 3: Unknown identifier: y"));
    }

    @Test
    public void syntaxAndScannerErrorsStopTheRun() {
        assertEquals("", run("write 1;\nwrite 1 +;"));
        assertEquals(1, global.errors());
        assertTrue(err.contains("line 2: Syntax error"));

        // A bad character counts as one error and also stops the run.
        assertEquals("", run("write 1;\n# write 2;"));
        assertEquals(1, global.errors());
        assertTrue(err.contains("line 2: Illegal character: #"));
    }

    @Test
    public void commandLineRunsFileAndDumpsSymbols() throws IOException {
        File file = File.createTempFile("prog", ".exp");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "x = 3; write x;");
        PrintStream oldOut = System.out, oldErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(errBytes, true));
        try {
            // "-d" sets debug level 0, which is why the symbol dump appears on System.err.
            new InterpreterTest().run(new String[] {"-d", file.getPath()});
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        assertEquals("3\n", out.toString());
        assertEquals("Symbol table dump:\n\tx: Int\n", errBytes.toString());
    }

    @Test
    public void powHandlesNegativeOddAndEvenExponents() {
        assertEquals(1, Interpreter.pow(1, -3));
        // Negative exponents give an integer result: 2^-1 truncates to 0, while 1 stays 1.
        assertEquals(0, Interpreter.pow(2, -1));
        assertEquals(-243, Interpreter.pow(-3, 5));
        assertEquals(81, Interpreter.pow(3, 4));
    }

    @Test
    public void namesFirstSetInABlockAreUnknownAfterIt() {
        assertEquals("", run("while (false) { y = 1; } write y;\n" +
            "if (true) { z = 1; } else { write z; } write z;"));
        // Three errors: y after the while, z in the else branch and z after the if.
        assertEquals(3, global.errors());
    }

    @Test
    public void readNeedsIntAndReadlnNeedsBool() {
        run("b = true; read b;\nn = 1; readln n;");
        assertEquals(2, global.errors());
        assertTrue(err.contains("line 1: Type error: expected = Int; found = Bool."));
        assertTrue(err.contains("line 2: Type error: expected = Bool; found = Int."));
    }

    @Test
    public void secondSetOffsetIsFatal() {
        // The constructor stores itself in Global.instance, which Symbol uses to report the fatal
        // error.
        new Global(-1);    // Symbol reaches it as Global.instance
        Symbol s = new Symbol("x", Type.Int, null);
        s.setOffset(0);
        // A second setOffset is fatal, and the first offset, 0, is kept.
        assertThrows(Error.class, () -> s.setOffset(1));
        assertEquals(0, s.getOffset());
    }
}
