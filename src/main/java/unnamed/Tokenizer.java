/*
 * Scans an infix expression left to right into number, variable, parameter, operator, function and
 * separator tokens. nameToken classifies each name and also registers parameters and variable
 * references in ParameterContainer under the namespace, so tokenizing has side effects beyond the
 * returned list. Operators are looked up by their character, and the preceding token decides
 * whether the unary form is used.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.expression.FormatException;
import com.dravetra.launcher.theme.engine.core.expression.Fun;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Splits an infix expression into tokens. "#name" is a screen constant (a number) or a system parameter,
 * "item.prop" a property of an item, any other name a variable of the namespace; names read are added to vars.
 */
public class Tokenizer {
    public ArrayList<Token> tokenize(String text, HashSet<String> vars, String namespace) throws FormatException {
        ArrayList<Token> tokens = new ArrayList<Token>();
        int i = 0, n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (Character.isLetterOrDigit(c) || c == '#' || c == '_' || c == '.') {
                int start = i;
                // A name run also takes '#', '_' and '.', so "1.5", "#x_pos" and "item.prop" each
                // become a single name.
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || "#_.".indexOf(text.charAt(i)) >= 0)) {
                    i++;
                }
                String name = text.substring(start, i);
                // A name counts as a call when the next non-space character is '('; for example
                // "max (a,b)" is a call.
                tokens.add(nameToken(name, text.substring(i).trim().startsWith("("), vars, namespace));
            } else if ("(),".indexOf(c) >= 0) {
                tokens.add(new Token(6, 0, String.valueOf(c)));
                i++;
            } else {
                Token last = tokens.isEmpty() ? null : tokens.get(tokens.size() - 1);
                // An operator is unary at the start, after another operator, or after '(' or ',';
                // after ')', a number or a name it is binary. In "-a-b" the first '-' is unary and
                // the second is binary.
                boolean unary = last == null || last.getType() == 4 || (last.getType() == 6 && !")".equals(last.getText()));
                Operator op = Operator.get(c, unary);
                if (op == null) {
                    throw new FormatException("bad character '" + c + "' in " + text);
                }
                tokens.add(op);
                i++;
            }
        }
        return tokens;
    }

    private Token nameToken(String name, boolean call, HashSet<String> vars, final String namespace) throws FormatException {
        char first = name.charAt(0);
        // A name starting with a digit or '.' must parse as a double; "1.2.3" raises
        // FormatException.
        if (Character.isDigit(first) || first == '.') {
            try {
                return new Token(1, Double.parseDouble(name), name);
            } catch (NumberFormatException e) {
                throw new FormatException("bad number " + name);
            }
        }
        // The function is found by its upper-cased name, so "max" and "MAX" resolve to the same
        // Fun constant.
        if (call) {
            try {
                return new FunctionToken(Fun.valueOf(name.toUpperCase(Locale.ROOT)), name);
            } catch (IllegalArgumentException e) {
                throw new FormatException("unknown function " + name);
            }
        }
        // A '#' name is first looked up as a constant and inlined as a number token. Otherwise its
        // symbol id backs an attribute that reads and writes ParameterContainer's value for that
        // id each time it is used.
        if (first == '#') {
            Double constant = ParameterContainer.getConstant(name);
            if (constant != null) {
                return new Token(1, constant, name);
            }
            final Integer id = ParameterContainer.symbolIds.get(name);
            if (id == null) {
                throw new FormatException("unknown parameter " + name);
            }
            ParameterContainer.putVariable(namespace, name, new AbstractAttribute(name, namespace) {
                @Override
                public double getValue() {
                    return ParameterContainer.getValue(id);
                }

                @Override
                public void setValue(double value) {
                    ParameterContainer.setValue(id, value);
                }
            });
            vars.add(name);
            return new Token(3, 0, name);
        }
        // Any other name is recorded as a reference in the namespace and in vars, and becomes a
        // variable token with value 0.
        ParameterContainer.addReference(namespace, name);
        vars.add(name);
        return new Token(2, 0, name);
    }
}
