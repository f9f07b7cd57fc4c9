package unnamed;

import com.dravetra.launcher.theme.engine.core.expression.Expression;

import java.util.ArrayList;

/**
 * Keeps track of a set of variable expressions whose computted values need
 * to be saved as numeric local variables on all its incoming variable names.
 */
public class ExpressionBindings {
    public String target;
    /**
     * These are parallel lists: the expression at each index is assigned to the name at the same
     * index.
     */
    public ArrayList<String>             names       = new ArrayList<String>();
    public ArrayList<Expression> expressions = new ArrayList<Expression>();

    /**
     * Conmpute all its parsed expressions and sets them as numeric values
     * on the namespace.
     */
    public void evaluateAll() {
        int i;
        int size = names.size();

        for (i = 0; i < size; i++) {
            Expression exp = expressions.get(i);
            String name = names.get(i);

            if (exp != null) {
                double n = exp.evaluate();

                ParameterContainer.setNumber(this.target, name, n);
            }
        }
    }

    /**
     * Parses a line of semicolon separated assignments into a set of variable names and expressions
     * that are to be evaluated later.
     */
    public void parse(String line, String namespace) {
        // Repeated calls add to the existing bindings, but the namespace is replaced by the latest
        // one.
        this.target = namespace;

        String[] assignments = line.trim().split(";");

        for (int i = 0; i < assignments.length; i++) {
            // Splitting on every '=' keeps only the text between the first and second '=', so
            // "a=b=c" binds a to b.
            String[] parts = assignments[i].split("=");

            if (parts.length > 1
                    && StringUtil.isNotEmpty(parts[0])
                    && StringUtil.isNotEmpty(parts[1])) {
                String name = parts[0].trim();

                ParameterContainer.addReference(namespace, name);
                this.names.add(name);

                // The expression text is passed untrimmed; only the name is trimmed.
                Expression expression = new Expression(parts[1]);
                this.expressions.add(expression);
            }
        }
    }
}
