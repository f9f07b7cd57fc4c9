package unnamed;

import com.dravetra.launcher.theme.engine.core.exception.LockExpressionException;
import com.dravetra.launcher.theme.engine.core.expression.Expression;

import java.net.URLEncoder;
import java.util.Observable;
import java.util.Observer;

/**
 * A text built from a String.format template and comma-separated parameters: each parameter is a text
 * variable of the theme or an expression (whole numbers are passed as integers, so "%02d" works).
 * Observers are told when a parameter changes.
 */
public class RemoteResource extends Observable implements Observer, TriggerListener {
    public final String template;
    public final String[] paras;
    public final Expression[] expressions;
    public String namespace;

    public RemoteResource(String template, String paras) {
        this.template = template == null ? "" : template;
        this.paras = StringUtil.isEmpty(paras) ? new String[0] : paras.split(",");
        this.expressions = new Expression[this.paras.length];
        this.namespace = String.valueOf(ParseContext.current);
    }

    /** Binds the parameters to the theme's namespace and observes them; a plain name not yet known becomes a text variable. */
    public void setContextName(String namespace) {
        this.namespace = namespace;
        for (int i = 0; i < paras.length; i++) {
            String name = paras[i] = paras[i].trim();
            if (name.matches("[A-Za-z_]\\w*") && ParameterContainer.getObservable(namespace, name) == null) {
                ParameterContainer.putObservable(namespace, name, new StringObservableItem());
                ParameterContainer.putStringVariable(namespace, name, new StringVariable(name, namespace));
            }
            ObservableItem item = ParameterContainer.getObservable(namespace, name);
            if (item instanceof StringObservableItem) {
                item.addObserver(this);
            } else {
                expressions[i] = new Expression(name);
                expressions[i].setListener(this);
                expressions[i].registerObservers();
            }
        }
    }

    /** 1: a fixed text without parameters; 2: a text built from parameters. */
    public int getType() {
        return paras.length == 0 ? 1 : 2;
    }

    public String getValue() {
        return format(null);
    }

    public String getEncodedValue(String encoding) {
        return format(encoding);
    }

    private String format(String encoding) {
        if (paras.length == 0) {
            return template;
        }
        Object[] args = new Object[paras.length];
        try {
            for (int i = 0; i < paras.length; i++) {
                args[i] = arg(i);
                if (encoding != null && args[i] instanceof String) {
                    args[i] = URLEncoder.encode(String.valueOf(args[i]), encoding);
                }
            }
            return String.format(template, args);
        } catch (Exception e) {
            DebugLog.e("RemoteResource", "can't format " + template, e);
            return template;
        }
    }

    private Object arg(int i) {
        if (expressions[i] == null) {
            try {
                return ParameterContainer.getStringValue(namespace, paras[i]);
            } catch (LockExpressionException e) {
                expressions[i] = new Expression(paras[i]);
            }
        }
        double value = expressions[i].evaluate();
        return value == Math.rint(value) ? (Object) (long) value : (Object) value;
    }

    @Override
    public void update(Observable observable, Object data) {
        onValueChanged(observable, 0);
    }

    @Override
    public void onValueChanged(Object source, double value) {
        setChanged();
        notifyObservers();
    }
}
