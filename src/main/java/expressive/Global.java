package expressive;

//======================================================================
// class Global

public class Global {

    // the context that the start made; Symbol, the scanner and the parser reach it here
    public static Global instance;

    final int debugLevel;       // highest debug level shown; -1 shows none
    int errors;

    //------------------------------------------------------------
    // Constructors

    public Global(int debugLevel) {
        this.debugLevel = debugLevel;
        instance = this;
    }

    //------------------------------------------------------------

    public void error(int pos, String msg) {
        errors++;
        System.err.println("line " + pos + ": " + msg);
    }

    public int errors() { return errors; }

    // reports the error and ends the run; never returns
    public void fatal(int pos, String msg) {
        error(pos, msg);
        throw new Error(msg);
    }

    public void debug(int level, String msg) {
        if (level <= debugLevel)
            System.err.println(msg);
    }
}
