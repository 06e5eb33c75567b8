/*
 * A named, typed variable whose final next field links it into the analyzer's symbol table list;
 * the interpreter keeps the variable's runtime int in value.
 */
package expressive;

//======================================================================
// class Symbol

public class Symbol {

    //------------------------------------------------------------
    // Component

    public final String name;
    public final Type type;
    public final Symbol next;

    /**
     * -1 means no offset yet. Once the offset is non-negative, another setOffset call goes to
     * fatal through Global.instance.
     */
    private int offset;
    {
        offset = -1;
    }

    //------------------------------------------------------------
    // Memory

    public int value;

    //------------------------------------------------------------
    // Constructors

    public Symbol(String name, Type type, Symbol next) {
        this.name = name;
        this.type = type;
        this.next = next;
    }

    //------------------------------------------------------------
    // Offset

    public int setOffset(int offset) {
        if (this.offset >= 0)
            Global.instance.fatal(0,
                "Forbidden to change symbol's offset: " + this);
        return this.offset = offset;
    }

    public int getOffset() { return offset; }

    //------------------------------------------------------------

    public String toString() {
        // Used in the analyzer's symbol table dump, for example "x: Int".
        return name + ": " + type;
    }
}
