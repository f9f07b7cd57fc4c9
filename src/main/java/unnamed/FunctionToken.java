/*
 * Evaluates one built-in function of an expression: getArgCount tells the evaluator how many
 * operands to pass, which selects the one-, two- or three-argument apply. Truth values are
 * doubles, where any non-zero operand counts as true and results are 1 or 0; a function with no
 * case in the one- or two-argument overload yields NaN.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.expression.Fun;

import java.util.Random;

/** A call of one of the Fun functions. */
public class FunctionToken extends Token {
    /**
     * Shared by every token, so RANDSEED in one expression changes the values that RAND gives
     * everywhere.
     */
    public static Random random = new Random();
    public final Fun fun;

    public FunctionToken(Fun fun, String text) {
        super(5, 0, text);
        this.fun = fun;
    }

    public int getArgCount() {
        switch (fun) {
            case ATAN2: case POW: case MIN: case MAX: case EQ: case NEQ: case GE: case GT: case LE: case LT:
            case AND: case OR: case XOR:
                return 2;
            case IFELSE:
                return 3;
            default:
                return 1;
        }
    }

    public double apply(double a) {
        switch (fun) {
            case SIN: return Math.sin(a);
            case COS: return Math.cos(a);
            case TAN: return Math.tan(a);
            case ASIN: return Math.asin(a);
            case ACOS: return Math.acos(a);
            case ATAN: return Math.atan(a);
            case SINH: return Math.sinh(a);
            case COSH: return Math.cosh(a);
            case TORAD: return Math.toRadians(a);
            case TODEGREE: return Math.toDegrees(a);
            case SQRT: return Math.sqrt(a);
            case ABS: return Math.abs(a);
            // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
            case ROUND: return Math.round(a);
            case NEG: return -a;
            case LOG: return Math.log(a);
            case LOG10: return Math.log10(a);
            case EXP: return Math.exp(a);
            case RAND: return random.nextDouble() * a;
            // Reseeds and returns 0, so equal seeds replay the same RAND values.
            case RANDSEED: random = new Random((long) a); return 0;
            case NOT: return a == 0 ? 1 : 0;
            default: return Double.NaN;
        }
    }

    public double apply(double a, double b) {
        switch (fun) {
            case ATAN2: return Math.atan2(a, b);
            case POW: return Math.pow(a, b);
            case MIN: return Math.min(a, b);
            case MAX: return Math.max(a, b);
            case EQ: return a == b ? 1 : 0;
            case NEQ: return a != b ? 1 : 0;
            case GE: return a >= b ? 1 : 0;
            case GT: return a > b ? 1 : 0;
            case LE: return a <= b ? 1 : 0;
            case LT: return a < b ? 1 : 0;
            case AND: return a != 0 && b != 0 ? 1 : 0;
            case OR: return a != 0 || b != 0 ? 1 : 0;
            case XOR: return (a != 0) != (b != 0) ? 1 : 0;
            default: return Double.NaN;
        }
    }

    public double apply(double a, double b, double c) {
        // Used for IFELSE whatever fun is: a non-zero condition picks b, so (0, 4, 9) gives 9.
        return a != 0 ? b : c;
    }
}
