/*
 * Integer codes kept in Tree.IO.op and Tree.Op.op; each group starts at its own multiple of ten,
 * so no two codes share a value.
 */
package expressive;

//======================================================================
// interface OpCodes

public interface OpCodes {

    // Tree.IO operations
    int Write = 0, WriteLn = 1, Read = 2, ReadLn = 3;

    // Tree.Op operations
    int Plus = 10, Minus = 11, Mul = 12, Div = 13, Mod = 14, Pow = 15;
    int Eq = 20, Ne = 21, Lt = 22, Le = 23, Gt = 24, Ge = 25;
    int Or = 30, And = 31, Not = 32, TrueExpr = 33, FalseExpr = 34;
}
