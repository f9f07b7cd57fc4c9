package unnamed;

/** The arithmetic operators; each is a single shared token, so they compare by identity. */
public class Operator extends Token {
    public static final Operator PLUS = new Operator("+", 1);
    public static final Operator MINUS = new Operator("-", 1);
    public static final Operator TIMES = new Operator("*", 2);
    public static final Operator DIVIDE = new Operator("/", 2);
    public static final Operator MOD = new Operator("%", 2);
    public static final Operator UNARY_MINUS = new Operator("-", 3);

    /**
     * A larger number binds tighter: 1 for + and -, 2 for * / %, and 3 for unary minus.
     */
    public final int priority;

    private Operator(String text, int priority) {
        super(4, 0, text);
        this.priority = priority;
    }

    /**
     * The caller decides whether '-' is unary. Any character other than + - * / % returns null.
     */
    public static Operator get(char c, boolean unary) {
        switch (c) {
            case '+': return PLUS;
            case '-': return unary ? UNARY_MINUS : MINUS;
            case '*': return TIMES;
            case '/': return DIVIDE;
            case '%': return MOD;
            default: return null;
        }
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Dispatches by identity on the shared constants. MINUS and any other operator fall through to
     * subtraction. Doubles never throw, so MOD on 7 and 3 gives 1.0, and DIVIDE by 0 gives an
     * infinity or NaN.
     */
    public double apply(double a, double b) {
        if (this == PLUS) return a + b;
        if (this == TIMES) return a * b;
        if (this == DIVIDE) return a / b;
        if (this == MOD) return a % b;
        return a - b;
    }
}
