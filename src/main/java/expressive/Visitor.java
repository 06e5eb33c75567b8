/*
 * One method per Tree node class; each node's apply calls its matching case, so a pass implements
 * all eight.
 */
package expressive;

//======================================================================
// interface Visitor

public interface Visitor {
    void caseProg(Tree.Prog tree);
    void caseIO(Tree.IO tree);
    void caseAssign(Tree.Assign tree);
    void caseIdent(Tree.Ident tree);
    void caseWhile(Tree.While tree);
    void caseIf(Tree.If tree);
    void caseOp(Tree.Op tree);
    void caseLiteral(Tree.Literal tree);
}
