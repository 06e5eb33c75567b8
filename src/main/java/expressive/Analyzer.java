/*
 * Type-checks a parsed program tree by visiting each node, setting its type field and linking
 * identifiers and assignments to their symbols. Symbols live in a singly linked list headed by
 * symtab. A variable is declared implicitly by its first assignment or read, and takes the type of
 * the assigned value or of the read kind. While and If restore the list head after their bodies,
 * so names first introduced inside them are dropped afterwards. Type mismatches are reported
 * through global.error and analysis continues, while unknown op codes go to global.fatal.
 */
package expressive;

//======================================================================
// class Analyzer

public class Analyzer implements Visitor, OpCodes {

    //------------------------------------------------------------
    // Component (aggregation)

    final Global global;        // global context

    //------------------------------------------------------------
    // Symbol Table

    Symbol symtab;
    {
        // A null head is the empty table, for which lookup returns null at once.
        symtab = null;
    }

    //------------------------------------------------------------
    // Constructors

    public Analyzer(Global global) {
        this.global = global;
    }

    //------------------------------------------------------------

    // lookup a symbol by name
    Symbol lookup(String name) {
        // Linear search starting from the most recently added symbol; name must be non-null
        // because equals is called on it.
        Symbol s = symtab;
        while (s != null) {
            if (name.equals(s.name)) return s;
            s = s.next;
        }
        return null;
    }

    // add new symbol
    Symbol addSymbol(String name, Type type) {
        // Prepends: the new symbol's next is the old head. A head pointer saved earlier therefore
        // still points into the tail, and resetting symtab to it discards everything added since.
        return symtab = new Symbol(name, type, symtab);
    }

    // analysis helper
    void expectType(int pos, Type expected, Type found) {
        // Reference comparison is enough because Type's constructor is private and only its fixed
        // static instances exist.
        if (expected != found) {
            global.error(pos, "Type error: expected = " + expected +
                         "; found = " + found + ".");
        }
    }

    //------------------------------------------------------------
    /* Interface Visitor */

    public Type analyze(Tree tree) {
        // apply dispatches to one of the case methods below, each of which sets tree.type; the
        // result is read back from the node.
        tree.apply(this);
        return tree.type;
    }

    /**
     * Analyzes each tree in order; the individual types are discarded.
     */
    public Type analyze(Tree[] trees) {
        for (int i = 0; i < trees.length; i++)
            analyze(trees[i]);
        return Type.NoType;
    }

    //------------------------------------------------------------

    public void caseProg(Tree.Prog tree) {
        // The body is analyzed before the dump, so the dump lists the symbols still in the table
        // at the end, without those introduced inside while or if bodies.
        analyze(tree.body);
        tree.type = Type.NoType;

        // dump symbol table
        global.debug(0, "Symbol table dump:");
        Symbol s = symtab;
        while (s != null) {
            global.debug(0, "\t" + s);
            s = s.next;
        }
    }

    public void caseIO(Tree.IO tree) {
        switch (tree.op) {
        case Write:
            analyze(tree.expr);
            break;
        case WriteLn:
            break;
        case Read:
        case ReadLn:
            {
                // The target of Read and ReadLn is cast to an identifier; any other node here
                // raises ClassCastException.
                Tree.Ident ident = (Tree.Ident)tree.expr;
                // Read expects Int and ReadLn expects Bool.
                Type expectedType = tree.op == Read ? Type.Int : Type.Bool;

                // adds symbol if it's absent
                Symbol s = lookup(ident.name);
                if (s == null) {
                    // The new symbol gets expectedType, so the check below cannot fail on this
                    // path.
                    s = addSymbol(ident.name, expectedType);
                    expectType(tree.pos, expectedType, s.type);
                    ident.symbol = s;
                    ident.type = s.type;
                } else {
                    ident.symbol = s;
                    ident.type = s.type;
                    // An existing variable keeps its first type: after x = true, a Read of x
                    // reports "expected = Int; found = Bool".
                    expectType(tree.pos, expectedType, s.type);
                }
            }
            break;
        default:
            global.fatal(tree.pos, "Unknown I/O operation: " + tree.op);
        }

        tree.type = Type.NoType;
    }

    public void caseAssign(Tree.Assign tree) {
        // The right side is analyzed before the name is looked up, so for x = x + 1 with x
        // unknown, the inner x reports Unknown identifier and only then is x added with type Int.
        Type rhsType = analyze(tree.rhs);

        // adds symbol if it's absent
        Symbol s = lookup(tree.name);
        if (s == null) {
            s = addSymbol(tree.name, rhsType);
        }

        // The first assignment fixes the variable's type, and a later assignment of another type
        // is reported at the right side's position.
        expectType(tree.rhs.pos, s.type, rhsType);
        tree.symbol = s;
        tree.type = Type.NoType;
    }

    public void caseIdent(Tree.Ident tree) {
        Symbol s = lookup(tree.name);
        if (s == null) {
            global.error(tree.pos, "Unknown identifier: " + tree.name);
            // Bad differs from Int and Bool, so an enclosing expectType usually reports a second
            // error for the same operand.
            tree.type = Type.Bad;

        } else {
            tree.symbol = s;
            tree.type = s.type;
        }
    }

    public void caseWhile(Tree.While tree) {
        // Saves the head so variables first introduced in the loop are out of scope after it.
        Symbol old_symtab = symtab;

        expectType(tree.cond.pos, Type.Bool, analyze(tree.cond));
        analyze(tree.body);
        symtab = old_symtab;
        tree.type = Type.NoType;
    }

    public void caseIf(Tree.If tree) {
        Symbol old_symtab = symtab;

        expectType(tree.cond.pos, Type.Bool, analyze(tree.cond));
        analyze(tree.thenp);
        // Restoring before the else branch keeps names introduced only in the then branch from
        // being visible there.
        symtab = old_symtab;

        analyze(tree.elsep);
        symtab = old_symtab;
        tree.type = Type.NoType;
    }

    public void caseOp(Tree.Op tree) {

        switch (tree.op) {

        // Arithmetic operators need Int on both sides and produce Int.
        case Plus: case Minus: case Div:
        case Mod: case Mul: case Pow:
            expectType(tree.left.pos, Type.Int, analyze(tree.left));
            expectType(tree.right.pos, Type.Int, analyze(tree.right));
            tree.type = Type.Int;
            break;

        case Eq: case Ne:
            {
                Type ltype = analyze(tree.left);
                Type rtype = analyze(tree.right);
                // The right side is checked against the left only when the left is Int or Bool, so
                // a Bad or String left operand adds no further error; the result is Bool either
                // way.
                if (ltype.isExprType())
                    expectType(tree.right.pos, ltype, rtype);
                tree.type = Type.Bool;
            }
            break;

        case Lt: case Gt: case Le: case Ge:
            expectType(tree.left.pos, Type.Int, analyze(tree.left));
            expectType(tree.right.pos, Type.Int, analyze(tree.right));
            tree.type = Type.Bool;
            break;

        case Or: case And:
            expectType(tree.left.pos, Type.Bool, analyze(tree.left));
            expectType(tree.right.pos, Type.Bool, analyze(tree.right));
            tree.type = Type.Bool;
            break;

        // Not is unary and uses only the left operand.
        case Not:
            expectType(tree.left.pos, Type.Bool, analyze(tree.left));
            tree.type = Type.Bool;
            break;

        // Constants have no operands to analyze.
        case TrueExpr: case FalseExpr:
            tree.type = Type.Bool;
            break;

        default:
            global.fatal(tree.pos, "Unknown Op code: " + tree.op);
        }
    }

    public void caseLiteral(Tree.Literal tree) {
        // A literal with no string text is an integer literal.
        if (tree.str == null)
            tree.type = Type.Int;
        else
            tree.type = Type.String;
    }

}
