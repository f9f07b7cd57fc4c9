/*
 * Enumerates the function names for expressions: 34 constants with ordinals 0 to 33, as the
 * trailing comments show. The enum holds no behaviour, and reordering or inserting constants
 * shifts every ordinal after that point.
 */
package com.dravetra.launcher.theme.engine.core.expression;

public enum Fun {
    SIN,        // = 0;
    COS,        // = 1;
    TAN,        // = 2;
    ASIN,       // = 3;
    ACOS,       // = 4;
    ATAN,       // = 5;
    ATAN2,      // = 6;
    SINH,       // = 7;
    COSH,       // = 8;
    TORAD,      // = 9;
    TODEGREE,   // = 10;
    SQRT,       // = 11;
    ABS,        // = 12;
    ROUND,      // = 13;
    NEG,        // = 14;
    LOG,        // = 15;
    LOG10,      // = 16;
    EXP,        // = 17;
    RAND,       // = 18;
    RANDSEED,   // = 19;
    POW,        // = 20;
    MIN,        // = 21;
    MAX,        // = 22;
    EQ,         // = 23;
    NEQ,        // = 24;
    NOT,        // = 25;
    GE,         // = 26;
    GT,         // = 27;
    LE,         // = 28;
    LT,         // = 29;
    IFELSE,     // = 30;
    AND,        // = 31;
    OR,         // = 32;
    XOR;        // = 33;
}
