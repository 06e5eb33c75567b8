/*
 * Command-line start: checks the arguments, opens the source file, builds the shared Global and
 * passes the file stream and a System.out writer to the subclass's run. Exits with 2 on bad usage
 * or an unopenable file, and with 1 when errors were counted.
 */
package expressive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

//======================================================================
// class AbstractMain

public abstract class AbstractMain {

    /**
     * Reads the program from in and writes its output to out; the caller flushes out afterwards.
     */
    public abstract void run(Global global, InputStream in, PrintWriter out);

    // arguments: [-d] FILE; the program's source comes from FILE, System.in is left to the program
    public void run(String[] args) {
        boolean debug = args.length > 0 && args[0].equals("-d");
        // Index of FILE in args: with "-d p.exp" it is 1, so exactly two arguments are required.
        int file = debug ? 1 : 0;
        if (args.length != file + 1) {
            System.err.println("usage: java -jar expressive.jar [-d] FILE");
            System.exit(2);
        }
        InputStream in = null;
        try {
            in = new FileInputStream(args[file]);
        } catch (IOException e) {
            System.err.println("cannot open " + args[file] + ": " + e.getMessage());
            System.exit(2);
        }
        // Level 0 lets level-0 debug messages through; -1 hides them all.
        Global global = new Global(debug ? 0 : -1);
        PrintWriter out = new PrintWriter(System.out);
        run(global, in, out);
        // PrintWriter buffers, so without this flush the output could be lost on System.exit.
        out.flush();
        if (global.errors() > 0)
            System.exit(1);
    }
}
