package expressive;

%%

%class Scanner
%public
%implements Tokens
%cupsym Tokens
%cup
%line

%{
    public Scanner(java.io.InputStream in) {
        this(new java.io.InputStreamReader(in));
    }

    // a token carries its 1-based line as its left value
    private java_cup.runtime.Symbol token(int kind, Object value) {
        return new java_cup.runtime.Symbol(kind, yyline + 1, 0, value);
    }

    private java_cup.runtime.Symbol token(int kind) {
        return token(kind, null);
    }
%}

%eofval{
    return token(EOF);
%eofval}

%%

"write"         { return token(WRITE); }
"writeln"       { return token(WRITELN); }
"read"          { return token(READ); }
"readln"        { return token(READLN); }
"while"         { return token(WHILE); }
"if"            { return token(IF); }
"else"          { return token(ELSE); }
"true"          { return token(TRUE); }
"false"         { return token(FALSE); }

";"             { return token(SEMI); }
"="             { return token(ASSIGN); }
"("             { return token(LPAREN); }
")"             { return token(RPAREN); }
"{"             { return token(LBRACE); }
"}"             { return token(RBRACE); }
"||"            { return token(OR); }
"&&"            { return token(AND); }
"=="            { return token(EQ); }
"!="            { return token(NE); }
"<"             { return token(LT); }
">"             { return token(GT); }
"<="            { return token(LE); }
">="            { return token(GE); }
"+"             { return token(PLUS); }
"-"             { return token(MINUS); }
"*"             { return token(MUL); }
"/"             { return token(DIV); }
"%"             { return token(MOD); }
"^"             { return token(POW); }
"!"             { return token(NOT); }

[0-9]+          { return token(INT, Integer.valueOf(yytext())); }
\"[^\"\r\n]*\"  { return token(STRING, yytext().substring(1, yylength() - 1)); }
[a-zA-Z][a-zA-Z0-9_]*  { return token(IDENT, yytext()); }
[ \t\r\n]+      { }
[^]             { Global.instance.error(yyline + 1, "Illegal character: " + yytext()); }
