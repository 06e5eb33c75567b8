/*
 * Fixed set of singleton type objects. The private constructor means types are compared by
 * identity (==) throughout the analyzer and interpreter.
 */
package expressive;

//======================================================================
// class Type

public final class Type {

    //------------------------------------------------------------
    // Type objects for primitive types

    public static final Type NoType = new Type();
    public static final Type Bad = new Type();
    public static final Type Int = new Type();
    public static final Type Bool = new Type();
    public static final Type String = new Type();

    //------------------------------------------------------------
    // Constructors

    private Type() {}

    //------------------------------------------------------------

    public boolean isExprType() {
        // Only Int and Bool qualify; the analyzer uses this to decide whether Eq and Ne check the
        // right operand against the left.
        return this == Int || this == Bool;
    }

    /**
     * Bad and NoType print in angle brackets so they stand apart from real types in error
     * messages.
     */
    public String toString() {
        if (this == Int) return "Int";
        if (this == Bool) return "Bool";
        if (this == String) return "String";
        if (this == Bad) return "<Bad>";
        if (this == NoType) return "<No type>";
        return "<UNKNOWN TYPE>";
    }
}
