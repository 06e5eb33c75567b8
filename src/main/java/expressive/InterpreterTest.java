/*
 * Scans and parses the input into a tree, type-checks it, and interprets it only when the analyzer
 * reported no errors; exceptions are printed as stack traces.
 */
package expressive;

import java.io.InputStream;
import java.io.PrintWriter;

//======================================================================
// class InterpreterTest

public class InterpreterTest extends AbstractMain implements Tokens {

    public void run(Global global, InputStream in, PrintWriter out) {
        Scanner scanner = new Scanner(in);
        Parser parser = new Parser(scanner);
        try {
            Tree prog = (Tree) (parser.parse().value);
            new Analyzer(global).analyze(prog);
            // Skipping interpretation after errors keeps the interpreter away from nodes without
            // attached symbols.
            if (global.errors() == 0) {
                new Interpreter(global, out).interpret(prog);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public static void main(String[] args) {
        // run(String[]) is inherited from AbstractMain.
        new InterpreterTest().run(args);
    }
}
