package unnamed;

/** A lexed part of an expression. Types: 1 number, 2 variable, 3 system parameter, 4 operator, 5 function, 6 separator. */
public class Token {
    public int type;
    public double value;
    public final String text;

    public Token(int type, double value, String text) {
        this.type = type;
        this.value = value;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public double getValue() {
        return value;
    }

    public void setValue(int type, double value) {
        this.type = type;
        this.value = value;
    }

    public String getText() {
        return text;
    }
}
