/*
 * Executes an analyzed program tree by visiting its nodes, storing variable values in the symbols
 * that the analyzer attached. Every value is an int, with booleans as 1 for true and 0 for false;
 * Write uses the analyzed type to choose how to print. Expression cases leave their value in the
 * shared result field. interpret(Tree) saves and restores that field around each visit, so nested
 * evaluations hand back their own value without overwriting the caller's. Read and ReadLn prompt
 * on System.out and read System.in directly rather than using out.
 */
package expressive;

import java.io.PrintWriter;

//======================================================================
// class Interpreter

public class Interpreter implements OpCodes, Visitor {

    //------------------------------------------------------------
    // Component (aggregation)

    final Global global;        // Global context
    /**
     * Program output; console prompts bypass it and go to System.out.
     */
    final PrintWriter out;      // Program output

    //------------------------------------------------------------
    // Memory


    // buffer for console input
    final byte[] inbuf = new byte[256];

    // value of the last evaluated expression
    int result;

    //------------------------------------------------------------
    // Constructors

    public Interpreter(Global global, PrintWriter out) {
        this.global = global;
        this.out = out;
    }

    //------------------------------------------------------------

    public int interpret(Tree tree) {
        // For a + b, the outer call saves r0, and caseOp's inner calls each save r0, set result to
        // a or b, and restore r0. caseOp then sets result to a + b, which the outer call returns
        // before restoring r0.
        int saved = result;
        tree.apply(this);
        int value = result;
        result = saved;
        return value;
    }

    /**
     * Runs each tree in order and discards the values.
     */
    public void interpret(Tree[] trees) {
        for (int i = 0; i < trees.length; i++) {
            interpret(trees[i]);
        }
    }

    /* Power by repeated squaring */
    public static int pow(int x, int n) {
        // A base of 1 gives 1 for any n, including negative n; other negative powers give 0.
        // Example pow(2,5): 2*pow(2,4) = 2*pow(4,2) = 2*pow(16,1) = 2*16*pow(16,0) = 32. Products
        // wrap on int overflow.
        if (x == 1) return 1;
        if (n < 0) return 0; // handle negative powers
        if (n == 0) return 1;
        if (n % 2 == 1) return x * pow(x, n-1);
        return pow(x*x, n/2);
    }


    //------------------------------------------------------------
    /* Interface Visitor */

    public void caseProg(Tree.Prog tree) {
        interpret(tree.body);
        // Ends the program's output with a newline.
        out.println();
    }

    public void caseIO(Tree.IO tree) {
        Tree.Ident ident;
        switch (tree.op) {
        case Write:
            {
                int val = interpret(tree.expr);
                // Values of any other type print nothing, but output is still flushed.
                if (tree.expr.type == Type.Bool)
                    out.print(val == 0 ? "false" : "true");
                else if (tree.expr.type == Type.Int)
                    out.print(val);
                else if (tree.expr.type == Type.String) {
                    // The int value carries no text, so string output comes from the literal
                    // node's str.
                    out.print(((Tree.Literal)tree.expr).str);
                }

                // Flushing makes earlier output appear before a later prompt written to
                // System.out.
                out.flush();
            }
            break;

        case WriteLn:
            out.println();
            break;

        case Read:
            ident = (Tree.Ident)tree.expr;
            while (true) {
                System.out.print("Enter an integer value for variable '"+ ident.name + "':\n>");
                try {
                    // Blocks for a line and returns the byte count, or -1 at end of input.
                    int len = System.in.read(inbuf);
                    if (len < 0) global.fatal(tree.pos, "End of input while reading '" + ident.name + "'");
                    // len - 1 drops the trailing newline, so "42\n" becomes "42".
                    String input = new String(inbuf, 0, len - 1);
                    // Non-numeric input throws, and the prompt repeats until the input parses; at end of
                    // input fatal's Error is not caught here and ends the run.
                    // The analyzer has already attached the symbol to this identifier.
                    ident.symbol.value = Integer.parseInt(input);
                    // The loop is left only after a successful parse.
                    break;
                } catch(Exception e) {
                    // invalid input: ask again
                }
            }
            break;
        case ReadLn:
            ident = (Tree.Ident)tree.expr;
            while (true) {
                System.out.print("Enter a boolean value for variable '"+ ident.name + "':\n>");
                try {
                    int len = System.in.read(inbuf);
                    if (len < 0) global.fatal(tree.pos, "End of input while reading '" + ident.name + "'");
                    String input = new String(inbuf, 0, len - 1);

                    // Only the exact lowercase words are accepted; anything else repeats the
                    // prompt.
                    if (input.equals("true")) {
                        ident.symbol.value = 1;
                        break;
                    } else if (input.equals("false")) {
                        ident.symbol.value = 0;
                        break;
                    }
                } catch(Exception e) {
                    // invalid input: ask again
                }
            }
            break;
        default:
            global.fatal(tree.pos, "Unknown I/O operation: " + tree.op);
        }
    }

    public void caseWhile(Tree.While tree) {
        // Any nonzero value counts as true, and the condition is re-evaluated before each
        // iteration.
        while (interpret(tree.cond) != 0)
            interpret(tree.body);
    }

    public void caseIf(Tree.If tree) {
        if (interpret(tree.cond) != 0)
            interpret(tree.thenp);
        else
            interpret(tree.elsep);
    }

    public void caseAssign(Tree.Assign tree) {
        // Relies on the symbol the analyzer attached to this assignment.
        tree.symbol.value = interpret(tree.rhs);
    }

    public void caseOp(Tree.Op tree) {
        switch (tree.op) {
        case Plus: result = interpret(tree.left) + interpret(tree.right); break;
        case Minus: result = interpret(tree.left) - interpret(tree.right); break;
        case Mul: result = interpret(tree.left) * interpret(tree.right); break;
        // Java int division truncates toward zero (-7 / 2 = -3, -7 % 2 = -1), and a zero divisor
        // throws ArithmeticException.
        case Div: result = interpret(tree.left) / interpret(tree.right);  break;
        case Mod: result = interpret(tree.left) % interpret(tree.right); break;
        case Pow: result = pow(interpret(tree.left), interpret(tree.right)); break;
        case Eq: result = interpret(tree.left) == interpret(tree.right) ? 1 : 0; break;
        case Ne: result = interpret(tree.left) != interpret(tree.right) ? 1 : 0 ; break;
        case Lt: result = interpret(tree.left) < interpret(tree.right) ? 1 : 0; break;
        case Le: result = interpret(tree.left) <= interpret(tree.right) ? 1 : 0; break;
        case Gt: result = interpret(tree.left) > interpret(tree.right) ? 1 : 0; break;
        case Ge: result = interpret(tree.left) >= interpret(tree.right) ? 1 : 0; break;
        // The non-short-circuit | and & evaluate both operands every time.
        case Or: result = (interpret(tree.left) != 0 | interpret(tree.right) != 0) ? 1 : 0; break;
        case And: result = (interpret(tree.left) != 0 & interpret(tree.right) != 0) ? 1 : 0; break;
        case Not: result = interpret(tree.left) == 0 ? 1 : 0; break;
        case TrueExpr: result = 1; break;
        case FalseExpr: result = 0; break;
        default: global.fatal(tree.pos, "Unknown operation: " + tree.op);
        }
    }

    public void caseIdent(Tree.Ident tree) {
        // A symbol never assigned still holds the int default 0.
        result = tree.symbol.value;
    }

    public void caseLiteral(Tree.Literal tree) {
        // For integer literals this is the literal's number; Write takes string text from str
        // instead.
        result = tree.value;
    }
}
