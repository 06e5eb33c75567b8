/*
 * Syntax tree nodes: each keeps its source line and a type slot, and apply calls the Visitor
 * method for its own class, so a pass walks the tree by double dispatch without instanceof checks.
 * Statement lists are plain arrays in source order. Assign and Ident also carry a Symbol slot that
 * their constructors leave null.
 */
package expressive;

//======================================================================
// class Tree

public abstract class Tree {

    /**
     * Also the line number shown in error messages.
     */
    public final int pos;       // 1-based source line where the node starts
    /**
     * Null until analysis has run.
     */
    public Type type;           // set by the Analyzer

    public Tree(int pos) {
        this.pos = pos;
    }

    /**
     * Each subclass calls exactly its own case method, passing itself.
     */
    public abstract void apply(Visitor v);

    //------------------------------------------------------------

    public static class Prog extends Tree {
        /**
         * Top-level statements, run in array order.
         */
        public final Tree[] body;
        public Prog(int pos, Tree[] body) {
            super(pos);
            this.body = body;
        }
        public void apply(Visitor v) { v.caseProg(this); }
    }

    public static class IO extends Tree {
        /**
         * One of the OpCodes IO group: Write, WriteLn, Read or ReadLn.
         */
        public final int op;
        public final Tree expr;     // Ident for Read and ReadLn, null for WriteLn
        public IO(int pos, int op, Tree expr) {
            super(pos);
            this.op = op;
            this.expr = expr;
        }
        public void apply(Visitor v) { v.caseIO(this); }
    }

    public static class Assign extends Tree {
        public final String name;
        public final Tree rhs;
        /**
         * Left null here and set outside the constructor, so it must not be read before analysis.
         */
        public Symbol symbol;
        public Assign(int pos, String name, Tree rhs) {
            super(pos);
            this.name = name;
            this.rhs = rhs;
        }
        public void apply(Visitor v) { v.caseAssign(this); }
    }

    public static class Ident extends Tree {
        public final String name;
        public Symbol symbol;
        public Ident(int pos, String name) {
            super(pos);
            this.name = name;
        }
        public void apply(Visitor v) { v.caseIdent(this); }
    }

    public static class While extends Tree {
        public final Tree cond;
        /**
         * Statements repeated while cond holds; empty when the loop body is empty.
         */
        public final Tree[] body;
        public While(int pos, Tree cond, Tree[] body) {
            super(pos);
            this.cond = cond;
            this.body = body;
        }
        public void apply(Visitor v) { v.caseWhile(this); }
    }

    public static class If extends Tree {
        public final Tree cond;
        /**
         * Branch run when cond holds.
         */
        public final Tree[] thenp;
        public final Tree[] elsep;  // empty when there is no else
        public If(int pos, Tree cond, Tree[] thenp, Tree[] elsep) {
            super(pos);
            this.cond = cond;
            this.thenp = thenp;
            this.elsep = elsep;
        }
        public void apply(Visitor v) { v.caseIf(this); }
    }

    public static class Op extends Tree {
        /**
         * One of the OpCodes operator codes from 10 upwards.
         */
        public final int op;
        public final Tree left;     // the operand of Not
        public final Tree right;
        public Op(int pos, int op, Tree left, Tree right) {
            super(pos);
            this.op = op;
            this.left = left;
            this.right = right;
        }
        public void apply(Visitor v) { v.caseOp(this); }
    }

    public static class Literal extends Tree {
        public final String str;    // null for an integer literal
        /**
         * The number when str is null.
         */
        public final int value;
        public Literal(int pos, String str, int value) {
            super(pos);
            this.str = str;
            this.value = value;
        }
        public void apply(Visitor v) { v.caseLiteral(this); }
    }
}
